// Stand-in for the Minecraft server's Material: the few block and item types the plug-in and tests use.
package org.bukkit;

public enum Material { AIR, REDSTONE_WIRE, REPEATER, COMPARATOR, DIRT, DIAMOND_SWORD }
