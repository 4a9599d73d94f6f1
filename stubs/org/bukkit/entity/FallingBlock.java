// Stand-in for the Minecraft server's FallingBlock entity.
package org.bukkit.entity;

public class FallingBlock extends Entity {}
