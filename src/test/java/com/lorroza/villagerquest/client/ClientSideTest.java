/*
 * Tests the client side of the quest mod in the harness from GameTestBase. Each test runs a
 * server-side player action (a click on a villager, a pressed button, a placed block, an item
 * use), runs ticks, then renders a frame and asserts on the strings or boxes that frame drew.
 * offered() produces an offer with one click and accepted() presses Accept on it. farmer() turns
 * chain quests off and gives a villager two remembered positions so it trades plainly.
 * chainsBackOn turns the global flag back on after each test.
 */
package com.lorroza.villagerquest.client;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import com.lorroza.villagerquest.GameTestBase;
import com.lorroza.villagerquest.ModItems;
import com.lorroza.villagerquest.config.QuestConfig;
import com.lorroza.villagerquest.mayor.MayorManager;
import com.lorroza.villagerquest.client.screen.DeliveryTurnInScreen;
import com.lorroza.villagerquest.network.ZonePreviewPacket;
import com.lorroza.villagerquest.quest.QuestManager;
import com.lorroza.villagerquest.quest.VillagerQuest;
import com.lorroza.villagerquest.reputation.Faction;
import com.lorroza.villagerquest.reputation.FactionReputationManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The client side of issue 4: offer screen, trade-screen button, HUDs, zone preview and villager markers. */
class ClientSideTest extends GameTestBase {

    /** A jobless villager two blocks east, right-clicked by Steve: the offer arrives. */
    private Villager offered() {
        Villager v = villager(VillagerProfession.f_35585_, 2, 0);
        // The click alone brings up the offer; the villager's UUID later keys the saved quest.
        player.interactOn(v, InteractionHand.MAIN_HAND);
        return v;
    }

    /** Steve accepts the offered quest on the offer screen; returns the saved quest. */
    private VillagerQuest accepted(Villager v) {
        // Works only while the offer screen from offered() is current, and returns null if
        // accepting saved no quest for this villager.
        press("Accept");
        return QuestManager.get(level).getQuestForVillager(v.m_20148_());
    }

    /** A farmer with a home and a job site, trading with p on the client's screen. */
    private void trading(ServerPlayer p, Villager v) {
        p.interactOn(v, InteractionHand.MAIN_HAND);
        // One client tick lets the opened menu become mc's current screen; without it the check
        // would see the previous screen.
        mc.tick();
        assertInstanceOf(MerchantScreen.class, mc.f_91080_);
    }

    /** Every profession starts a chain quest on a click, so chains are off for plain trading. */
    private Villager farmer() {
        // QuestConfig values are global, so chainsBackOn must restore this after every test or
        // later tests would lose chain quests.
        QuestConfig.ENABLE_CHAIN_QUESTS.set(false);
        Villager v = villager(VillagerProfession.f_35590_, 2, 0);
        remember(v, MemoryModuleType.f_26359_, new BlockPos(10, 64, 10));
        remember(v, MemoryModuleType.f_26360_, new BlockPos(12, 64, 10));
        return v;
    }

    /**
     * Runs even when a test fails, so the disabled flag never leaks into other tests.
     */
    @AfterEach
    void chainsBackOn() {
        QuestConfig.ENABLE_CHAIN_QUESTS.set(true);
    }

    private List<String> buttons() {
        // Keeps only Button widgets, in the order the screen lists its children, so tests compare
        // exact ordered lists such as Accept, Decline, Trade.
        return mc.f_91080_.m_6702_().stream().filter(w -> w instanceof Button).map(w -> ((Button) w).m_6035_().getString()).toList();
    }

    private static String name(Block b) {
        // Uses the block's translated name, the same text the HUD rows are matched against.
        return b.m_49954_().getString();
    }

    @Test
    void questButtonOfAnActiveDeliveryGivesTheArchitectTheDeliveryScreenAndOthersAView() {
        Villager v = farmer();
        trading(player, v);
        press("Quest");
        assertEquals(List.of("Accept", "Decline", "Trade"), buttons());
        press("Accept");
        // The menu is closed before the second click so interactOn opens a fresh merchant screen.
        player.closeContainer();
        trading(player, v);
        press("Quest");
        // Once Steve has accepted, the same Quest button opens the turn-in screen, which has only
        // Deliver.
        assertInstanceOf(DeliveryTurnInScreen.class, mc.f_91080_);
        assertEquals(List.of("Deliver"), buttons());

        player.closeContainer();
        ServerPlayer alex = join("Alex", 1, 1);
        // mc is rebound to a client for Alex, so later presses and frames come from Alex's view;
        // Alex is not on the quest and gets only Trade.
        mc = Minecraft.startIntegrated(server, alex);
        trading(alex, v);
        press("Quest");
        assertEquals(List.of("Trade"), buttons());
    }

