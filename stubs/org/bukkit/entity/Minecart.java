// Stand-in for the Minecraft server's Minecart entity.
package org.bukkit.entity;

public class Minecart extends Entity {}
