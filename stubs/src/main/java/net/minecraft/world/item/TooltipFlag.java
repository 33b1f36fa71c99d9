// Plain stand-in for the host class net.minecraft.world.item.TooltipFlag (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.item;

public interface TooltipFlag {
}
