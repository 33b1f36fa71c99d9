/*
 * Shows a delivery window for one villager. It has a row per required block with its item icon,
 * name and a have/required count, then the reward stack and a Deliver button. Window size and
 * position are set in m_7856_ from the number of requirements. Each render call recounts the
 * player's inventory and turns the button active only when every count is met. Pressing the button
 * sends a SubmitDeliveryPacket carrying just the villager UUID, then calls m_7379_.
 */
package com.lorroza.villagerquest.client.screen;

import com.lorroza.villagerquest.network.NetworkHandler;
import com.lorroza.villagerquest.network.SubmitDeliveryPacket;

import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

/**
 * Popup screen for turning in a delivery.
 * Shows required items, how many the player has, their reward, and a Deliver button.
 */
public class DeliveryTurnInScreen extends Screen {

    /**
     * Layout sizes in pixels: the window height is HEADER_HEIGHT plus one ROW_HEIGHT per
     * requirement plus FOOTER_HEIGHT.
     */
    private static final int WINDOW_WIDTH  = 220;
    private static final int ROW_HEIGHT    = 22;
    private static final int HEADER_HEIGHT = 26;
    private static final int FOOTER_HEIGHT = 36;

    private final UUID                    villagerUUID;
    /**
     * Maps each required block to the count needed, and the block's item form is what gets counted
     * in the inventory and shown in the row.
     */
    private final Map<Block, Integer>     requiredItems;
    private final ItemStack               rewardStack;

    private int    leftPos;
    private int    topPos;
    private int    windowHeight;

    private Button deliverButton;

    public DeliveryTurnInScreen(UUID villagerUUID,
                                Map<Block, Integer> requiredItems,
                                ItemStack rewardStack,
                                Inventory ignored) {
        super(Component.m_237113_("Delivery Request"));
        this.villagerUUID   = villagerUUID;
        this.requiredItems  = requiredItems;
        this.rewardStack    = rewardStack;
    }

    @Override
    protected void m_7856_() {
        // Example: three requirements give 26 + 66 + 36 = 128 pixels tall. Both positions center
        // the window, so a screen 480 wide gives leftPos (480 - 220) / 2 = 130.
        windowHeight = HEADER_HEIGHT + requiredItems.size() * ROW_HEIGHT + FOOTER_HEIGHT;
        leftPos  = (this.f_96543_  - WINDOW_WIDTH) / 2;
        topPos   = (this.f_96544_ - windowHeight) / 2;

        // The button is 80 wide at leftPos + 70, so it is centered in the 220-wide window. Its top
        // is 26 above the window bottom, which leaves 6 pixels below its 20-pixel height.
        deliverButton = this.m_142416_(
                Button.m_253074_(Component.m_237113_("Deliver"), btn -> submit())
                        .m_252987_(leftPos + 70, topPos + windowHeight - 26, 80, 20)
                        .m_253136_()
        );
    }

    private boolean canDeliver() {
        if (f_96541_ == null || f_96541_.f_91074_ == null) return false;
        if (requiredItems.isEmpty()) return false;
        Inventory inv = f_96541_.f_91074_.m_150109_();
        for (Map.Entry<Block, Integer> entry : requiredItems.entrySet()) {
            Item item = entry.getKey().m_5456_();
            if (item == Items.f_41852_) return false;
            if (inv.m_18947_(item) < entry.getValue()) return false;
        }
        return true;
    }

    private void submit() {
        // Only the UUID is sent, so no item list or reward is part of the packet.
        NetworkHandler.INSTANCE.sendToServer(new SubmitDeliveryPacket(villagerUUID));
        m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);

        // Window
        g.m_280509_(leftPos, topPos, leftPos + WINDOW_WIDTH, topPos + windowHeight, 0xFFC6C6C6);
        g.m_280637_(leftPos, topPos, WINDOW_WIDTH, windowHeight, 0xFF555555);

        // Title
        g.m_280137_(f_96547_, "\u00a78Delivery Request", leftPos + WINDOW_WIDTH / 2, topPos + 8, 0x404040);

        // Separator
        g.m_280509_(leftPos + 4, topPos + HEADER_HEIGHT - 2, leftPos + WINDOW_WIDTH - 4, topPos + HEADER_HEIGHT - 1, 0xFF888888);

        // Item rows
        int y = topPos + HEADER_HEIGHT;
        // Starts true and is cleared by any unmet row. With an empty requirement map the loop
        // never runs, so it stays true.
        boolean allMet = true;

        // Null when the client or its player field is absent, and every row then reads as having
        // 0.
        Inventory inv = f_96541_ != null && f_96541_.f_91074_ != null
                ? f_96541_.f_91074_.m_150109_()
                : null;

        for (Map.Entry<Block, Integer> entry : requiredItems.entrySet()) {
            Item item = entry.getKey().m_5456_();
            int required = entry.getValue();
            int has = inv != null ? inv.m_18947_(item) : 0;
            boolean met = has >= required;
            if (!met) allMet = false;

            ItemStack displayStack = new ItemStack(item);

            // Row background (alternate shading)
            int rowIndex = (y - topPos - HEADER_HEIGHT) / ROW_HEIGHT;
            // rowIndex is recovered from y. The third row has y = topPos + 26 + 44, giving index
            // 2, so rows 0, 2, 4 and so on get the faint shading.
            if (rowIndex % 2 == 0) {
                g.m_280509_(leftPos + 2, y, leftPos + WINDOW_WIDTH - 2, y + ROW_HEIGHT, 0x11000000);
            }

            // Item icon
            g.m_280480_(displayStack, leftPos + 8, y + 3);

            // Item name
            String name = displayStack.m_41786_().getString();
            g.m_280056_(f_96547_, name, leftPos + 28, y + 7, 0x404040, false);

            // have / required label (right side)
            String countStr = (met ? "\u00a7a" : "\u00a7c") + has + " \u00a77/ \u00a7f" + required;
            // Width is measured with the green prefix in both cases. Both prefixes are formatting
            // codes that the font does not count toward width, so the text stays right-aligned 10
            // pixels from the window edge.
            int countWidth = f_96547_.m_92895_("\u00a7a" + has + " \u00a77/ \u00a7f" + required);
            g.m_280056_(f_96547_, countStr, leftPos + WINDOW_WIDTH - countWidth - 10, y + 7, 0x000000, false);

            y += ROW_HEIGHT;
        }

        // Separator before reward
        g.m_280509_(leftPos + 4, y, leftPos + WINDOW_WIDTH - 4, y + 1, 0xFF888888);
        // After the loop, y sits at topPos + 26 + rows * 22, and the reward line starts 4 pixels
        // below the separator.
        y += 4;

        // Reward section
        g.m_280056_(f_96547_, "\u00a78Reward:", leftPos + 8, y + 3, 0x404040, false);
        g.m_280480_(rewardStack, leftPos + 58, y);
        g.m_280370_(f_96547_, rewardStack, leftPos + 58, y);
        String rewardName = rewardStack.m_41786_().getString();
        g.m_280056_(f_96547_, "\u00a77" + rewardName, leftPos + 78, y + 3, 0x404040, false);

        // Update Deliver button active state
        if (deliverButton != null) {
            // Refreshed on every frame, so the button tracks the inventory as it changes. The null
            // check covers any render before m_7856_ has assigned the button.
            deliverButton.f_93623_ = allMet;
        }

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
