// Stand-in for the Minecraft server's LivingEntity: an entity whose AI can be switched.
package org.bukkit.entity;

public class LivingEntity extends Entity {
    private boolean ai = true;

    public void setAI(boolean ai) { this.ai = ai; }
    public boolean hasAI() { return ai; }
}
