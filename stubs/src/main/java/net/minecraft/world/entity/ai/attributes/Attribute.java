// Plain stand-in for the host class net.minecraft.world.entity.ai.attributes.Attribute (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
}
