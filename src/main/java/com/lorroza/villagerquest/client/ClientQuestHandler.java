/*
 * Holds the client's copy of one active quest in static fields and draws it in the world.
 * setActiveQuestData fills the fields, setDeadline sets the deadline separately, clearActiveQuest
 * resets them, and the getters expose them. While a quest is active and qMin is not
 * BlockPos.f_121853_, the tick handler outlines the area with particles and the render handler
 * labels it.
 */
package com.lorroza.villagerquest.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(Dist.CLIENT)
public class ClientQuestHandler {

    private static UUID vUUID = null;
    private static String questTitle = "";
    private static BlockPos qMin = BlockPos.f_121853_;
    private static BlockPos qMax = BlockPos.f_121853_;

    private static Map<Block, Integer> requiredBlocks = new HashMap<>();

    private static ItemStack rewardStack = ItemStack.f_41583_;

    private static boolean active = false;

    private static boolean hasDeadline = false;
    /**
     * -1 means no deadline. setActiveQuestData leaves both deadline fields untouched, so only
     * setDeadline sets them and only clearActiveQuest resets them.
     */
    private static long deadlineGameTime = -1;

    public static void setActiveQuestData(UUID v, String t, BlockPos min, BlockPos max, Map<Block, Integer> reqs, ItemStack reward) {
        vUUID = v;
        questTitle = t;
        qMin = min;
        qMax = max;
        // The map is kept by reference, not copied, so clearActiveQuest later empties the caller's
        // own map. A null argument falls back to a fresh empty map.
        requiredBlocks = reqs != null ? reqs : new HashMap<>();
        rewardStack = reward != null ? reward : ItemStack.f_41583_;
        active = true;
    }

    /**
     * questTitle is not reset here, so getActiveTitle still returns the last title. Setting active
     * to false is what stops both event handlers.
     */
    public static void clearActiveQuest() {
        active = false;
        vUUID = null;
        qMin = qMax = BlockPos.f_121853_;
        requiredBlocks.clear();
        rewardStack = ItemStack.f_41583_;
        hasDeadline = false;
        deadlineGameTime = -1;
    }

    public static void setDeadline(boolean has, long gameTime) {
        hasDeadline = has;
        deadlineGameTime = gameTime;
    }

    public static boolean hasActiveQuest() { return active; }
    public static UUID getActiveVillager() { return vUUID; }
    public static String getActiveTitle() { return questTitle; }
    public static BlockPos getQuestMinPos() { return qMin; }
    public static BlockPos getQuestMaxPos() { return qMax; }
    public static Map<Block, Integer> getRequiredBlocks() { return requiredBlocks; }
    public static ItemStack getRewardStack() { return rewardStack; }

    // A quest without an area (both corners at the origin) is a delivery quest
    public static boolean isDeliveryQuest() {
        return active && qMin.equals(BlockPos.f_121853_) && qMax.equals(BlockPos.f_121853_);
    }

