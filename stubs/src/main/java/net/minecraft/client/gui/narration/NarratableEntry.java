// Plain stand-in for the host class net.minecraft.client.gui.narration.NarratableEntry (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
