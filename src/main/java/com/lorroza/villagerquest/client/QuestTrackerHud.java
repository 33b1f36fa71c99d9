package com.lorroza.villagerquest.client;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Renders a HUD showing the active quest's title and the blocks
 * required to complete it, along with the player's current inventory progress.
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public class QuestTrackerHud {

    private static final int PANEL_X = 4;
    private static final int PANEL_WIDTH = 150;
    private static final int ROW_HEIGHT = 18;
    private static final int PADDING = 5;
    private static final int MAX_ROWS = 8;

    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        // Limiting this to the hotbar's Post event draws the panel once per frame.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
            return;
        }
        if (!ClientQuestHandler.hasActiveQuest()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // The panel is also hidden when mc.f_91066_.f_92062_ is set.
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) {
            return;
        }

        Map<Block, Integer> requiredBlocks = ClientQuestHandler.getRequiredBlocks();
        if (requiredBlocks == null || requiredBlocks.isEmpty()) {
            return;
        }

        GuiGraphics g = event.getGuiGraphics();
        Font font = mc.f_91062_;
        Inventory inv = mc.f_91074_.m_150109_();
        boolean isDeliveryQuest = ClientQuestHandler.isDeliveryQuest();

        String title = ClientQuestHandler.getActiveTitle();

        // Rows: up to MAX_ROWS items + optional overflow line
        int visibleItems = Math.min(requiredBlocks.size(), MAX_ROWS);
        int overflow = requiredBlocks.size() - visibleItems;
        int totalRows = visibleItems + (overflow > 0 ? 1 : 0);
        // For example, 10 required blocks give 8 rows plus one overflow line, so the height is 5 +
        // 14 + 9*18 + 5 = 186.
        int panelHeight = PADDING + 14 + totalRows * ROW_HEIGHT + PADDING;

        int screenHeight = mc.m_91268_().m_85446_();

        // Vertically centered, at least 2px from the top
        int panelY = Math.max(2, (screenHeight - panelHeight) / 2);

        // Translucent background with a light border
        g.m_280509_(PANEL_X, panelY, PANEL_X + PANEL_WIDTH, panelY + panelHeight, 0x90000000);
        g.m_280637_(PANEL_X, panelY, PANEL_WIDTH, panelHeight, 0x66FFFFFF);

        int textX = PANEL_X + PADDING;
        int yPos = panelY + PADDING;

        // Title (truncated to fit PANEL_WIDTH)
        g.m_280488_(font, "\u00A76" + trim(font, title, PANEL_WIDTH - PADDING * 2), textX, yPos, 0xFFFFFF);
        yPos += 14;

        // Block rows, at most MAX_ROWS
        int rendered = 0;
        // Which MAX_ROWS entries are shown depends on the map's iteration order.
        for (Map.Entry<Block, Integer> entry : requiredBlocks.entrySet()) {
            if (rendered >= MAX_ROWS) break;

            Item item = entry.getKey().m_5456_();
            int required = entry.getValue();
            // Blocks whose item is Items.f_41852_ show Items.f_42127_ as their icon instead.
            ItemStack itemStack = item == Items.f_41852_
                    ? new ItemStack(Items.f_42127_)
                    : new ItemStack(item);

            g.m_280480_(itemStack, textX, yPos);

            String countStr;
            if (isDeliveryQuest) {
                // For Items.f_41852_ the held count is forced to 0 rather than counted from the
                // inventory.
                int have = item == Items.f_41852_ ? 0 : inv.m_18947_(item);
                boolean satisfied = have >= required;
                countStr = (satisfied ? "\u00A7a" : "\u00A7f") + have + "\u00A77/\u00A7f" + required;
            } else {
                // Here required is the number still missing, so zero or below means done.
                if (required <= 0) {
                    countStr = "\u00A7a\u2713"; // green checkmark — fully satisfied
                } else {
                    countStr = "\u00A7b" + required + "\u00A77 left"; // blocks still missing
                }
            }

            // Truncate the block name to the space left after the count
            int avail = 120 - font.m_92895_(countStr) - 4;
            // The name gets at least 10 px even when the count is wide, so a long count can push
            // it past the panel.
            String name = trim(font, entry.getKey().m_49954_().getString(), Math.max(10, avail));
            g.m_280488_(font, countStr + " \u00A77" + name, textX + 20, yPos + 4, 0xFFFFFF);

            yPos += ROW_HEIGHT;
            rendered++;
        }

        // Overflow line (only when more blocks exist than MAX_ROWS)
        if (overflow > 0) {
            g.m_280488_(font, "\u00A77+" + overflow + " more\u2026", textX, yPos + 4, 0xFFFFFF);
        }
    }

    /** Truncates {@code s} to fit within {@code maxWidth} pixels, adding "…" if trimmed. */
    private static String trim(Font font, String s, int maxWidth) {
        // A string that already fits, including an empty one, is returned unchanged.
        if (font.m_92895_(s) <= maxWidth) return s;
        // If nothing fits, the result is the bare ellipsis, which may still be wider than
        // maxWidth.
        while (!s.isEmpty() && font.m_92895_(s + "\u2026") > maxWidth) {
            s = s.substring(0, s.length() - 1);
        }
        return s + "\u2026";
    }
}
