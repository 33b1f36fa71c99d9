// Plain stand-in for the host class net.minecraft.world.entity.Entity (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps an entity's state in plain fields that the host sets directly, and saves and loads it
 * through a CompoundTag.
 */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    private Level level;
    private final int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    @Nullable
    private Component customName;
    private boolean customNameVisible;
    private boolean removed;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private final RandomSource random = RandomSource.m_216327_();

    public int f_19797_;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    // ---- identity ----

    public EntityType<?> m_6095_() { return type; }

    public Level m_9236_() { return level; }

    /** Host: moves the entity object to another level (before it is added there). */
    public void setLevel(Level level) { this.level = level; }

    public UUID m_20148_() { return uuid; }

    public UUID getUUID() { return m_20148_(); }

    /** Host: sets the UUID (before the entity joins a level). */
    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public int m_19879_() { return id; }

    public RandomSource m_217043_() { return random; }

    // ---- position ----

    public Vec3 m_20182_() { return new Vec3(m_20185_(), m_20186_(), m_20189_()); }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(m_20185_()), (int) Math.floor(m_20186_()), (int) Math.floor(m_20189_()));
    }

    public BlockPos blockPosition() { return m_20183_(); }

    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    /**
     * Eye height here is always 0.85 of the type's height, unlike Minecraft, where types set their
     * own: a player's eyes sit 1.53 up here, not 1.62.
     */
    public double m_20188_() { return m_20186_() + type.getHeight() * 0.85; }

    public AABB m_20191_() {
        double hw = type.getWidth() / 2.0, px = m_20185_(), py = m_20186_(), pz = m_20189_();
        return new AABB(px - hw, py, pz - hw, px + hw, py + type.getHeight(), pz + hw);
    }

    public double m_20275_(double px, double py, double pz) {
        double dx = m_20185_() - px, dy = m_20186_() - py, dz = m_20189_() - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.m_20185_(), other.m_20186_(), other.m_20189_());
    }

    public float m_146908_() { return yRot; }

    /** Host: sets the yaw. */
    public void setYRot(float yRot) { this.yRot = yRot; }

    /** Host: sets the pitch. */
    public void setXRot(float xRot) { this.xRot = xRot; }

    /** Places the entity and resets its previous-tick position (as a teleport does). */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.f_19854_ = x;
        this.f_19855_ = y;
        this.f_19856_ = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** Host: moves the entity, keeping the previous-tick position (a walk between ticks). */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }

    // ---- names ----

    public void m_6593_(@Nullable Component name) { this.customName = name; }

    @Nullable
    public Component m_7770_() { return customName; }

    public boolean m_8077_() { return customName != null; }

    public void m_20340_(boolean visible) { this.customNameVisible = visible; }

    public Component m_7755_() { return customName != null ? customName : type.m_20676_(); }

    public Component getName() { return m_7755_(); }

    public Component m_5446_() { return m_7755_(); }

    public Component getDisplayName() { return m_5446_(); }

    public void m_213846_(Component message) {
    }

    public void sendSystemMessage(Component message) { m_213846_(message); }

    // ---- state ----

    public boolean m_6084_() { return !removed; }

    public boolean m_213877_() { return removed; }

    /** Host: removes the entity from its level. */
    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    public boolean m_6144_() { return shiftKeyDown; }

    public boolean isShiftKeyDown() { return m_6144_(); }

    /** Host: sneaking. */
    public void setShiftKeyDown(boolean value) { this.shiftKeyDown = value; }

    public boolean m_20142_() { return sprinting; }

    /**
     * Unlike Minecraft, there is no silence check here, so a silent entity would still play the
     * sound.
     */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        level.playSoundAt(null, m_20185_(), m_20186_(), m_20189_(), sound, getSoundSource(), volume, pitch);
    }

    protected SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    /** Host: one game tick of this entity. */
    public void tick() {
        // Only the previous position and tick count advance here, unlike Minecraft's base tick,
        // which also handles fire and fluid state.
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19797_++;
    }

    // ---- saving ----

    public CompoundTag m_20240_(CompoundTag tag) {
        // Position, rotation and motion are written as comma-joined strings, and the name as plain
        // text, unlike Minecraft's number lists and JSON name; loading reads only this format.
        tag.m_128359_("Pos", x + "," + y + "," + z);
        tag.m_128359_("Rotation", yRot + "," + xRot);
        tag.m_128359_("Motion", deltaMovement.f_82479_ + "," + deltaMovement.f_82480_ + "," + deltaMovement.f_82481_);
        tag.m_128362_("UUID", uuid);
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        tag.m_128379_("CustomNameVisible", customNameVisible);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        if (tag.m_128441_("Pos")) {
            double[] p = numbers(tag.m_128461_("Pos"));
            m_7678_(p[0], p[1], p[2], yRot, xRot);
        }
        if (tag.m_128441_("Rotation")) {
            double[] r = numbers(tag.m_128461_("Rotation"));
            yRot = (float) r[0];
            xRot = (float) r[1];
        }
        if (tag.m_128441_("Motion")) {
            double[] m = numbers(tag.m_128461_("Motion"));
            deltaMovement = new Vec3(m[0], m[1], m[2]);
        }
        if (tag.m_128441_("UUID")) uuid = tag.m_128342_("UUID");
        customName = tag.m_128441_("CustomName") ? Component.m_237113_(tag.m_128461_("CustomName")) : null;
        customNameVisible = tag.m_128471_("CustomNameVisible");
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    private static double[] numbers(String text) {
        String[] parts = text.split(",");
        double[] out = new double[parts.length];
        for (int i = 0; i < parts.length; i++) out[i] = Double.parseDouble(parts[i]);
        return out;
    }
}
