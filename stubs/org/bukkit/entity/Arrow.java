// Stand-in for the Minecraft server's Arrow projectile.
package org.bukkit.entity;

public class Arrow extends Projectile {}
