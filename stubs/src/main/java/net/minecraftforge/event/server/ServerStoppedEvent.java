// Plain stand-in for the host class net.minecraftforge.event.server.ServerStoppedEvent (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStoppedEvent extends Event {
}
