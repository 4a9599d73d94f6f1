// Stand-in for the Minecraft server's World: its entities and the blocks that were asked for.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<List<Integer>, Block> blocks = new HashMap<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public Location getSpawnLocation() { return new Location(this, 0, 64, 0); }

    /** A copy, without the removed entities. */
    public List<Entity> getEntities() {
        entities.removeIf(Entity::isDead);
        return new ArrayList<>(entities);
    }

    /** The chunks that hold an entity. */
    public Chunk[] getLoadedChunks() {
        return getEntities().stream().map(e -> e.getLocation().getChunk()).distinct().toArray(Chunk[]::new);
    }

    public Block getBlockAt(int x, int y, int z) {
        // A block never asked for before is created as AIR at any height, whereas a real world
        // holds its generated terrain there.
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(this, x, y, z));
    }

    public Entity spawnEntity(Location location, EntityType type) { return addEntity(type.create(location)); }

    public Item dropItem(Location location, ItemStack stack) {
        Item item = (Item) EntityType.ITEM.create(location);
        item.setItemStack(stack);
        return addEntity(item);
    }

    /** Fires the spawn event; a cancelled entity is not added. */
    public <T extends Entity> T addEntity(T entity) {
        EntitySpawnEvent event = entity instanceof LivingEntity ? new CreatureSpawnEvent(entity) : new EntitySpawnEvent(entity);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            entities.add(entity);
        }
        return entity;
    }
}
