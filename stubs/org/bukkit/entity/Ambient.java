// Stand-in for the Minecraft server's Ambient entity.
package org.bukkit.entity;

public class Ambient extends LivingEntity {}
