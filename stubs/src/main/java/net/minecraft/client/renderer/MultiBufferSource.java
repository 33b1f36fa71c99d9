// Plain stand-in for the host class net.minecraft.client.renderer.MultiBufferSource (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    /** getBuffer(renderType) */
    VertexConsumer m_6299_(RenderType type);

    /** One builder per render type, begun on first use and drawn by endBatch. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            BufferBuilder builder = builders.computeIfAbsent(type, t -> new BufferBuilder(256));
            if (!builder.building()) builder.m_166779_(type.mode, type.format);
            return builder;
        }

        /** endBatch */
        public void m_109911_() {
            for (BufferBuilder builder : builders.values()) {
                if (builder.building()) BufferUploader.m_231202_(builder.m_231175_());
            }
        }
    }
}
