package com.lorroza.villagerquest.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Renders compasses showing the direction to the quest's building site and
 * the villager who gave the quest, positioned near the top of the screen.
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public class QuestCompassHud {

    // Compass layout
    private static final int COMPASS_SIZE = 32; // Compass diameter in pixels
    private static final int NEEDLE_LENGTH = 12; // Needle length in pixels
    private static final int TOP_MARGIN = 5; // Pixels between the screen top and the compass circle

    /**
     * Like QuestTrackerHud, this draws only after the hotbar's Post event, so once per frame.
     */
    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
            return;
        }
        // Early exit if no active quest
        if (!ClientQuestHandler.hasActiveQuest()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        // Both are dereferenced below: f_91074_ for position and yaw, f_91073_ for game time and
        // the entity lookup.
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();

        int screenWidth = mc.m_91268_().m_85445_();

        // Get quest data
        BlockPos buildingSite = ClientQuestHandler.getQuestMinPos();
        UUID villagerUUID = ClientQuestHandler.getActiveVillager();

        // A site equal to BlockPos.f_121853_ counts as unset. Returning here also suppresses the
        // deadline text and the villager compass.
        if (buildingSite == null || buildingSite.equals(BlockPos.f_121853_)) {
            return;
        }

        Vec3 playerPos = mc.f_91074_.m_20182_();
        float playerYaw = mc.f_91074_.m_146908_();

        // Compass centers, left and right of the screen middle
        int compass1CenterX = screenWidth / 2 - 80;
        int compass2CenterX = screenWidth / 2 + 80;
        int compassCenterY = TOP_MARGIN + COMPASS_SIZE / 2;

        // Render building site compass
        float buildingSiteAngle = calculateAngle(playerPos, buildingSite, playerYaw);
        // The middle argument is the player's own coordinate, so that axis cancels out. This
        // distance is horizontal only, truncated to whole meters, while the villager distance
        // below uses the full position.
        int buildingSiteDistance = (int) Math.sqrt(playerPos.m_82531_(buildingSite.m_123341_(), playerPos.f_82480_, buildingSite.m_123343_()));
        renderCompass(graphics, compass1CenterX, compassCenterY, buildingSiteAngle, buildingSiteDistance, "Building Site", 0xFF4CAF50);

        // Render deadline countdown below the compass circle
        if (ClientQuestHandler.hasDeadline()) {
            long deadline = ClientQuestHandler.getDeadlineGameTime();
            long currentTime = mc.f_91073_.m_46467_();
            long ticksLeft = deadline - currentTime;

            String text;
            int color;
            // Exactly zero ticks left already counts as overdue.
            if (ticksLeft <= 0) {
                text = "⏱ OVERDUE";
                color = 0xFFFF5555;
            } else {
                // A game day is 24000 ticks and an hour 1000, and both divisions truncate. For
                // example, 30500 ticks gives "1d 6h" in grey, 23999 gives "23h" in amber, and
                // anything under 1000 shows "0h left".
                long daysLeft = ticksLeft / 24000L;
                long hoursLeft = (ticksLeft % 24000L) / 1000L;
                if (daysLeft > 0) {
                    text = "⏱ " + daysLeft + "d " + hoursLeft + "h left";
                } else {
                    text = "⏱ " + hoursLeft + "h left";
                }
                // The text turns amber once less than one game day remains.
                color = ticksLeft < 24000L ? 0xFFFFAA00 : 0xFFCCCCCC;
            }

            int textWidth = mc.f_91062_.m_92895_(text);
            // At y = 21 + 16 + 15 = 52 this sits below the distance text, which is drawn at y =
            // 41.
            graphics.m_280488_(mc.f_91062_, text, compass1CenterX - textWidth / 2, compassCenterY + COMPASS_SIZE / 2 + 15, color);
        }

        // Render villager compass
        Entity villager = mc.f_91073_.m_45976_(Entity.class, mc.f_91074_.m_20191_().m_82400_(128.0)).stream().filter(e -> e.m_20148_().equals(villagerUUID)).findFirst().orElse(null);
        // Found by UUID among the entities within 128 blocks; if none is, the second compass is simply not drawn.
        if (villager != null) {
            float villagerAngle = calculateAngle(playerPos, villager.m_20182_(), playerYaw);
            int villagerDistance = (int) playerPos.m_82554_(villager.m_20182_());
            renderCompass(graphics, compass2CenterX, compassCenterY, villagerAngle, villagerDistance, "Quest Giver", 0xFFFFC107);
        }
    }

    /**
     * Calculate the angle from player to target in player-relative coordinates
     */
    private static float calculateAngle(Vec3 playerPos, BlockPos target, float playerYaw) {
        // These are the block's integer coordinates, which mark its corner rather than its center,
        // so close to the site the needle leans toward that corner.
        double deltaX = target.m_123341_() - playerPos.f_82479_;
        double deltaZ = target.m_123343_() - playerPos.f_82481_;

        // Calculate absolute angle (Minecraft yaw convention)
        double absoluteAngle = Math.toDegrees(Math.atan2(deltaZ, deltaX)) - 90;

        // Convert to relative angle (0 = Forward direction)
        double relativeAngle = absoluteAngle - playerYaw;

        // The result is not wrapped and may exceed ±180, since yaw accumulates. Angles differing
        // by 360 draw the same needle.
        return (float) relativeAngle;
    }

    /**
     * Overload for entity positions (villagers)
     */
    private static float calculateAngle(Vec3 playerPos, Vec3 targetPos, float playerYaw) {
        // Entity positions are fractional, so no corner offset applies here.
        double deltaX = targetPos.f_82479_ - playerPos.f_82479_;
        double deltaZ = targetPos.f_82481_ - playerPos.f_82481_;

        // Calculate absolute angle (Minecraft yaw convention)
        double absoluteAngle = Math.toDegrees(Math.atan2(deltaZ, deltaX)) - 90;

        // Convert to relative angle (0 = Forward direction)
        double relativeAngle = absoluteAngle - playerYaw;

        return (float) relativeAngle;
    }

    /**
     * Render a complete compass at the specified location using OpenGL
     * @param centerX Center X coordinate of the compass
     * @param centerY Center Y coordinate of the compass
     * @param angle Rotation angle for the needle (0 = pointing forward)
     * @param distance Distance to target in meters
     * @param label Label for the compass
     * @param needleColor Color for the compass needle
     */
    private static void renderCompass(GuiGraphics graphics, int centerX, int centerY, float angle, int distance, String label, int needleColor) {
        PoseStack poseStack = graphics.m_280168_();
        // The translation and rotation below must stay inside this m_85836_ / m_85849_ pair, so
        // that the label and distance text are drawn unrotated.
        poseStack.m_85836_();
        // Draw compass background circle
        int bgRadius = COMPASS_SIZE / 2;
        // Radius 16 at alpha 0x80, which is about 50% black.
        drawCircle(graphics, centerX, centerY, bgRadius, 0x80000000);

        // Draw inner border circle
        int borderRadius = COMPASS_SIZE / 2 - 1;
        // This circle is filled, not outlined. It tints everything within radius 15 and leaves a 1
        // px darker rim from the background.
        drawCircle(graphics, centerX, centerY, borderRadius, 0x40FFFFFF);

        // Draw cardinal direction markers (N, S, E, W)
        drawCardinalMarkers(graphics, centerX, centerY);

        // Draw the rotating needle using OpenGL transformations
        poseStack.m_252880_(centerX, centerY, 0);
        // Translating to the center first makes the rotation pivot at the compass center, which is
        // why the needle is drawn around (0, 0).
        poseStack.m_252781_(Axis.f_252403_.m_252977_(angle));
        
        // Draw needle pointing up (forward)
        drawNeedle(graphics, 0, 0, NEEDLE_LENGTH, needleColor);
        
        poseStack.m_85849_();

        // Draw label above compass
        Minecraft mc = Minecraft.m_91087_();
        int labelWidth = mc.f_91062_.m_92895_(label);
        // The label's y depends on both bgRadius and NEEDLE_LENGTH, so changing either one moves
        // the label.
        graphics.m_280488_(mc.f_91062_, label, centerX - labelWidth / 2, centerY - bgRadius - NEEDLE_LENGTH, 0xFFFFFFFF);

        // Draw distance below compass
        String distText = distance + "m";
        int distWidth = mc.f_91062_.m_92895_(distText);
        graphics.m_280488_(mc.f_91062_, distText, centerX - distWidth / 2, centerY + bgRadius + 4, needleColor);
    }

    /**
     * Draw a filled circle using OpenGL
     */
    private static void drawCircle(GuiGraphics graphics, int centerX, int centerY, int radius, int color) {
        PoseStack poseStack = graphics.m_280168_();
        Matrix4f matrix4f = poseStack.m_85850_().m_252922_();
        
        // Unpacks ARGB into 0–1 floats. For example, 0x80000000 gives a≈0.50 and r=g=b=0.
        float a = ((color >> 24) & 0xFF) / 255.0f;
        float r = ((color >> 16) & 0xFF) / 255.0f;
        float g = ((color >> 8) & 0xFF) / 255.0f;
        float b = (color & 0xFF) / 255.0f;

        // Blending is needed for alpha to take effect. It is disabled again afterwards so later
        // draws are unaffected.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        
        BufferBuilder bufferBuilder = Tesselator.m_85913_().m_85915_();
        // In a fan, the first vertex (the center) is shared by every triangle.
        bufferBuilder.m_166779_(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.f_85815_);
        
        // Center point
        bufferBuilder.m_252986_(matrix4f, centerX, centerY, 0).m_85950_(r, g, b, a).m_5752_();
        
        // Draw circle outline
        int segments = 32;
        // i runs up to segments inclusive, giving 33 rim vertices. The last repeats the first and
        // closes the fan; without it a wedge would be left open.
        for (int i = 0; i <= segments; i++) {
            double angle = 2.0 * Math.PI * i / segments;
            float x = centerX + (float)(Math.cos(angle) * radius);
            float y = centerY + (float)(Math.sin(angle) * radius);
            bufferBuilder.m_252986_(matrix4f, x, y, 0).m_85950_(r, g, b, a).m_5752_();
        }
        
        // The builder is shared, so it must be uploaded before anything begins on it again.
        BufferUploader.m_231202_(bufferBuilder.m_231175_());
        RenderSystem.disableBlend();
    }

    /**
     * Draw cardinal direction markers (N, S, E, W)
     */
    private static void drawCardinalMarkers(GuiGraphics graphics, int centerX, int centerY) {
        Minecraft mc = Minecraft.m_91087_();
        // The -2 and -4 offsets shift each glyph's top-left corner so the letter sits roughly
        // centered on its point 12 px from the center.
        int markerDistance = 12;

        // North (top)
        graphics.m_280488_(mc.f_91062_, "N", centerX - 2, centerY - markerDistance - 4, 0xFFFF5555);

        // South (bottom)
        graphics.m_280488_(mc.f_91062_, "S", centerX - 2, centerY + markerDistance - 4, 0xFFAAAAAA);

        // East (right)
        graphics.m_280488_(mc.f_91062_, "E", centerX + markerDistance - 4, centerY - 4, 0xFFAAAAAA);

        // West (left)
        graphics.m_280488_(mc.f_91062_, "W", centerX - markerDistance - 2, centerY - 4, 0xFFAAAAAA);
    }

    /**
     * Draw a compass needle using OpenGL triangles
     */
    private static void drawNeedle(GuiGraphics graphics, int centerX, int centerY, int length, int color) {
        PoseStack poseStack = graphics.m_280168_();
        Matrix4f matrix4f = poseStack.m_85850_().m_252922_();

        // Create the needle with a bright tip and darker tail
        float r = ((color >> 16) & 0xFF) / 255.0f;
        float g = ((color >> 8) & 0xFF) / 255.0f;
        float b = (color & 0xFF) / 255.0f;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);

        // Main needle (pointing towards target)
        BufferBuilder bufferBuilder = Tesselator.m_85913_().m_85915_();
        bufferBuilder.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        
        // Tip of needle (pointing up)
        bufferBuilder.m_252986_(matrix4f, centerX, centerY - length, 0).m_85950_(r, g, b, 1.0f).m_5752_();
        // Left point
        bufferBuilder.m_252986_(matrix4f, centerX - 3, centerY + 2, 0).m_85950_(r, g, b, 1.0f).m_5752_();
        // Right point
        bufferBuilder.m_252986_(matrix4f, centerX + 3, centerY + 2, 0).m_85950_(r, g, b, 1.0f).m_5752_();
        
        // The first triangle must be uploaded before the builder begins again for the tail.
        BufferUploader.m_231202_(bufferBuilder.m_231175_());
        
        // Draw needle tail (darker)
        bufferBuilder.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        
        // The tail is half-brightness and reaches length / 2 = 6 px below the center.
        bufferBuilder.m_252986_(matrix4f, centerX, centerY + length / 2, 0).m_85950_(r * 0.5f, g * 0.5f, b * 0.5f, 1.0f).m_5752_();
        bufferBuilder.m_252986_(matrix4f, centerX - 2, centerY + 2, 0).m_85950_(r * 0.5f, g * 0.5f, b * 0.5f, 1.0f).m_5752_();
        bufferBuilder.m_252986_(matrix4f, centerX + 2, centerY + 2, 0).m_85950_(r * 0.5f, g * 0.5f, b * 0.5f, 1.0f).m_5752_();
        
        BufferUploader.m_231202_(bufferBuilder.m_231175_());
        RenderSystem.disableBlend();
    }
}
