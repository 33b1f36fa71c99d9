// Plain stand-in for the host class net.minecraft.client.gui.GuiGraphics (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemStack;

/** Shapes and items are not drawn; strings go through Font.drawInBatch, which records them. */
public class GuiGraphics {
    private static final int FULL_BRIGHT = 15728880;

    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(MultiBufferSource.BufferSource bufferSource) {
        this.bufferSource = bufferSource;
    }

    /** pose() */
    public PoseStack m_280168_() {
        return pose;
    }

    /** drawString(font, text, x, y, color) with shadow */
    public int m_280488_(Font font, String text, int x, int y, int color) {
        return m_280056_(font, text, x, y, color, true);
    }

    /** drawString(font, text, x, y, color, dropShadow) */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return 0;
        return font.m_271703_(text, x, y, color, shadow, pose.m_85850_().m_252922_(), bufferSource,
                Font.DisplayMode.NORMAL, 0, FULL_BRIGHT);
    }

    /** drawCenteredString */
    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280488_(font, text, centerX - font.m_92895_(text) / 2, y, color);
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
    }

    /** renderOutline */
    public void m_280637_(int x, int y, int width, int height, int argb) {
    }

    /** renderItem */
    public void m_280480_(ItemStack stack, int x, int y) {
    }

    /** renderItemDecorations: the stack size is written when it is not 1 */
    public void m_280370_(Font font, ItemStack stack, int x, int y) {
        if (stack.m_41619_() || stack.m_41613_() == 1) return;
        String count = String.valueOf(stack.m_41613_());
        m_280056_(font, count, x + 19 - 2 - font.m_92895_(count), y + 6 + 3, 0xFFFFFF, true);
    }
}
