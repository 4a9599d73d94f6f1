// Stand-in for the Minecraft server's console: it has every permission and prints what it is sent.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

public class ConsoleCommandSender implements CommandSender {
    /** Every message the console got, without colour codes. */
    public final List<String> received = new ArrayList<>();

    @Override
    public void sendMessage(String message) {
        String text = ChatColor.stripColor(message);
        received.add(text);
        System.out.println(text);
    }

    @Override
    public boolean hasPermission(String permission) { return true; }
}
