// Plain stand-in for the host class net.minecraft.world.level.biome.Biome (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.level.biome;

/** A biome; the stand-in knows biomes only by their key (see Biomes). */
public final class Biome {
    public Biome() {
    }
}
