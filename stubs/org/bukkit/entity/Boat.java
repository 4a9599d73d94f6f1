// Stand-in for the Minecraft server's Boat entity.
package org.bukkit.entity;

public class Boat extends Entity {}
