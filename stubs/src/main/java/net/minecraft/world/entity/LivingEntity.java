// Plain stand-in for the host class net.minecraft.world.entity.LivingEntity (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Difficulty is not checked here, while the host refuses players as targets on peaceful.
 */
public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Brain<?> brain = new Brain<>();
    private float health;
    private boolean dead;
    private boolean usingItem;
    private int swingTime;
    private ItemStack mainHand = ItemStack.f_41583_;
    private ItemStack offHand = ItemStack.f_41583_;

    public boolean f_20911_;
    public int f_20916_;
    public int f_20919_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes.put(Attributes.f_22276_, new AttributeInstance(type.defaultMaxHealth()));
        attributes.put(Attributes.f_22279_, new AttributeInstance(type.defaultMovementSpeed()));
        health = m_21233_();
    }

    public Brain<?> m_6274_() { return brain; }

    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }

    public float m_21223_() { return health; }

    public void m_21153_(float value) { health = Math.max(0, Math.min(value, m_21233_())); }

    public float m_21233_() {
        AttributeInstance max = attributes.get(Attributes.f_22276_);
        return max == null ? 20.0F : (float) max.m_22135_();
    }

    @Override
    public boolean m_6084_() { return !m_213877_() && health > 0; }

    // ---- hands ----

    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? m_21205_() : offHand;
    }

    public ItemStack m_21205_() { return mainHand; }

    /** Host: puts a stack in a hand. */
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }

    public boolean m_6117_() { return usingItem; }

    public boolean m_6779_(LivingEntity target) {
        if (!target.m_6084_()) return false;
        return !(target instanceof Player p) || (!p.m_7500_() && !p.m_5833_());
    }

    // ---- damage and death ----

    /** Host: damages the entity; posts LivingHurtEvent (cancelable) and, at 0 health, dies. */
    public boolean hurt(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || !m_6084_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(this, source))) return false;
        // Damage comes off health in full here, with none of the armor, absorption or
        // invulnerability ticks the host applies.
        health = Math.max(0, health - amount);
        f_20916_ = 10;
        if (health <= 0) die(source);
        return true;
    }

    /** Host: posts LivingDeathEvent; unless cancelled the entity is dead and leaves its level. */
    public void die(DamageSource source) {
        if (dead) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this))) return;
        dead = true;
        health = 0;
        // The entity leaves its level at once here, while the host keeps the dead body through a
        // death animation before removing it.
        discard();
    }

    // ---- ticking ----

    @Override
    public void tick() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.tick();
        if (f_20916_ > 0) f_20916_--;
        if (swingTime > 0 && --swingTime == 0) f_20911_ = false;
        aiStep();
    }

    protected void aiStep() {
    }

    // ---- saving ----

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Health is written as a string here; the host writes it as a float tag.
        tag.m_128359_("Health", Float.toString(health));
        tag.m_128405_("HurtTime", f_20916_);
        tag.m_128405_("DeathTime", f_20919_);
        tag.m_128365_("Brain", brain.save());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.m_128441_("Health")) health = Float.parseFloat(tag.m_128461_("Health"));
        f_20916_ = tag.m_128451_("HurtTime");
        f_20919_ = tag.m_128451_("DeathTime");
        brain.load(tag.m_128469_("Brain"), m_9236_());
    }
}
