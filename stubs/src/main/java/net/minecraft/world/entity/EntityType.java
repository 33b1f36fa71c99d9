// Plain stand-in for the host class net.minecraft.world.entity.EntityType (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public static final EntityType<Villager> f_20492_ = register("villager", Villager::new, 0.6F, 1.95F, 20.0, 0.5);
    public static final EntityType<Zombie> f_20501_ = register("zombie", Zombie::new, 0.6F, 1.95F, 20.0, 0.23);
    public static final EntityType<Player> f_20532_ = register("player", null, 0.6F, 1.8F, 20.0, 0.1);
    public static final EntityType<ItemEntity> f_20461_ = register("item", null, 0.25F, 0.25F, 0, 0);
    public static final EntityType<FireworkRocketEntity> f_20451_ = register("firework_rocket", null, 0.25F, 0.25F, 0, 0);

    /** Creates an entity of the given type in a level. */
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final String id;
    @Nullable
    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final double maxHealth;
    private final double movementSpeed;

    private EntityType(String id, @Nullable EntityFactory<T> factory, float width, float height, double maxHealth, double movementSpeed) {
        this.id = id;
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.maxHealth = maxHealth;
        this.movementSpeed = movementSpeed;
    }

    private static <T extends Entity> EntityType<T> register(String id, @Nullable EntityFactory<T> factory, float width, float height,
                                                             double maxHealth, double movementSpeed) {
        EntityType<T> type = new EntityType<>(id, factory, width, height, maxHealth, movementSpeed);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", id), type);
        return type;
    }

    /** Host: registers another mod's entity type under its own id, as that mod would (tests give the host that content). */
    public static <T extends Entity> EntityType<T> register(ResourceLocation id, EntityFactory<T> factory) {
        EntityType<T> type = new EntityType<>(id.m_135815_(), factory, 0.6F, 1.95F, 20.0, 0.5);
        ForgeRegistries.ENTITY_TYPES.register(id, type);
        return type;
    }

    @Nullable
    public T m_20615_(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public String m_20675_() {
        return "entity.minecraft." + id;
    }

    /** The English name made from the id ("zombie_villager" -> "Zombie Villager"). */
    public Component m_20676_() {
        StringBuilder out = new StringBuilder();
        for (String word : id.split("_")) {
            if (out.length() > 0) out.append(' ');
            out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return Component.m_237113_(out.toString());
    }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    /** Host: default max health of living entities of this type. */
    public double defaultMaxHealth() { return maxHealth; }

    /** Host: default movement speed attribute of living entities of this type. */
    public double defaultMovementSpeed() { return movementSpeed; }

    @Override
    public String toString() {
        return id;
    }
}
