// Stand-in for the Minecraft server's Command.
package org.bukkit.command;

public abstract class Command {}