    @Test
    void trackerHudShowsTheBlocksStillNeeded() {
        VillagerQuest q = accepted(offered());
        // Twenty ticks give the tracker time to receive the synced counts before the frame is
        // drawn.
        tick(20);
        List<String> shown = frame();
        // A row whose name is drawn untrimmed.
        Map.Entry<Block, Integer> need = q.getRequiredBlocks().entrySet().stream()
                .filter(e -> shown.contains(e.getValue() + " left " + name(e.getKey()))).findFirst()
                .orElseThrow(() -> new AssertionError(shown.toString()));

        // The (1,1,1) offset from the site's min corner puts the block inside the quest area, so
        // it counts toward the need.
        player.placeBlock(q.getMinPos().m_7918_(1, 1, 1), need.getKey().m_49966_());
        tick(20);
        List<String> hud = frame();
        // Example: a need of 3 expects the row "2 left" plus the name; a need of 1 expects the
        // check-mark form instead of "0 left".
        String left = need.getValue() == 1 ? "\u2713 " : (need.getValue() - 1) + " left ";
        assertTrue(hud.contains(left + name(need.getKey())), hud::toString);
    }

    @Test
    void compassHudDrawsTheQuestGiverNeedle() {
        accepted(offered());
        tick(1);
        List<String> hud = frame();
        // Counting exactly one of each label guards against a needle drawn twice as well as a
        // missing one.
        assertEquals(1, hud.stream().filter("Building Site"::equals).count(), hud::toString);
        assertEquals(1, hud.stream().filter("Quest Giver"::equals).count(), hud::toString);
    }

    @Test
    void zoningToolPreviewIsDrawnThenTheZoneThenCleared() {
        FactionReputationManager.get(level).changeRep(player, Faction.VILLAGER, 1600, "test");
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ZONING_TOOL.get()));

        player.useItemOn(new BlockPos(3, 63, 3), Direction.UP);
        assertEquals(1, received(player, ZonePreviewPacket.class).size());
        // The first click draws two boxes: the clicked block grown by 0.1 on every side, and a
        // preview zone from (0,63,0) to (4,65,4).
        assertEquals(List.of(new AABB(new BlockPos(3, 63, 3)).m_82400_(0.1), new AABB(0, 63, 0, 4, 65, 4)), drawnBoxes());

        player.useItemOn(new BlockPos(7, 66, 8), Direction.UP);
        // The second click closes the zone over both corners with the far block included: (7,66,8)
        // plus one gives the max (8,67,9).
        assertEquals(List.of(new AABB(3, 63, 3, 8, 67, 9)), drawnBoxes());

        player.useItemOn(new BlockPos(-5, 63, -5), Direction.UP);
        // A third click starts a new zone, drawn the same way as the first one but around
        // (-5,63,-5).
        assertEquals(List.of(new AABB(new BlockPos(-5, 63, -5)).m_82400_(0.1), new AABB(-5, 63, -5, 1, 65, 1)), drawnBoxes());
        player.useItem(InteractionHand.MAIN_HAND);
        // Using the tool without a target block clears both boxes.
        assertEquals(List.of(), drawnBoxes());
    }

    private List<AABB> drawnBoxes() {
        // The first take throws away boxes left from earlier frames, so the returned list holds
        // only what one fresh frame draws.
        LevelRenderer.takeDrawnBoxes();
        frame();
        return LevelRenderer.takeDrawnBoxes();
    }

    @Test
    void markerSyncShowsAvailableThenActiveQuestOverTheVillagerAndTheMayor() {
        Villager v = villager(VillagerProfession.f_35585_, 3, 3);
        // Forty ticks let the marker sync reach the client before the frame is read.
        tick(40);
        List<String> shown = frame();
        assertTrue(shown.contains("!"), shown::toString);
        assertFalse(shown.contains("?"), shown::toString);

        player.interactOn(v, InteractionHand.MAIN_HAND);
        accepted(v);
        Villager mayor = villager(VillagerProfession.f_35594_, 0, 6); // comes after: v joins no village
        BlockPos lectern = new BlockPos(0, 64, 8);
        // Flag 3 updates neighbours and sends the change to clients.
        level.m_7731_(lectern, Blocks.f_50624_.m_49966_(), 3);
        remember(mayor, MemoryModuleType.f_26360_, lectern);
        MayorManager.get(level).registerMayor(mayor.m_20148_(), lectern);
        tick(40);
        shown = frame();
        assertTrue(shown.contains("?"), shown::toString);
        // v now shows "?", so the single "!" left must be the mayor's.
        assertEquals(1, shown.stream().filter("!"::equals).count(), "only the mayor offers: " + shown);
        assertTrue(shown.contains("Mayor"), shown::toString);
    }
}
