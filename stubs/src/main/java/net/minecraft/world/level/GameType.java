// Plain stand-in for the host class net.minecraft.world.level.GameType (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
