// Plain stand-in for the host class net.minecraft.world.entity.ai.attributes.AttributeInstance (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public double m_22135_() { return baseValue; }
}
