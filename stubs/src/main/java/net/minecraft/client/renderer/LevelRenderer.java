// Plain stand-in for the host class net.minecraft.client.renderer.LevelRenderer (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.AABB;

public class LevelRenderer {
    private LevelRenderer() {
    }

    /** renderLineBox: a no-op, the stand-in draws no lines */
    public static void m_109646_(PoseStack pose, VertexConsumer consumer, AABB box, float r, float g, float b, float a) {
    }
}