    public static boolean hasDeadline() { return hasDeadline; }
    public static long getDeadlineGameTime() { return deadlineGameTime; }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only qMin is compared with the origin, not qMax. Checking for the END phase limits the
        // work to once per tick.
        if (event.phase != TickEvent.Phase.END || !active || qMin.equals(BlockPos.f_121853_)) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91073_.m_46467_() % 10 != 0) return;

        if (mc.f_91074_ != null) {
            double distSq = mc.f_91074_.m_20275_(qMin.m_123341_(), qMin.m_123342_(), qMin.m_123343_());
            // 4096 is 64 squared, so the outline is skipped when the player is more than 64 blocks
            // from qMin. With no player, the check is passed.
            if (distSq > 4096) return;
        }

        // Two rectangles at the qMin and qMax heights and four corner pillars form the box. All
        // loops count upward from qMin, so they rely on qMin holding the smaller coordinates.
        spawnRect(mc, qMin.m_123342_());
        spawnRect(mc, qMax.m_123342_());
        spawnPillar(mc, qMin.m_123341_(), qMin.m_123343_());
        spawnPillar(mc, qMax.m_123341_(), qMin.m_123343_());
        spawnPillar(mc, qMin.m_123341_(), qMax.m_123343_());
        spawnPillar(mc, qMax.m_123341_(), qMax.m_123343_());
    }

    private static void spawnRect(Minecraft mc, int yLevel) {
        int spacing = 3;
        // Steps of 3 from qMin: for x from 0 to 10, particles land at 0, 3, 6 and 9, so the far
        // edge gets one only when the span is a multiple of 3. Adding 0.5 centres each particle on
        // its block.
        for (int x = qMin.m_123341_(); x <= qMax.m_123341_(); x += spacing) {
            mc.f_91073_.m_7106_(ParticleTypes.f_123748_, x + 0.5, yLevel + 0.5, qMin.m_123343_() + 0.5, 0, 0, 0);
            mc.f_91073_.m_7106_(ParticleTypes.f_123748_, x + 0.5, yLevel + 0.5, qMax.m_123343_() + 0.5, 0, 0, 0);
        }
        for (int z = qMin.m_123343_(); z <= qMax.m_123343_(); z += spacing) {
            mc.f_91073_.m_7106_(ParticleTypes.f_123748_, qMin.m_123341_() + 0.5, yLevel + 0.5, z + 0.5, 0, 0, 0);
            mc.f_91073_.m_7106_(ParticleTypes.f_123748_, qMax.m_123341_() + 0.5, yLevel + 0.5, z + 0.5, 0, 0, 0);
        }
    }

    private static void spawnPillar(Minecraft mc, int x, int z) {
        int spacing = 4;
        // Steps of 4 with a 0.01 upward velocity. A span of 10 gives heights 0, 4 and 8 above
        // qMin.
        for (int y = qMin.m_123342_(); y <= qMax.m_123342_(); y += spacing) {
            mc.f_91073_.m_7106_(ParticleTypes.f_123810_, x + 0.5, y + 0.5, z + 0.5, 0, 0.01, 0);
        }
    }

    @SubscribeEvent
    public static void renderBlueprint(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || !active || qMin.equals(BlockPos.f_121853_)) return;

        Minecraft mc = Minecraft.m_91087_();
        Vec3 cam = event.getCamera().m_90583_();
        PoseStack stack = event.getPoseStack();
        stack.m_85836_();

        int width = qMax.m_123341_() - qMin.m_123341_();
        int length = qMax.m_123343_() - qMin.m_123343_();
        double textX = qMin.m_123341_() - 2.0;
        double textY = qMin.m_123342_() + 5.0;
        // The label anchor sits 2 before qMin on x, 5 above it, and halfway along z: for z from
        // 100 to 110 the anchor z is 105.
        double textZ = qMin.m_123343_() + (length / 2.0);

        stack.m_85837_(textX - cam.f_82479_, textY - cam.f_82480_, textZ - cam.f_82481_);
        stack.m_252781_(mc.m_91290_().m_253208_());
        stack.m_85841_(-0.025F, -0.025F, 0.025F);

        Font f = mc.f_91062_;
        MultiBufferSource buf = mc.m_91269_().m_110104_();
        Matrix4f matrix = stack.m_85850_().m_252922_();

        String titleText = "§e§n" + questTitle;
        // Each line is shifted left by half of f.m_92895_ of its own text to centre it on the
        // anchor. The title is at -10 and block lines start at 5.
        f.m_271703_(titleText, -f.m_92895_(titleText) / 2.0f, -10, 0xFFFFFFFF, true, matrix, buf, Font.DisplayMode.SEE_THROUGH, 0, 15728880);

        int y = 5;
        for (Map.Entry<Block, Integer> entry : requiredBlocks.entrySet()) {
            String blockName = entry.getKey().m_49954_().getString();

            String text;
            if (entry.getValue() <= 0) {
                text = "§a✓ " + blockName;
            } else {
                text = "§f" + blockName + ": §b" + entry.getValue();
            }

            f.m_271703_(text, -f.m_92895_(text) / 2.0f, y, 0xFFFFFFFF, true, matrix, buf, Font.DisplayMode.SEE_THROUGH, 0, 15728880);
            y += 10;
        }
        stack.m_85849_();
    }
}
