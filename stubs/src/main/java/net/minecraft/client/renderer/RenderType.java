// Plain stand-in for the host class net.minecraft.client.renderer.RenderType (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

/**
 * Only a name, vertex format and draw mode are kept; the real lines type also carries shader,
 * line-width, layering and other render states.
 */
public class RenderType {
    private static final RenderType LINES = new RenderType("lines", DefaultVertexFormat.f_166851_, VertexFormat.Mode.LINES);

    private final String name;
    final VertexFormat format;
    final VertexFormat.Mode mode;

    private RenderType(String name, VertexFormat format, VertexFormat.Mode mode) {
        this.name = name;
        this.format = format;
        this.mode = mode;
    }

    /** lines() */
    public static RenderType m_110504_() {
        return LINES;
    }

    @Override
    public String toString() {
        return name;
    }
}
