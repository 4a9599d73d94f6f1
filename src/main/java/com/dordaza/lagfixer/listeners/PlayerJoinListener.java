/*
 * Greets players on join with a chat message built from text components. Players holding the
 * notify permission see the plugin's name and version with a clickable, hoverable credit.
 * Operators also get a command hint on a new line. Each send is logged through the plugin's
 * logger.
 */
package com.dordaza.lagfixer.listeners;

import com.dordaza.lagfixer.SpunkysLagFixer;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {
    /**
     * Supplies the name, the version from the plugin description, and the logger.
     */
    private final SpunkysLagFixer plugin;

    public PlayerJoinListener(SpunkysLagFixer plugin) {
        this.plugin = plugin;
    }

    /**
     * Bukkit calls this for each join only once the listener is registered with the plugin
     * manager.
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // Check if player has the notification permission
        if (player.hasPermission("spunkylagfix.notify")) {
            // Create a message with a clickable link and hover text
            TextComponent message = new TextComponent(
                    plugin.getName() + " " + plugin.getDescription().getVersion() + " " +
                            ChatColor.GREEN + "is active! " +
                            ChatColor.GRAY + "by ");

            // Clicking this credit asks the client to open a web page, and hovering shows a
            // tooltip.
            TextComponent name = new TextComponent(ChatColor.GOLD + "RiverStone");
            name.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, "https://www.youtube.com/@RiverStone"));
            name.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                    new Content[]{new Text("Click to visit RiverStone's YouTube channel!")}));

            // If player is op, add a hint about using the plugin
            if (player.isOp()) {
                // The leading newline puts the hint on its own line below the credit.
                TextComponent commandInfo = new TextComponent("\n" + ChatColor.YELLOW +
                        "Use /spunkylagfix to access plugin features!");
                // The components are sent in array order as one chat message.
                player.spigot().sendMessage(new BaseComponent[]{message, name, commandInfo});
            } else {
                player.spigot().sendMessage(new BaseComponent[]{message, name});
            }

            // Log to console
            plugin.getLogger().info("Sent welcome message to " + player.getName());
        }
    }
}
