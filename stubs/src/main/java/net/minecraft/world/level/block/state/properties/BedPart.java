// Plain stand-in for the host class net.minecraft.world.level.block.state.properties.BedPart (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

public enum BedPart implements StringRepresentable {
    HEAD,
    FOOT;

    @Override
    public String m_7912_() {
        return this == HEAD ? "head" : "foot";
    }

    @Override
    public String toString() {
        return m_7912_();
    }
}
