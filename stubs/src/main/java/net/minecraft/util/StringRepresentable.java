// Plain stand-in for the host class net.minecraft.util.StringRepresentable (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.util;

/** Values with a lower-case serialized name (block state property values). */
public interface StringRepresentable {
    /** getSerializedName */
    String m_7912_();
}
