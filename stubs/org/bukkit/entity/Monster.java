// Stand-in for the Minecraft server's Monster entity.
package org.bukkit.entity;

public class Monster extends LivingEntity {}
