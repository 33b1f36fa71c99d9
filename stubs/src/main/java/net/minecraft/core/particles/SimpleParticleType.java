// Plain stand-in for the host class net.minecraft.core.particles.SimpleParticleType (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(String id) {
        super(id);
    }
}
