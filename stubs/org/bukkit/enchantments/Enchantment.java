// Stand-in for the Minecraft server's Enchantment: a couple of its constants.
package org.bukkit.enchantments;

public enum Enchantment { SHARPNESS, UNBREAKING }
