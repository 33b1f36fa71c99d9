// Plain stand-in for the host class net.minecraftforge.api.distmarker.Dist (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER;
}
