// Plain stand-in for the host class net.minecraft.client.multiplayer.ClientLevel (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** The client's view of the single-player world: the same blocks, entities and clock as the mirrored server level. */
public class ClientLevel extends Level {
    public ClientLevel(ServerLevel mirrored) {
        super(mirrored.m_46472_(), true, mirrored);
    }
}
