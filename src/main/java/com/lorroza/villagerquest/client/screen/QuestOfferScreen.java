/*
 * Shows one villager's quest as a centred panel and turns its buttons into packets for the server.
 * Init builds the body lines from the quest data, sizes the window from their count, then adds one
 * footer row of buttons chosen by isActive and isArchitect. Each button sends a single packet
 * through NetworkHandler and closes the screen, except Trade. Render draws the panel, title, body
 * lines and reward row, then lets the superclass draw the buttons over them.
 */
package com.lorroza.villagerquest.client.screen;

import com.lorroza.villagerquest.network.CancelQuestPacket;
import com.lorroza.villagerquest.network.CheckQuestCompletionPacket;
import com.lorroza.villagerquest.network.GetOpinionPacket;
import com.lorroza.villagerquest.network.NetworkHandler;
import com.lorroza.villagerquest.network.QuestResponsePacket;
import com.lorroza.villagerquest.network.RequestTradeGuiPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Popup screen for a villager's quest. An offer has Accept and Decline; an accepted quest shows
 * Turn In, Opinion and Cancel to the players on it and is view only to anyone else. Trade is
 * always there, since the click that opened this screen did not open trading.
 */
public class QuestOfferScreen extends Screen {

    /**
     * The window height grows with the body: HEADER_HEIGHT + lines × LINE_HEIGHT + REWARD_HEIGHT +
     * FOOTER_HEIGHT, so five body lines give 26 + 50 + 24 + 30 = 130.
     */
    private static final int WINDOW_WIDTH  = 240;
    private static final int LINE_HEIGHT   = 10;
    private static final int HEADER_HEIGHT = 26;
    private static final int REWARD_HEIGHT = 24;
    private static final int FOOTER_HEIGHT = 30;

    private final UUID                villagerUUID;
    private final String              questTitle;
    private final String              questTypeName;
    private final Map<Block, Integer> requiredBlocks;
    private final List<String>        amenities;
    private final ItemStack           rewardStack;
    private final int                 sizeX;
    private final int                 sizeZ;
    private final int                 sizeY;
    private final boolean             isActive;
    private final boolean             isArchitect;
    private final String              narrative;

    // Body text, built in init because wrapping needs the font.
    private final List<String> lines = new ArrayList<>();

    /**
     * These are set in init before any button is added, since addButton and render both place
     * things relative to them.
     */
    private int leftPos;
    private int topPos;
    private int windowHeight;

    public QuestOfferScreen(UUID villagerUUID, String questTitle, String questTypeName,
                            Map<Block, Integer> requiredBlocks, List<String> amenities, ItemStack rewardStack,
                            int sizeX, int sizeZ, int sizeY, boolean isActive, boolean isArchitect,
                            String narrative) {
        super(Component.m_237113_(questTitle));
        this.villagerUUID   = villagerUUID;
        this.questTitle     = questTitle;
        this.questTypeName  = questTypeName;
        this.requiredBlocks = requiredBlocks;
        this.amenities      = amenities;
        this.rewardStack    = rewardStack;
        this.sizeX          = sizeX;
        this.sizeZ          = sizeZ;
        this.sizeY          = sizeY;
        this.isActive       = isActive;
        this.isArchitect    = isArchitect;
        this.narrative      = narrative;
    }

    @Override
    protected void m_7856_() {
        // Init can run more than once on the same screen, for example after a resize, so the old
        // lines are cleared to keep them from doubling.
        lines.clear();
        lines.add("\u00a78Type: \u00a70" + typeLabel(questTypeName));
        // A delivery quest has no building area; its box is a single block at the origin.
        if (!"DELIVERY".equals(questTypeName)) {
            lines.add("\u00a78Size: \u00a70" + sizeX + " x " + sizeZ + " x " + sizeY);
        }
        // Narrative must be non-null; each wrapped line gets the colour prefix on its own, so the
        // style carries across line breaks.
        if (!narrative.isEmpty()) {
            for (String line : wrap(narrative)) lines.add("\u00a71\u00a7o" + line);
        }
        lines.add("\u00a78Required blocks:");
        // Rows follow the map's own iteration order.
        for (Map.Entry<Block, Integer> entry : requiredBlocks.entrySet()) {
            lines.add("\u00a70  " + entry.getKey().m_49954_().getString() + " \u00a78x" + entry.getValue());
        }
        // CHAIN:, UPGRADE_OF: and DECORATION are internal tags, not amenities to build.
        List<String> shown = new ArrayList<>();
        for (String a : amenities) {
            if (!a.startsWith("CHAIN:") && !a.startsWith("UPGRADE_OF:") && !a.equals("DECORATION")) shown.add(a);
        }
        if (!shown.isEmpty()) {
            for (String line : wrap("Amenities: " + String.join(", ", shown))) lines.add("\u00a78" + line);
        }

        // Changing the body here also changes where the footer buttons sit, because they are
        // placed from windowHeight.
        windowHeight = HEADER_HEIGHT + lines.size() * LINE_HEIGHT + REWARD_HEIGHT + FOOTER_HEIGHT;
        // Halving the leftover space centres the window on both axes.
        leftPos = (this.f_96543_ - WINDOW_WIDTH) / 2;
        topPos  = (this.f_96544_ - windowHeight) / 2;

        // An offer gets three buttons and an architect four; anyone else gets Trade alone.
        if (!isActive) {
            addButton(0, 3, "Accept", () -> send(new QuestResponsePacket(villagerUUID, true), true));
            addButton(1, 3, "Decline", () -> send(new QuestResponsePacket(villagerUUID, false), true));
            addButton(2, 3, "Trade", () -> send(new RequestTradeGuiPacket(villagerUUID), false));
        } else if (isArchitect) {
            addButton(0, 4, "Turn In", () -> send(new CheckQuestCompletionPacket(villagerUUID), true));
            // The review arrives in chat, so the screen is closed to show it.
            addButton(1, 4, "Opinion", () -> send(new GetOpinionPacket(villagerUUID), true));
            addButton(2, 4, "Cancel", () -> send(new CancelQuestPacket(villagerUUID), true));
            addButton(3, 4, "Trade", () -> send(new RequestTradeGuiPacket(villagerUUID), false));
        } else {
            addButton(0, 1, "Trade", () -> send(new RequestTradeGuiPacket(villagerUUID), false));
        }
    }

