// Plain stand-in for the host class net.minecraft.world.level.LevelReader (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
}
