/*
 * Intercepts commands run by the server itself and cancels those whose first word is in a fixed
 * list, logging each one it blocks.
 */
package com.dordaza.lagfixer.features;

import com.dordaza.lagfixer.SpunkysLagFixer;

import java.util.Arrays;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerCommandEvent;

/**
 * Cancels server-side commands, such as those from the console, whose name is a listed name.
 */
public class ConsoleFilter implements Listener {

    private final SpunkysLagFixer plugin;
    private boolean enabled;
    private final List<String> filteredCommands;

    public ConsoleFilter(SpunkysLagFixer plugin) {
        this.plugin = plugin;
        this.enabled = true;
        this.filteredCommands = Arrays.asList(
            "version", "ver", "about",
            "plugins", "pl",
            "help", "?"
        );
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onServerCommand(ServerCommandEvent event) {
        if (!enabled) return;

        // Lowercasing first lets "PL" or "Version" match the lowercase list, and the logged text
        // is the lowercased command.
        String command = event.getCommand().toLowerCase();
        // The command's name, its first word, must be a listed name.
        String name = command.split(" ")[0];
        // For example "pl extra" gives the name "pl", which matches, while "plugin" matches
        // nothing because the check uses equality, not a prefix.
        for (String filtered : filteredCommands) {
            if (name.equals(filtered)) {
                event.setCancelled(true);
                plugin.getLogger().info("Blocked console command: " + command);
                // Stops at the first match, since one cancel and one log line are enough.
                break;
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
