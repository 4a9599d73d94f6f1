package com.dordaza.lagfixer.features;

import com.dordaza.lagfixer.SpunkysLagFixer;

import org.bukkit.entity.Animals;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntitySpawnEvent;

/**
 * On spawn, animals and monsters get a repeating task that turns their AI on only while a player
 * is within range; the task ends once the mob is dead or removed.
 */
public class CustomAI implements Listener {

    private final SpunkysLagFixer plugin;
    private boolean enabled;

    public CustomAI(SpunkysLagFixer plugin) {
        this.plugin = plugin;
        this.enabled = true;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onEntitySpawn(EntitySpawnEvent event) {
        if (!enabled) return;

        Entity entity = event.getEntity();
        // Players are skipped; living entities that are neither Animals nor Monster keep their
        // default AI.
        if (entity instanceof LivingEntity && !(entity instanceof Player)) {
            if (entity instanceof Animals) {
                optimizeAnimalAI((Animals)entity);
            } else if (entity instanceof Monster) {
                optimizeMonsterAI((Monster)entity);
            }
        }
    }

    /**
     * Animals spawn with AI off; the check first runs after 20 ticks (1 s), then every 100 ticks
     * (5 s), within a 16-block box.
     */
    private void optimizeAnimalAI(Animals animal) {
        // Reduce AI processing for animals
        animal.setAI(false);
        
        // Re-enable AI when near players
        plugin.getServer().getScheduler().runTaskTimer(plugin, task -> {
            if (!animal.isValid()) {
                task.cancel();
                return;
            }
            boolean playerNearby = animal.getNearbyEntities(16, 16, 16).stream()
                .anyMatch(e -> e instanceof Player);
            animal.setAI(playerNearby);
        }, 20L, 100L);
    }

    /**
     * Monsters keep AI at spawn; the check runs after 1 s, then every 60 ticks (3 s), within a
     * 32-block box.
     */
    private void optimizeMonsterAI(Monster monster) {
        // Make mobs passive when no players are near
        plugin.getServer().getScheduler().runTaskTimer(plugin, task -> {
            if (!monster.isValid()) {
                task.cancel();
                return;
            }
            boolean playerNearby = monster.getNearbyEntities(32, 32, 32).stream()
                .anyMatch(e -> e instanceof Player);
            monster.setAI(playerNearby);
        }, 20L, 60L);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
