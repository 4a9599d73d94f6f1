// Stand-in for the Minecraft server's Projectile entity.
package org.bukkit.entity;

public class Projectile extends Entity {}
