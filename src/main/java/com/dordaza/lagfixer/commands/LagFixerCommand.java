/*
 * Runs the admin command: it checks a permission, then dispatches the first argument
 * case-insensitively to actions on the plugin's features. Features are fetched through the
 * plugin's getters on each call, so after a reload the new instances are used. Two actions sweep
 * every loaded world and remove entities by type, counting what they remove. Tab completion offers
 * the subcommand names that match the typed prefix.
 */
package com.dordaza.lagfixer.commands;

import com.dordaza.lagfixer.SpunkysLagFixer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Ambient;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Trident;
import org.bukkit.event.HandlerList;

public class LagFixerCommand implements CommandExecutor, TabCompleter {

    private final SpunkysLagFixer plugin;
    /**
     * Used only for tab completion. It holds the same eleven names as the switch cases, so adding
     * a case means adding it here too.
     */
    private final List<String> subcommands = Arrays.asList(
        "reload", "status", "clean", "optimize",
        "toggle-ai", "toggle-cleaner", "toggle-limiter", "toggle-redstone",
        "help", "killmobs", "clearentity"
    );

    public LagFixerCommand(SpunkysLagFixer plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning true after the denial stops Bukkit from also printing the command's usage
        // text.
        if (!sender.hasPermission("spunkylagfix.admin")) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to use this command!");
            return true;
        }

        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Lowercasing lets "Reload" or "RELOAD" reach the same case.
        switch (args[0].toLowerCase()) {
            case "reload":
                reloadPlugin(sender);
                break;
            case "help":
                sendHelp(sender);
                break;
            case "status":
                sendStatus(sender);
                break;
            case "clean":
                plugin.getItemsCleaner().cleanNow();
                sender.sendMessage(ChatColor.GREEN + "Started cleaning items!");
                break;
            case "optimize":
                performOptimization(sender);
                break;
            case "killmobs":
                killMobs(sender);
                break;
            case "clearentity":
                clearEntities(sender);
                break;
            case "toggle-ai":
                // The current state is read before the call and its negation passed to the setter.
                // For example, enabled true leads to setEnabled(false).
                toggleFeature(sender, "CustomAI", plugin.getCustomAI().isEnabled(), plugin.getCustomAI()::setEnabled);
                break;
            case "toggle-cleaner":
                toggleFeature(sender, "ItemsCleaner", plugin.getItemsCleaner().isEnabled(), plugin.getItemsCleaner()::setEnabled);
                break;
            case "toggle-limiter":
                toggleFeature(sender, "EntityLimiter", plugin.getEntityLimiter().isEnabled(), plugin.getEntityLimiter()::setEnabled);
                break;
            case "toggle-redstone":
                toggleFeature(sender, "AntiRedstone", plugin.getAntiRedstone().isEnabled(), plugin.getAntiRedstone()::setEnabled);
                break;
            default:
                sender.sendMessage(ChatColor.RED + "Unknown subcommand. Use /spunkylagfix help for help.");
                break;
        }
        return true;
    }
    /**
     * Removes a living entity only when it is a Monster, Animals or Ambient. Living types outside
     * these three are left alone, and players are excluded explicitly.
     */
    private void killMobs(CommandSender sender) {
        int count = 0;
        
        for (World world : plugin.getServer().getWorlds()) {
            for (Entity entity : world.getEntities()) {
                if (entity instanceof LivingEntity) {
                    if (!(entity instanceof Player)) {
                        if (entity instanceof Monster ||
                            entity instanceof Animals ||
                            entity instanceof Ambient) {
                            entity.remove();
                            count++;
                        }
                    }
                }
            }
        }
        
        sender.sendMessage(ChatColor.GREEN + "Successfully removed " + count + " mobs from all worlds!");
        // System.gc is only a request; the JVM may ignore it.
        System.gc(); // Clean up memory
        sender.sendMessage(ChatColor.GRAY + "Memory cleaned up.");
    }

    private void clearEntities(CommandSender sender) {
        int count = 0;
        // merge adds one per removed entity of a type. For example, three items and a boat yield
        // ITEM=3 and BOAT=1. HashMap iteration order is unspecified, so the breakdown lines can
        // appear in any order.
        Map<EntityType, Integer> removedEntities = new HashMap<>();
        
        for (World world : plugin.getServer().getWorlds()) {
            for (Entity entity : world.getEntities()) {
                if (shouldRemoveEntity(entity)) {
                    removedEntities.merge(entity.getType(), 1, Integer::sum);
                    entity.remove();
                    count++;
                }
            }
        }
        
        // Send detailed report
        sender.sendMessage(ChatColor.GREEN + "=== Entity Cleanup Report ===");
        sender.sendMessage(ChatColor.YELLOW + "Total entities removed: " + count);
        
        if (!removedEntities.isEmpty()) {
            sender.sendMessage(ChatColor.YELLOW + "Breakdown:");
            removedEntities.forEach((type, amount) -> 
                sender.sendMessage(ChatColor.GRAY + "- " + type.name() + ": " + amount));
        }
        
        System.gc(); // Clean up memory
        sender.sendMessage(ChatColor.GRAY + "Memory cleaned up.");
    }

    /**
     * Arrow is itself a Projectile, so the projectile clause already covers it. Tridents are the
     * one projectile type kept. Minecart and Boat match their subtypes too.
     */
    private boolean shouldRemoveEntity(Entity entity) {
        return entity instanceof Item ||
               entity instanceof Minecart ||
               entity instanceof Boat ||
               entity instanceof ExperienceOrb ||
               entity instanceof Arrow ||
               (entity instanceof Projectile && !(entity instanceof Trident)) ||
               entity instanceof FallingBlock;
    }

    /**
     * Order matters here. The config is reloaded first so the new instances read fresh values. Old
     * services are stopped and the old listeners unregistered before new ones are built; otherwise
     * the old and new handlers would both receive events. Any exception is only reported, and
     * steps that already ran stay in effect.
     */
    private void reloadPlugin(CommandSender sender) {
        try {
            plugin.saveDefaultConfig();
            plugin.reloadConfig();
            
            // Shutdown existing services
            plugin.getItemsCleaner().shutdown();
            plugin.getLagMonitor().shutdown();
            // Unregister the old feature listeners; the new ones register themselves
            HandlerList.unregisterAll(plugin.getCustomAI());
            HandlerList.unregisterAll(plugin.getEntityLimiter());
            HandlerList.unregisterAll(plugin.getAntiRedstone());
            HandlerList.unregisterAll(plugin.getConsoleFilter());
            
            // Reinitialize features
            plugin.initializeFeatures();
            
            sender.sendMessage(ChatColor.GREEN + "SpunkyLagFix has been reloaded successfully!");
        } catch (Exception e) {
            sender.sendMessage(ChatColor.RED + "An error occurred while reloading the plugin!");
            e.printStackTrace();
        }
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.GREEN + "=== SpunkyLagFix Commands ===");
        sender.sendMessage(ChatColor.YELLOW + "/spunkylagfix reload " + ChatColor.WHITE + "- Reload plugin configuration");
        sender.sendMessage(ChatColor.YELLOW + "/spunkylagfix status " + ChatColor.WHITE + "- Show server status");
        sender.sendMessage(ChatColor.YELLOW + "/spunkylagfix clean " + ChatColor.WHITE + "- Clean items now");
        sender.sendMessage(ChatColor.YELLOW + "/spunkylagfix optimize " + ChatColor.WHITE + "- Run optimization");
        sender.sendMessage(ChatColor.YELLOW + "/spunkylagfix killmobs " + ChatColor.WHITE + "- Remove all mobs from worlds");
        sender.sendMessage(ChatColor.YELLOW + "/spunkylagfix clearentity " + ChatColor.WHITE + "- Clear entities like minecarts, items, etc.");
        sender.sendMessage(ChatColor.YELLOW + "/spunkylagfix toggle-ai " + ChatColor.WHITE + "- Toggle CustomAI");
        sender.sendMessage(ChatColor.YELLOW + "/spunkylagfix toggle-cleaner " + ChatColor.WHITE + "- Toggle ItemsCleaner");
        sender.sendMessage(ChatColor.YELLOW + "/spunkylagfix toggle-limiter " + ChatColor.WHITE + "- Toggle EntityLimiter");
        sender.sendMessage(ChatColor.YELLOW + "/spunkylagfix toggle-redstone " + ChatColor.WHITE + "- Toggle AntiRedstone");
    }

    private void sendStatus(CommandSender sender) {
        sender.sendMessage(ChatColor.GREEN + "=== SpunkyLagFix Status ===");
        // Formatted to two decimals, so 19.987 shows as 19.99.
        sender.sendMessage(ChatColor.YELLOW + "TPS: " + String.format("%.2f", plugin.getLagMonitor().getTPS()));
        sender.sendMessage(ChatColor.YELLOW + "Features:");
        sender.sendMessage(ChatColor.WHITE + "- CustomAI: " + getStatusColor(plugin.getCustomAI().isEnabled()));
        sender.sendMessage(ChatColor.WHITE + "- ItemsCleaner: " + getStatusColor(plugin.getItemsCleaner().isEnabled()));
        sender.sendMessage(ChatColor.WHITE + "- EntityLimiter: " + getStatusColor(plugin.getEntityLimiter().isEnabled()));
        sender.sendMessage(ChatColor.WHITE + "- AntiRedstone: " + getStatusColor(plugin.getAntiRedstone().isEnabled()));
        
        // Add memory usage information
        Runtime runtime = Runtime.getRuntime();
        // Heap in use is total minus free. Integer division by 1024 twice truncates to whole MiB:
        // 1,610,612,736 total minus 536,870,912 free gives 1,073,741,824 bytes, which is 1024MB.
        long usedMemory = (runtime.totalMemory() - runtime.freeMemory()) / 1024 / 1024;
        long maxMemory = runtime.maxMemory() / 1024 / 1024;
        sender.sendMessage(ChatColor.YELLOW + "Memory Usage: " + usedMemory + "MB / " + maxMemory + "MB");
    }

    private String getStatusColor(boolean enabled) {
        return enabled ? ChatColor.GREEN + "Enabled" : ChatColor.RED + "Disabled";
    }

    /**
     * Runs synchronously on the calling thread. The entity limit is enforced before items are
     * cleaned, and a garbage collection is then requested.
     */
    private void performOptimization(CommandSender sender) {
        sender.sendMessage(ChatColor.YELLOW + "Starting optimization...");
        plugin.getEntityLimiter().enforceLimit();
        plugin.getItemsCleaner().cleanNow();
        System.gc();
        sender.sendMessage(ChatColor.GREEN + "Optimization complete!");
    }

    /**
     * The confirmation message does not say which state the feature ended in.
     */
    private void toggleFeature(CommandSender sender, String name, boolean currentlyEnabled, Consumer<Boolean> toggle) {
        toggle.accept(!currentlyEnabled);
        sender.sendMessage(ChatColor.GREEN + name + " has been toggled!");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Senders without the permission get no suggestions, which matches the denial in
        // onCommand.
        if (!sender.hasPermission("spunkylagfix.admin")) {
            return new ArrayList<>();
        }

        // Only the first argument is completed, matched by case-insensitive prefix. For example,
        // "TOG" yields the four toggle names. Later arguments get an empty list rather than null,
        // so Bukkit offers no default player-name suggestions.
        if (args.length == 1) {
            return subcommands.stream()
                .filter(s -> s.toLowerCase().startsWith(args[0].toLowerCase()))
                .collect(Collectors.toList());
        }
        
        return new ArrayList<>();
    }
}
