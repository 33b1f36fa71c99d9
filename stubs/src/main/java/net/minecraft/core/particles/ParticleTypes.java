// Plain stand-in for the host class net.minecraft.core.particles.ParticleTypes (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.core.particles;

public final class ParticleTypes {
    /** HAPPY_VILLAGER */
    public static final SimpleParticleType f_123748_ = new SimpleParticleType("minecraft:happy_villager");
    /** ANGRY_VILLAGER */
    public static final SimpleParticleType f_123792_ = new SimpleParticleType("minecraft:angry_villager");
    /** END_ROD */
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("minecraft:end_rod");

    private ParticleTypes() {
    }
}
