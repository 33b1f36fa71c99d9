// Plain stand-in for the host class net.minecraft.world.level.LevelAccessor (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.level;

public interface LevelAccessor extends LevelReader {
    boolean m_5776_();
}
