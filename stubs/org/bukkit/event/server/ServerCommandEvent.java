// Stand-in for the Minecraft server's ServerCommandEvent: a command typed at the console.
package org.bukkit.event.server;

import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;

public class ServerCommandEvent extends Event {
    private final String command;

    public ServerCommandEvent(CommandSender sender, String command) { this.command = command; }

    public String getCommand() { return command; }
}
