// Stand-in for the Minecraft server's Chunk: a 16x16 column of a world.
package org.bukkit;

import org.bukkit.entity.Entity;

public record Chunk(World world, int x, int z) {
    public Entity[] getEntities() {
        return world.getEntities().stream().filter(e -> e.getLocation().getChunk().equals(this)).toArray(Entity[]::new);
    }
}
