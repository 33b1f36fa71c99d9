// Plain stand-in for the host class net.minecraft.world.InteractionResult (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    PASS,
    FAIL
}
