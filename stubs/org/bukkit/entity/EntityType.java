// Stand-in for the Minecraft server's EntityType: the types used here, each with the class it spawns.
package org.bukkit.entity;

import java.util.function.Supplier;

import org.bukkit.Location;

public enum EntityType {
    ZOMBIE(Monster::new), SKELETON(Monster::new), SPIDER(Monster::new),
    CHICKEN(Animals::new), COW(Animals::new), SHEEP(Animals::new), PIG(Animals::new),
    BAT(Ambient::new), VILLAGER(LivingEntity::new), PLAYER(null),
    ITEM(Item::new), MINECART(Minecart::new), BOAT(Boat::new), EXPERIENCE_ORB(ExperienceOrb::new),
    ARROW(Arrow::new), SNOWBALL(Projectile::new), TRIDENT(Trident::new), FALLING_BLOCK(FallingBlock::new);

    private final Supplier<Entity> factory;

    EntityType(Supplier<Entity> factory) { this.factory = factory; }

    /** A new entity of this type, not yet in its world. Players are made by the server when they join. */
    public Entity create(Location location) {
        Entity entity = factory.get();
        entity.type = this;
        entity.teleport(location);
        return entity;
    }
}
