// Plain stand-in for the host class net.minecraft.client.renderer.LevelRenderer (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public class LevelRenderer {
    private static final List<AABB> drawnBoxes = new ArrayList<>();

    private LevelRenderer() {
    }

    /** renderLineBox: the stand-in draws no lines; it records the box */
    public static void m_109646_(PoseStack pose, VertexConsumer consumer, AABB box, float r, float g, float b, float a) {
        drawnBoxes.add(box);
    }

    /** Host: the line boxes recorded since the last call, oldest first (the record is then emptied). */
    public static List<AABB> takeDrawnBoxes() {
        List<AABB> boxes = List.copyOf(drawnBoxes);
        drawnBoxes.clear();
        return boxes;
    }
}
