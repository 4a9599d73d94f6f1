// Stand-in for the Minecraft server's Entity: a type at a location, until it is removed.
package org.bukkit.entity;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
    EntityType type;
    private Location location;
    private boolean dead;

    public EntityType getType() { return type; }
    public Location getLocation() { return location; }
    public World getWorld() { return location.world(); }
    public void teleport(Location location) { this.location = location; }
    public void remove() { dead = true; }
    public boolean isDead() { return dead; }
    public boolean isValid() { return !dead; }

    /** The other entities of this world within x, y and z blocks of this one. */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        return getWorld().getEntities().stream()
            .filter(e -> e != this
                && Math.abs(e.location.x() - location.x()) <= x
                && Math.abs(e.location.y() - location.y()) <= y
                && Math.abs(e.location.z() - location.z()) <= z)
            .collect(Collectors.toList());
    }
}
