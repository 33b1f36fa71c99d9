// Plain stand-in for the host class net.minecraft.core.particles.ParticleType (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
    private final String id;

    protected ParticleType(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
