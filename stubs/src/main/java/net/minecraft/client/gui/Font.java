// Plain stand-in for the host class net.minecraft.client.gui.Font (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.client.gui;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;

/** Text is not rasterised: every drawn string is appended to the sink list given at construction. */
public class Font {
    /** Plain width rule: 6 pixels per character; a formatting code (section sign + one char) is 0. */
    private static final int CHAR_WIDTH = 6;

    private final List<String> drawn;

    public Font(List<String> drawn) {
        this.drawn = drawn;
    }

    /** width(String) */
    public int m_92895_(String text) {
        if (text == null) return 0;
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7' && i + 1 < text.length()) {
                i++;
            } else {
                width += CHAR_WIDTH;
            }
        }
        return width;
    }

    /** drawInBatch(...): records the string, returns the x after it */
    public int m_271703_(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                         MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        drawn.add(text);
        return (int) x + m_92895_(text) + (shadow ? 1 : 0);
    }

    public enum DisplayMode {
        NORMAL, SEE_THROUGH, POLYGON_OFFSET
    }
}
