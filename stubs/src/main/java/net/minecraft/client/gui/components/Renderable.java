// Plain stand-in for the host class net.minecraft.client.gui.components.Renderable (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public interface Renderable {
    /** render */
    void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
