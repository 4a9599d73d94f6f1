/*
 * Runs a repeating timer that, while enabled, broadcasts a warning and 30 seconds later removes
 * every dropped item in every world. Item stacks that have meta or enchantments are put into an
 * in-memory store before removal, all under one shared key. The timer keeps firing while disabled
 * and stops only when shutdown cancels it.
 */
package com.dordaza.lagfixer.features;

import com.dordaza.lagfixer.SpunkysLagFixer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitTask;

public class ItemsCleaner {

    private final SpunkysLagFixer plugin;
    private BukkitTask cleanupTask;
    private final Map<String, List<ItemStack>> abyssStorage;
    private boolean enabled;

    public ItemsCleaner(SpunkysLagFixer plugin) {
        this.plugin = plugin;
        this.abyssStorage = new HashMap<>();
        this.enabled = true;
        startScheduledCleanup();
    }

    private void startScheduledCleanup() {
        // Default 5 minute cleanup (adjustable in config)
        long interval = plugin.getConfig().getLong("items-cleaner.interval", 5) * 20 * 60;
        
        // The config value is in minutes and is multiplied by 1200 ticks per minute, so the
        // default 5 gives 6000 ticks for both the first delay and the period.
        cleanupTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            if (enabled) {
                announceCleanup();
                // The delayed cleanNow is scheduled when the warning goes out and runs even if the
                // feature is disabled during the 30 seconds between.
                Bukkit.getScheduler().runTaskLater(plugin, this::cleanNow, 20 * 30); // 30 second warning
            }
        }, interval, interval);
    }

    private void announceCleanup() {
        Bukkit.broadcastMessage(ChatColor.YELLOW + "[LagFixer] Ground items will be cleaned in 30 seconds!");
    }

    /**
     * Public and not guarded by enabled, so a caller such as the low-TPS handler in LagMonitor
     * cleans at once with no warning.
     */
    public void cleanNow() {
        int count = 0;
        for (World world : Bukkit.getWorlds()) {
            for (Entity entity : world.getEntities()) {
                if (entity instanceof Item) {
                    Item item = (Item) entity;
                    // Don't delete valuable items (store them in abyss)
                    if (isValuableItem(item.getItemStack())) {
                        storeInAbyss(item.getItemStack());
                    }
                    // Valuable items are removed as well; only their stack survives in the store.
                    entity.remove();
                    count++;
                }
            }
        }
        Bukkit.broadcastMessage(ChatColor.GREEN + "[LagFixer] Cleaned " + count + " items from the ground!");
    }

    private boolean isValuableItem(ItemStack item) {
        // Items with meta or enchantments count as valuable
        return item.hasItemMeta() || 
               item.getEnchantments().size() > 0;
    }

    private void storeInAbyss(ItemStack item) {
        // All stored items are kept under a single shared owner
        String owner = "server";
        abyssStorage.computeIfAbsent(owner, k -> new ArrayList<>()).add(item);
    }

    /**
     * Only the "server" key is ever filled, so any other name yields a fresh empty list that is
     * not saved into the map.
     */
    public List<ItemStack> getAbyssItems(String player) {
        return abyssStorage.getOrDefault(player, new ArrayList<>());
    }

    public void clearAbyssItems(String player) {
        abyssStorage.remove(player);
    }

    public void shutdown() {
        if (cleanupTask != null) {
            cleanupTask.cancel();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
