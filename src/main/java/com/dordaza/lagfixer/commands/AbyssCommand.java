package com.dordaza.lagfixer.commands;

import com.dordaza.lagfixer.SpunkysLagFixer;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Handles /abyss: gives a player back the valuable items that the items cleaner stored.
 */
public class AbyssCommand implements CommandExecutor {

    private final SpunkysLagFixer plugin;

    public AbyssCommand(SpunkysLagFixer plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command!");
            return true;
        }

        Player player = (Player) sender;
        // The cleaner files every stored item under the shared owner "server".
        List<ItemStack> items = plugin.getItemsCleaner().getAbyssItems("server");
        if (items.isEmpty()) {
            player.sendMessage(ChatColor.YELLOW + "The abyss is empty.");
            return true;
        }

        for (ItemStack item : items) {
            // Stacks that don't fit in the inventory are dropped at the player's feet.
            for (ItemStack leftover : player.getInventory().addItem(item).values()) {
                player.getWorld().dropItem(player.getLocation(), leftover);
            }
        }
        int count = items.size();
        plugin.getItemsCleaner().clearAbyssItems("server");
        player.sendMessage(ChatColor.GREEN + "Recovered " + count + " items from the abyss!");
        return true;
    }
}
