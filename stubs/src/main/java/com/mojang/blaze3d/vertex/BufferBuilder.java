// Plain stand-in for the host class com.mojang.blaze3d.vertex.BufferBuilder (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package com.mojang.blaze3d.vertex;

/** Checks that a batch is begun before its vertices and ended once (positions and colours are not kept). */
public class BufferBuilder implements VertexConsumer {
    private boolean building;

    public BufferBuilder(int capacity) {
    }

    /** begin(mode, format) */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        this.building = true;
    }

    public boolean building() {
        return building;
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        if (!building) throw new IllegalStateException("Not building!");
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int r, int g, int b, int a) {
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) {
        return this;
    }

    @Override
    public void m_5752_() {
        if (!building) throw new IllegalStateException("Not building!");
    }

    /** end */
    public RenderedBuffer m_231175_() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        return new RenderedBuffer();
    }

    public static final class RenderedBuffer {
    }
}
