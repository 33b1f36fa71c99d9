// Plain stand-in for the host class net.minecraftforge.eventbus.api.EventPriority (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    NORMAL
}
