/*
 * Watches redstone current changes on wire, repeater and comparator blocks and counts them for
 * each block position. Once a position passes a pulse threshold inside a reset window, the new
 * current is forced to zero, and wire blocks are also replaced with air. The count map is shared
 * between the event handler and the delayed tasks it schedules, which clear each position's count
 * later.
 */
package com.dordaza.lagfixer.features;

import com.dordaza.lagfixer.SpunkysLagFixer;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockRedstoneEvent;

public class AntiRedstone implements Listener {

    private final SpunkysLagFixer plugin;
    /**
     * Keyed by the string from blockToString; each counted pulse adds to an entry, and scheduled
     * removals drop it.
     */
    private final Map<String, Integer> pulseCount;
    private boolean enabled;
    private static final int MAX_PULSES = 100;
    private static final int RESET_TICKS = 100;

    public AntiRedstone(SpunkysLagFixer plugin) {
        this.plugin = plugin;
        this.pulseCount = new HashMap<>();
        this.enabled = true;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onRedstone(BlockRedstoneEvent event) {
        if (!enabled) return;

        Block block = event.getBlock();
        String loc = blockToString(block);

        // Check for redstone clocks (infinite pulses)
        if (isRedstoneClock(block)) {
            // Every pulse schedules its own removal, so the entry vanishes RESET_TICKS after the
            // earliest pulse still counted, and counting then restarts from 1.
            pulseCount.merge(loc, 1, Integer::sum);
            
            // With MAX_PULSES at 100, the 101st counted pulse at one position is zeroed, as is
            // every later pulse until the entry is cleared.
            if (pulseCount.get(loc) > MAX_PULSES) {
                event.setNewCurrent(0); // Disable the redstone
                disableRedstoneClock(block);
            }

            // Reset count after ticks
            plugin.getServer().getScheduler().runTaskLater(plugin, 
                () -> pulseCount.remove(loc), RESET_TICKS);
        }
    }

    private boolean isRedstoneClock(Block block) {
        return block.getType() == Material.REDSTONE_WIRE ||
               block.getType() == Material.REPEATER ||
               block.getType() == Material.COMPARATOR;
    }

    private void disableRedstoneClock(Block block) {
        // Break the wire; repeaters and comparators are left in place
        if (block.getType() == Material.REDSTONE_WIRE) {
            block.setType(Material.AIR);
        }
    }

    private String blockToString(Block block) {
        return block.getWorld().getName() + "," + 
               block.getX() + "," + 
               block.getY() + "," + 
               block.getZ();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
