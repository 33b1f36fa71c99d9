// Plain stand-in for the host class com.mojang.blaze3d.vertex.BufferUploader (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package com.mojang.blaze3d.vertex;

public final class BufferUploader {
    private BufferUploader() {
    }

    /** drawWithShader: nothing to draw without GL */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
    }
}
