// Stand-in for the Minecraft server's Listener.
package org.bukkit.event;

public interface Listener {}
