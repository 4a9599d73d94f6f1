// Stand-in for the Minecraft server's Trident projectile.
package org.bukkit.entity;

public class Trident extends Projectile {}
