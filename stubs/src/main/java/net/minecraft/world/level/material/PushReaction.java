// Plain stand-in for the host class net.minecraft.world.level.material.PushReaction (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL,
    DESTROY,
    BLOCK,
    IGNORE,
    PUSH_ONLY
}
