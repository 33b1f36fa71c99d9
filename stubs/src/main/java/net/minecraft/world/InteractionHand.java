// Plain stand-in for the host class net.minecraft.world.InteractionHand (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
