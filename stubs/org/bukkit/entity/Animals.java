// Stand-in for the Minecraft server's Animals entity.
package org.bukkit.entity;

public class Animals extends LivingEntity {}
