// Stand-in for the Minecraft server's CreatureSpawnEvent: a living entity is about to spawn.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class CreatureSpawnEvent extends EntitySpawnEvent {
    public CreatureSpawnEvent(Entity entity) { super(entity); }
}
