/*
 * Bukkit plugin entry point that builds the lag-reduction features, wires up commands and the join
 * listener, and tears down long-running services. On enable it writes the bundled config if none
 * exists, creates one instance of each of six features, and applies the config's enabled flags.
 * Features live in fields and are reached through getters, so a later call to initializeFeatures
 * swaps every instance at once. The command handler relies on this when it reloads. On disable
 * only the item cleaner and lag monitor are shut down.
 */
package com.dordaza.lagfixer;

import com.dordaza.lagfixer.commands.AbyssCommand;
import com.dordaza.lagfixer.commands.LagFixerCommand;
import com.dordaza.lagfixer.features.AntiRedstone;
import com.dordaza.lagfixer.features.ConsoleFilter;
import com.dordaza.lagfixer.features.CustomAI;
import com.dordaza.lagfixer.features.EntityLimiter;
import com.dordaza.lagfixer.features.ItemsCleaner;
import com.dordaza.lagfixer.features.LagMonitor;
import com.dordaza.lagfixer.listeners.PlayerJoinListener;

import org.bukkit.plugin.java.JavaPlugin;

public class SpunkysLagFixer extends JavaPlugin {
    private CustomAI customAI;
    private ItemsCleaner itemsCleaner;
    private EntityLimiter entityLimiter;
    private LagMonitor lagMonitor;
    private AntiRedstone antiRedstone;
    private ConsoleFilter consoleFilter;

    @Override
    public void onEnable() {
        // Save default config
        saveDefaultConfig();
        
        // Initialize all features
        initializeFeatures();
        
        // Register commands
        getCommand("spunkylagfix").setExecutor(new LagFixerCommand(this));
        // getCommand returns null for a name not declared in the plugin descriptor, so both names
        // must be declared there.
        getCommand("abyss").setExecutor(new AbyssCommand(this));
        
        // Register listeners
        getServer().getPluginManager().registerEvents(new PlayerJoinListener(this), this);
        
        getLogger().info("SpunkyLagFix has been enabled!");
    }

    /**
     * Replaces every feature field with a fresh instance. It runs on enable and again on reload,
     * so callers must first shut down or unregister the old instances.
     */
    public void initializeFeatures() {
        customAI = new CustomAI(this);
        itemsCleaner = new ItemsCleaner(this);
        entityLimiter = new EntityLimiter(this);
        lagMonitor = new LagMonitor(this);
        antiRedstone = new AntiRedstone(this);
        consoleFilter = new ConsoleFilter(this);

        // Load configuration for each feature
        loadFeatureSettings();
    }

    /**
     * Each flag defaults to true when its key is missing. LagMonitor and ConsoleFilter get no flag
     * here.
     */
    private void loadFeatureSettings() {
        // Set initial state based on config
        customAI.setEnabled(getConfig().getBoolean("custom-ai.enabled", true));
        itemsCleaner.setEnabled(getConfig().getBoolean("items-cleaner.enabled", true));
        entityLimiter.setEnabled(getConfig().getBoolean("entity-limiter.enabled", true));
        antiRedstone.setEnabled(getConfig().getBoolean("anti-redstone.enabled", true));
    }

    /**
     * The null checks cover a disable that follows an enable which stopped before the features
     * were built.
     */
    @Override
    public void onDisable() {
        // Clean up resources
        if (itemsCleaner != null) {
            itemsCleaner.shutdown();
        }
        if (lagMonitor != null) {
            lagMonitor.shutdown();
        }
        getLogger().info("SpunkyLagFix has been disabled!");
    }

    // Getters for features
    public CustomAI getCustomAI() { return customAI; }
    public ItemsCleaner getItemsCleaner() { return itemsCleaner; }
    public EntityLimiter getEntityLimiter() { return entityLimiter; }
    public LagMonitor getLagMonitor() { return lagMonitor; }
    public AntiRedstone getAntiRedstone() { return antiRedstone; }
    public ConsoleFilter getConsoleFilter() { return consoleFilter; }

}
