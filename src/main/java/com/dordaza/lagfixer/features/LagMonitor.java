/*
 * Estimates ticks per second once a second from the wall-clock time between runs, keeps the last
 * 100 estimates in a ring buffer, and reacts to low averages and high heap use. A low average
 * alerts players with the lagfixer.admin permission and calls CustomAI, ItemsCleaner and
 * EntityLimiter through the plugin, so those must exist before the timer first fires. The timer
 * starts in the constructor and runs until shutdown.
 */
package com.dordaza.lagfixer.features;

import com.dordaza.lagfixer.SpunkysLagFixer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.scheduler.BukkitTask;

public class LagMonitor {

    private final SpunkysLagFixer plugin;
    private BukkitTask monitorTask;
    /**
     * Zero means no run has happened yet, and the first run only records the time.
     */
    private long lastTick;
    private double tps;
    private final static int TICK_SAMPLE_SIZE = 100;
    private final double[] tickHistory;
    private int tickIndex;

    public LagMonitor(SpunkysLagFixer plugin) {
        this.plugin = plugin;
        this.lastTick = 0;
        this.tps = 20;
        this.tickHistory = new double[TICK_SAMPLE_SIZE];
        this.tickIndex = 0;
        startMonitoring();
    }

    private void startMonitoring() {
        monitorTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            long now = System.currentTimeMillis();
            if (lastTick == 0) {
                lastTick = now;
                return;
            }

            long diff = now - lastTick;
            // The task runs every 20 ticks, so at full speed diff is about 1000 ms. 20000 / diff
            // gives the rate (1250 ms gives 16), capped at 20 when a run comes early.
            tps = Math.min(20.0, (1000.0 / diff) * 20);
            lastTick = now;

            tickHistory[tickIndex] = tps;
            // Wraps after index 99 and overwrites the oldest estimate.
            tickIndex = (tickIndex + 1) % TICK_SAMPLE_SIZE;

            double avgTPS = calculateAverageTPS();
            // Fires on every run while the average stays below 18, so the handler can repeat once
            // a second.
            if (avgTPS < 18.0) { // If server is struggling
                handleLowTPS();
            }

            // Check memory usage
            Runtime runtime = Runtime.getRuntime();
            // Values are in MiB; with a 4096 MiB maximum, the handler runs once more than 3276.8
            // MiB is used.
            long usedMemory = (runtime.totalMemory() - runtime.freeMemory()) / 1024 / 1024;
            long maxMemory = runtime.maxMemory() / 1024 / 1024;

            if (usedMemory > maxMemory * 0.8) { // Using more than 80% memory
                handleHighMemoryUsage();
            }
        }, 20L, 20L); // Check every second
    }

    private double calculateAverageTPS() {
        double sum = 0;
        int count = 0;
        for (double tick : tickHistory) {
            // Slots still zero from construction are skipped, so the average covers only filled
            // entries, and 20 is returned before any exist.
            if (tick > 0) {
                sum += tick;
                count++;
            }
        }
        return count > 0 ? sum / count : 20;
    }

    private void handleLowTPS() {
        // Enable enhanced optimization modes
        Bukkit.getOnlinePlayers().stream()
            .filter(player -> player.hasPermission("lagfixer.admin"))
            .forEach(player -> player.sendMessage(ChatColor.RED + 
                "[LagFixer] Server TPS has dropped to " + String.format("%.2f", tps)));

        // Enable more aggressive optimizations
        plugin.getCustomAI().setEnabled(true);
        // Cleans at once without the 30-second warning, whether or not the cleaner is enabled.
        plugin.getItemsCleaner().cleanNow();
        plugin.getEntityLimiter().enforceLimit();
    }

    private void handleHighMemoryUsage() {
        // Trigger garbage collection
        System.gc();
        
        // Notify admins
        Bukkit.getOnlinePlayers().stream()
            .filter(player -> player.hasPermission("lagfixer.admin"))
            .forEach(player -> player.sendMessage(ChatColor.RED + 
                "[LagFixer] High memory usage detected. Requesting garbage collection."));
    }

    public void shutdown() {
        if (monitorTask != null) {
            monitorTask.cancel();
        }
    }

    public double getTPS() {
        return tps;
    }

    public double getAverageTPS() {
        return calculateAverageTPS();
    }
}
