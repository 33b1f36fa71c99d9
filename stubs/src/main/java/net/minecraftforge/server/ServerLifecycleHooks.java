// Plain stand-in for the host class net.minecraftforge.server.ServerLifecycleHooks (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Host: MinecraftServer's constructor calls this. */
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
