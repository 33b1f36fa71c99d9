// Plain stand-in for the host class net.minecraftforge.network.NetworkDirection (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER,
    PLAY_TO_CLIENT
}
