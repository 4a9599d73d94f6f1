// Stand-in for the Minecraft server's CommandSender: whoever sends a command and reads the answer.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
    boolean hasPermission(String permission);
}
