// Stand-in for the Minecraft server's ExperienceOrb entity.
package org.bukkit.entity;

public class ExperienceOrb extends Entity {}
