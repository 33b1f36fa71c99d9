// Plain stand-in for the host class net.minecraft.world.level.levelgen.Heightmap (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE, MOTION_BLOCKING
    }
}
