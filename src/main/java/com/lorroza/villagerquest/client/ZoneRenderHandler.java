/*
 * Draws client-side outlines for a zone being picked by two block corners, which sit in two static
 * fields that other code sets through the setters and clears together. Each level render event at
 * the after-particles stage does nothing until the first corner is set. With only the first
 * corner, it outlines that block plus a box reaching to the player's block. With both corners, it
 * outlines the finished box and a faint floor grid. Both box paths turn two corners into an
 * inclusive block range the same way.
 */
package com.lorroza.villagerquest.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles rendering of outline previews for selected corners and zone boundaries
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public class ZoneRenderHandler {

    /**
     * Null until set, and while this is null the render handler draws nothing at all, even if the
     * second corner is already set.
     */
    private static BlockPos previewCorner1 = null;
    /**
     * Chooses the drawing mode: null means the zone still stretches to the player each frame,
     * non-null means both corners are fixed.
     */
    private static BlockPos previewCorner2 = null;

    public static void setPreviewCorner1(@Nullable BlockPos pos) {
        previewCorner1 = pos;
    }

    public static void setPreviewCorner2(@Nullable BlockPos pos) {
        previewCorner2 = pos;
    }

    public static void clearPreview() {
        previewCorner1 = null;
        previewCorner2 = null;
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires for several stages per frame, and only this one is accepted, so each
        // outline is drawn once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        // Both client fields must be present, and the first is read below for the player's block
        // position.
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            return;
        }

        // Render outline previews
        if (previewCorner1 != null) {
            PoseStack poseStack = event.getPoseStack();
            MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();

            // Setup rendering
            Vec3 camPos = event.getCamera().m_90583_();

            poseStack.m_85836_();
            // The negated camera position is applied because every box below is built in world
            // block coordinates, so the outlines line up with the view.
            poseStack.m_85837_(-camPos.f_82479_, -camPos.f_82480_, -camPos.f_82481_);

            if (previewCorner2 == null) {
                // Highlight corner1 and preview zone
                renderCornerHighlight(poseStack, bufferSource, previewCorner1, 0.0f, 1.0f, 0.0f, 0.5f);

                // Render preview of potential zone to player position
                BlockPos playerPos = mc.f_91074_.m_20183_();
                // playerPos is read fresh on every frame, so this preview box follows the player
                // until the second corner is set.
                renderZonePreview(poseStack, bufferSource, previewCorner1, playerPos, 0.0f, 1.0f, 1.0f, 0.2f);
            } else {
                // Show full zone boundary
                renderZoneBoundary(poseStack, bufferSource, previewCorner1, previewCorner2, 0.0f, 1.0f, 0.0f, 0.6f);
            }

            poseStack.m_85849_();
            bufferSource.m_109911_();
        }
    }

    /**
     * Outlines just the one block at pos, independent of any zone box drawn in the same frame.
     */
    private static void renderCornerHighlight(PoseStack poseStack, MultiBufferSource bufferSource, BlockPos pos, float r, float g, float b, float a) {
        // Render a simple highlighted cube outline at the corner position
        AABB box = new AABB(pos).m_82400_(0.1);

        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110504_());
        LevelRenderer.m_109646_(poseStack, consumer, box, r, g, b, a);
    }

    private static void renderZonePreview(PoseStack poseStack, MultiBufferSource bufferSource,
                                          BlockPos corner1, BlockPos corner2, float r, float g, float b, float a) {
        // Min and max are taken per axis, so the corners may come in any order. Example: corners
        // (2, 64, 5) and (0, 60, 7) give min (0, 60, 5) and max (2, 64, 7).
        BlockPos min = new BlockPos(
                Math.min(corner1.m_123341_(), corner2.m_123341_()),
                Math.min(corner1.m_123342_(), corner2.m_123342_()),
                Math.min(corner1.m_123343_(), corner2.m_123343_())
        );
        BlockPos max = new BlockPos(
                Math.max(corner1.m_123341_(), corner2.m_123341_()),
                Math.max(corner1.m_123342_(), corner2.m_123342_()),
                Math.max(corner1.m_123343_(), corner2.m_123343_())
        );

        // Adding 1 on the max side makes the box cover the far blocks too. For the example above
        // this spans x 0 to 3, y 60 to 65 and z 5 to 8, a 3 by 5 by 3 block volume.
        AABB box = new AABB(
                min.m_123341_(), min.m_123342_(), min.m_123343_(),
                max.m_123341_() + 1, max.m_123342_() + 1, max.m_123343_() + 1
        );

        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110504_());
        LevelRenderer.m_109646_(poseStack, consumer, box, r, g, b, a);
    }

    private static void renderZoneBoundary(PoseStack poseStack, MultiBufferSource bufferSource,
                                           BlockPos corner1, BlockPos corner2, float r, float g, float b, float a) {
        BlockPos min = new BlockPos(
                Math.min(corner1.m_123341_(), corner2.m_123341_()),
                Math.min(corner1.m_123342_(), corner2.m_123342_()),
                Math.min(corner1.m_123343_(), corner2.m_123343_())
        );
        BlockPos max = new BlockPos(
                Math.max(corner1.m_123341_(), corner2.m_123341_()),
                Math.max(corner1.m_123342_(), corner2.m_123342_()),
                Math.max(corner1.m_123343_(), corner2.m_123343_())
        );

        AABB box = new AABB(
                min.m_123341_(), min.m_123342_(), min.m_123343_(),
                max.m_123341_() + 1, max.m_123342_() + 1, max.m_123343_() + 1
        );

        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110504_());
        LevelRenderer.m_109646_(poseStack, consumer, box, r, g, b, a);

        // Render floor grid
        renderFloorGrid(poseStack, bufferSource, min, max, r, g, b, a * 0.3f);
    }

    private static void renderFloorGrid(PoseStack poseStack, MultiBufferSource bufferSource,
                                        BlockPos min, BlockPos max, float r, float g, float b, float a) {
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110504_());

        // Lifted 0.01 above the bottom face of the box, so the grid lines sit just over the floor
        // rather than exactly on it.
        double y = min.m_123342_() + 0.01;

        // Lines run along z at every fifth x starting from min, and each iteration adds a pair of
        // vertices from the min z edge to the max z + 1 edge. With min x 0 and max x 12 the lines
        // fall at 0, 5 and 10, while the box outline supplies the edge at 13.
        for (int x = min.m_123341_(); x <= max.m_123341_(); x += 5) {
            consumer.m_252986_(poseStack.m_85850_().m_252922_(), x, (float) y, min.m_123343_()).m_85950_(r, g, b, a).m_5601_(0, 0, 1).m_5752_();
            consumer.m_252986_(poseStack.m_85850_().m_252922_(), x, (float) y, max.m_123343_() + 1).m_85950_(r, g, b, a).m_5601_(0, 0, 1).m_5752_();
        }

        // Same stepping for the other direction: each line spans x from min to max + 1, at z =
        // min, min + 5 and so on, not past max.
        for (int z = min.m_123343_(); z <= max.m_123343_(); z += 5) {
            consumer.m_252986_(poseStack.m_85850_().m_252922_(), min.m_123341_(), (float) y, z).m_85950_(r, g, b, a).m_5601_(1, 0, 0).m_5752_();
            consumer.m_252986_(poseStack.m_85850_().m_252922_(), max.m_123341_() + 1, (float) y, z).m_85950_(r, g, b, a).m_5601_(1, 0, 0).m_5752_();
        }
    }
}