    /**
     * Places button {@code index} of {@code count} evenly across the footer.
     */
    private void addButton(int index, int count, String label, Runnable action) {
        // The footer is split into equal slots inside a 4 px margin, with 2 px of padding on each
        // side of a button. With 4 buttons a slot is 232 / 4 = 58, so each button is 54 wide, and
        // the last one starts at leftPos + 180. With 3 buttons the slot is 77. Buttons sit 5 px
        // above the window's bottom edge.
        int slot = (WINDOW_WIDTH - 8) / count;
        this.m_142416_(
                Button.m_253074_(Component.m_237113_(label), btn -> action.run())
                        .m_252987_(leftPos + 4 + index * slot + 2, topPos + windowHeight - 25, slot - 4, 20)
                        .m_253136_()
        );
    }

    /**
     * Closes the screen when the action ends the dialog. Trade leaves it open, since the server's
     * trading screen replaces it.
     */
    private void send(Object packet, boolean close) {
        // The packet is sent before the screen closes, so closing never drops it.
        NetworkHandler.INSTANCE.sendToServer(packet);
        if (close) m_7379_();
    }

    /** PERSONAL_RESIDENCE -> "Personal Residence". */
    private static String typeLabel(String name) {
        StringBuilder sb = new StringBuilder();
        // Empty words, left by doubled or leading underscores, are skipped. The first letter is
        // kept as it is and the rest is lowercased, so DELIVERY becomes Delivery.
        for (String word : name.split("_")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(word.charAt(0)).append(word.substring(1).toLowerCase());
        }
        return sb.toString();
    }

    /** Splits text at spaces into lines that fit the window. */
    private List<String> wrap(String text) {
        List<String> out = new ArrayList<>();
        // Text starts at leftPos + 8, so 240 − 16 = 224 leaves the same margin on the right.
        int maxWidth = WINDOW_WIDTH - 16;
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            String candidate = line.length() == 0 ? word : line + " " + word;
            // The first word of a line is always placed, even when it is wider than maxWidth, so
            // an overlong word stays unbroken on a line of its own. An empty text yields no lines
            // at all.
            if (line.length() > 0 && f_96547_.m_92895_(candidate) > maxWidth) {
                out.add(line.toString());
                line = new StringBuilder(word);
            } else {
                line = new StringBuilder(candidate);
            }
        }
        if (line.length() > 0) out.add(line.toString());
        return out;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The background goes first and the panel after it, so the panel is drawn on top.
        m_280273_(g);

        // Window
        g.m_280509_(leftPos, topPos, leftPos + WINDOW_WIDTH, topPos + windowHeight, 0xFFC6C6C6);
        g.m_280637_(leftPos, topPos, WINDOW_WIDTH, windowHeight, 0xFF555555);

        // Title
        g.m_280137_(f_96547_, "\u00a78" + questTitle, leftPos + WINDOW_WIDTH / 2, topPos + 8, 0x404040);

        // Separator
        g.m_280509_(leftPos + 4, topPos + HEADER_HEIGHT - 2, leftPos + WINDOW_WIDTH - 4, topPos + HEADER_HEIGHT - 1, 0xFF888888);

        // Body lines run down from just below the header separator, LINE_HEIGHT apart, in the
        // order init built them.
        int y = topPos + HEADER_HEIGHT;
        for (String line : lines) {
            g.m_280056_(f_96547_, line, leftPos + 8, y, 0x404040, false);
            y += LINE_HEIGHT;
        }

        // Separator before reward
        g.m_280509_(leftPos + 4, y, leftPos + WINDOW_WIDTH - 4, y + 1, 0xFF888888);
        // The 4 px gap gives the reward row its own space below the separator.
        y += 4;

        // Reward section
        g.m_280056_(f_96547_, "\u00a78Reward:", leftPos + 8, y + 3, 0x404040, false);
        // The item icon and its count overlay share one spot, and the name starts 20 px to the
        // right of the icon.
        g.m_280480_(rewardStack, leftPos + 58, y);
        g.m_280370_(f_96547_, rewardStack, leftPos + 58, y);
        g.m_280056_(f_96547_, "\u00a77" + rewardStack.m_41786_().getString(), leftPos + 78, y + 3, 0x404040, false);

        // Calling the superclass last draws the buttons over the panel rather than under it.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
