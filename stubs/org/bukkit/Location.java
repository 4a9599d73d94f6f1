// Stand-in for the Minecraft server's Location: a point in a world.
package org.bukkit;

public record Location(World world, double x, double y, double z) {
    public Chunk getChunk() { return new Chunk(world, (int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4); }
}
