// Plain stand-in for the host class net.minecraft.core.particles.ParticleOptions (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
