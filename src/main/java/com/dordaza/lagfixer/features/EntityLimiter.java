/*
 * Caps how many entities of a few listed types may sit in one chunk, in two ways. Spawns are
 * cancelled when the chunk already holds the limit, and enforceLimit sweeps every loaded chunk of
 * every world and removes the surplus. Both paths count with the same per-type chunk scan and
 * share the limits map filled once in the constructor. Types absent from that map are never
 * counted or limited.
 */
package com.dordaza.lagfixer.features;

import com.dordaza.lagfixer.SpunkysLagFixer;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;

public class EntityLimiter implements Listener {

    private final SpunkysLagFixer plugin;
    /**
     * Maps a type to the most entities of that type one chunk may hold.
     */
    private final Map<EntityType, Integer> limits;
    private boolean enabled;

    public EntityLimiter(SpunkysLagFixer plugin) {
        this.plugin = plugin;
        this.limits = new HashMap<>();
        this.enabled = true;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
        loadLimits();
    }

    private void loadLimits() {
        // Fixed per-chunk mob limits
        limits.put(EntityType.ZOMBIE, 20);
        limits.put(EntityType.SKELETON, 20);
        limits.put(EntityType.SPIDER, 15);
        limits.put(EntityType.CHICKEN, 10);
        limits.put(EntityType.COW, 10);
        limits.put(EntityType.SHEEP, 10);
        limits.put(EntityType.PIG, 10);
    }

    @EventHandler
    public void onCreatureSpawn(CreatureSpawnEvent event) {
        if (!enabled) return;

        Chunk chunk = event.getLocation().getChunk();
        EntityType type = event.getEntityType();
        
        if (limits.containsKey(type)) {
            int count = countEntitiesInChunk(chunk, type);
            // Uses >= because the spawning creature is not yet in the chunk: with 20 zombies
            // already there, the next zombie spawn is cancelled.
            if (count >= limits.get(type)) {
                event.setCancelled(true);
            }
        }
    }

    private int countEntitiesInChunk(Chunk chunk, EntityType type) {
        int count = 0;
        for (Entity entity : chunk.getEntities()) {
            if (entity.getType() == type) {
                count++;
            }
        }
        return count;
    }

    /**
     * Called from LagMonitor when the average TPS is low; it rescans each chunk once per limited
     * type.
     */
    public void enforceLimit() {
        for (World world : plugin.getServer().getWorlds()) {
            for (Chunk chunk : world.getLoadedChunks()) {
                for (Map.Entry<EntityType, Integer> limit : limits.entrySet()) {
                    int count = countEntitiesInChunk(chunk, limit.getKey());
                    // Example: 25 zombies against a limit of 20 removes 5.
                    if (count > limit.getValue()) {
                        removeExcessEntities(chunk, limit.getKey(), count - limit.getValue());
                    }
                }
            }
        }
    }

    private void removeExcessEntities(Chunk chunk, EntityType type, int excess) {
        int removed = 0;
        for (Entity entity : chunk.getEntities()) {
            // Removes the first matching entities in the order getEntities returns them, stopping
            // once excess have gone.
            if (removed >= excess) break;
            if (entity.getType() == type) {
                entity.remove();
                removed++;
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
