/*
 * Runs the quest loop the way a player meets it: clicks on villagers, presses named buttons on the
 * client screens, ticks, then checks chat, saved quests, inventories and reputation. click
 * interacts and ticks once so screens and packets arrive before the next step. active builds a
 * quest straight into QuestManager and PlayerQuestManager, as an accepted offer would leave it, so
 * later steps can start mid-quest. Some tests rebind mc to another player's client, and each later
 * press is then made as that player.
 */
package com.lorroza.villagerquest.handler;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

import com.lorroza.villagerquest.GameTestBase;
import com.lorroza.villagerquest.config.QuestConfig;
import com.lorroza.villagerquest.network.CancelQuestPacket;
import com.lorroza.villagerquest.network.NetworkHandler;
import com.lorroza.villagerquest.network.SyncActiveQuestPacket;
import com.lorroza.villagerquest.quest.BuildingAreaManager;
import com.lorroza.villagerquest.quest.BuildingOwnershipManager;
import com.lorroza.villagerquest.quest.PendingQuestOffer;
import com.lorroza.villagerquest.quest.PlayerQuestManager;
import com.lorroza.villagerquest.quest.QuestManager;
import com.lorroza.villagerquest.quest.VillagerQuest;
import com.lorroza.villagerquest.quest.VillagerQuest.QuestType;
import com.lorroza.villagerquest.quest.VillagerQuestStatus;
import com.lorroza.villagerquest.reputation.Faction;
import com.lorroza.villagerquest.reputation.FactionReputationManager;

/** The quest loop as a player meets it: offer, accept or decline, build, turn in, deliver, cancel, trade. */
class QuestLoopTest extends GameTestBase {
    /**
     * The site is inclusive: 10 - 4 + 1 = 7 wide and deep, 68 - 64 + 1 = 5 high, which the screen
     * shows as "Size: 7 x 7 x 5".
     */
    static final BlockPos MIN = new BlockPos(4, 64, 4), MAX = new BlockPos(10, 68, 10);

    void click(ServerPlayer p, Villager v) {
        p.interactOn(v, InteractionHand.MAIN_HAND);
        // One tick lets the interaction's packets and screen reach the client before the next
        // press.
        tick(1);
    }

    QuestManager quests() { return QuestManager.get(level); }

    int rep(ServerPlayer p) { return FactionReputationManager.get(level).getRep(p, Faction.VILLAGER); }

    /**
     * Counts the item across the player's whole inventory.
     */
    int count(ServerPlayer p, Item item) { return p.m_150109_().m_18947_(item); }

    /** A quest already accepted by the given architects (saved state as QuestResponsePacket leaves it). */
    VillagerQuest active(Villager v, QuestType type, BlockPos min, BlockPos max, Map<Block, Integer> reqs,
            List<String> amenities, ItemStack reward, ServerPlayer... architects) {
        // Amenities go into a mutable copy; the reward becomes the quest's one reward stack.
        VillagerQuest q = new VillagerQuest(v.m_20148_(), min, max, type, "Test Project", reqs,
                new ArrayList<>(amenities), List.of(reward));
        quests().addQuest(q);
        // Each listed player is assigned to the quest, so several players can share one site.
        for (ServerPlayer p : architects) PlayerQuestManager.get(level).assignQuest(p.m_20148_(), v.m_20148_());
        return q;
    }

    @Test
    void housedVillagerAsksForWorkplaceAndSettledOneHasEverything() {
        Villager housed = villager(VillagerProfession.f_35585_, 3, 0);
        // With only the HOME memory set, the offer asked for is a workplace.
        remember(housed, MemoryModuleType.f_26359_, new BlockPos(20, 64, 20));
        click(player, housed);
        assertEquals(QuestType.WORKPLACE, PendingQuestOffer.get(player.m_20148_(), housed.m_20148_()).getQuestType());
        assertTrue(chat(player).contains(housed.m_7755_().getString() + " has a home but no place to work."));

        Villager settled = villager(VillagerProfession.f_35585_, -3, 0);
        remember(settled, MemoryModuleType.f_26359_, new BlockPos(20, 64, 20));
        remember(settled, MemoryModuleType.f_26360_, new BlockPos(22, 64, 20));
        // Raising the decoration count to the configured maximum leaves nothing to offer, not even
        // a decoration delivery.
        for (int i = 0; i < QuestConfig.MAX_HOME_DECORATIONS.get(); i++)
            VillagerQuestStatus.get(level).incrementDecorationCount(settled.m_20148_());
        click(player, settled);
        assertTrue(chat(player).contains("Villager has everything they need right now."), chat(player).toString());
        assertNull(PendingQuestOffer.get(player.m_20148_(), settled.m_20148_()));
    }

    @Test
    void homelessVillagerIsSentToVacantResidence() {
        Villager former = villager(VillagerProfession.f_35585_, 30, 30);
        BuildingOwnershipManager bom = BuildingOwnershipManager.get(level);
        bom.registerBuilding(new VillagerQuest(former.m_20148_(), new BlockPos(20, 64, 20), new BlockPos(26, 68, 26),
                QuestType.PERSONAL_RESIDENCE, "Old House", Map.of(), List.of(), List.of()), former.m_20148_(), 0);
        // Once the former owner's house is vacant, the homeless villager below is given it instead
        // of a build quest.
        bom.markVillagerBuildingsVacant(former.m_20148_());

        Villager v = villager(VillagerProfession.f_35585_, 3, 0);
        click(player, v);
        assertTrue(chat(player).contains("This villager has been directed to a vacant home nearby."), chat(player).toString());
        assertTrue(bom.hasResidence(v.m_20148_()));
        // The house is assigned at once, so no quest offer is left pending.
        assertNull(PendingQuestOffer.get(player.m_20148_(), v.m_20148_()), "no quest offered");
    }

    @Test
    void tradeScreenQuestButtonOffersTheQuestThatAcceptMakesAndTakesItsDelivery() {
        Villager farmer = villager(VillagerProfession.f_35590_, 3, 0);
        remember(farmer, MemoryModuleType.f_26359_, new BlockPos(20, 64, 20));
        remember(farmer, MemoryModuleType.f_26360_, new BlockPos(22, 64, 20));
        // Chain quests are on here, so the first click opens the farmer's chain offer, not plain
        // trading.
        click(player, farmer); // the farmer's story chain is offered first
        assertTrue(chat(player).contains("[Chain Quest] The Farmer's Journey (1/3)"), chat(player).toString());
        press("Trade");
        tick(1);
        assertTrue(player.f_36096_ instanceof MerchantMenu);
        // The Quest button on the merchant screen makes a new offer, the decoration delivery, kept
        // as the pending offer.
        press("Quest");
        tick(1);
        VillagerQuest shown = PendingQuestOffer.get(player.m_20148_(), farmer.m_20148_());
        assertNotNull(shown, "the trade-screen offer is kept");
        assertEquals("Decoration: Garden Beautification", shown.getQuestTitle());
        List<String> screen = frame();
        assertTrue(screen.contains("Decoration: Garden Beautification") && screen.contains("Type: Delivery"), screen.toString());
        press("Accept");
        tick(1);
        // The accepted quest is the very object shown, not a rebuilt copy.
        assertSame(shown, quests().getQuestForVillager(farmer.m_20148_()), "accepting makes the quest shown");

        // Gives the player exactly the required count of each item, so the delivery can succeed.
        shown.getRequiredBlocks().forEach((b, n) -> player.m_150109_().m_36054_(new ItemStack(b.m_5456_(), n)));
        player.closeContainer();
        click(player, farmer);
        press("Trade");
        tick(1);
        press("Quest");
        tick(1);
        press("Deliver");
        tick(1);
        assertTrue(chat(player).contains("Delivery complete! Thanks for the supplies!"), chat(player).toString());
        assertFalse(quests().hasActiveQuest(farmer.m_20148_()));
    }

    @Test
    void acceptKeepsTheOfferAndDeclineClearsIt() {
        Villager first = villager(VillagerProfession.f_35585_, 3, 0);
        click(player, first);
        // Decline removes the pending offer and creates no quest.
        press("Decline");
        tick(1);
        assertNull(PendingQuestOffer.get(player.m_20148_(), first.m_20148_()));
        assertFalse(quests().hasActiveQuest(first.m_20148_()));

        Villager v = villager(VillagerProfession.f_35585_, -3, 0);
        click(player, v);
        VillagerQuest offered = PendingQuestOffer.get(player.m_20148_(), v.m_20148_());
        press("Accept");
        tick(1);
        assertSame(offered, quests().getQuestForVillager(v.m_20148_()));
        assertEquals(java.util.Set.of(player.m_20148_()), PlayerQuestManager.get(level).getPlayersOnQuest(v.m_20148_()));
        assertNull(PendingQuestOffer.get(player.m_20148_(), v.m_20148_()));
        // Accepting sends exactly one sync, which fills the tracker drawn in the next frame.
        assertEquals(1, received(player, SyncActiveQuestPacket.class).size());
        assertTrue(frame().contains(offered.getQuestTitle()), "the quest tracker shows the quest");
    }

    @Test
    void activeQuestReopensForArchitectAndIsTakenForOthers() {
        Villager v = villager(VillagerProfession.f_35585_, 3, 0);
        active(v, QuestType.PERSONAL_RESIDENCE, MIN, MAX, Map.of(Blocks.f_50705_, 4), List.of(),
                new ItemStack(Items.f_42616_, 5), player);
        click(player, v);
        List<String> screen = frame();
        assertTrue(screen.contains("Size: 7 x 7 x 5"), screen.toString());
        // Reopening an active quest syncs the site again, with one packet since it was set up
        // directly.
        assertEquals(1, received(player, SyncActiveQuestPacket.class).size(), "the site is synced again");
        press("Turn In"); // exists only on the architect's active screen

        ServerPlayer alex = join("Alex", 1, 1);
        alex.interactOn(v, InteractionHand.MAIN_HAND);
        // Alex gets only this refusal line, with no offer or screen.
        assertEquals(List.of("This villager is already working with another architect!"), chat(alex));
    }

    @Test
    void turnInRefusesIncompleteBuildThenRunsCeremony() {
        Villager v = villager(VillagerProfession.f_35585_, 3, 0);
        VillagerQuest q = active(v, QuestType.PERSONAL_RESIDENCE, MIN, MAX, Map.of(Blocks.f_50705_, 4), List.of(),
                new ItemStack(Items.f_42616_, 5), player);
        click(player, v);
        press("Turn In");
        tick(1);
        // Nothing is placed yet, so all 4 planks are reported missing.
        assertTrue(chat(player).containsAll(List.of("Structure Incomplete:", "- Missing: 4x Oak Planks")), chat(player).toString());
        assertFalse(q.isCompleted());

        // The planks go at x 10, the site's east edge, with z from 4 to 7, all inside the bounds.
        for (int i = 0; i < 4; i++) player.placeBlock(MIN.m_7918_(6, 0, i), Blocks.f_50705_.m_49966_());
        click(player, v);
        press("Turn In");
        tick(1);
        assertTrue(chat(player).contains("The villager is inspecting your work..."));
        assertTrue(q.isCompleted());
        // The 200 ticks let the ceremony finish, after which the listed blocks must stand at fixed
        // offsets from MIN.
        tick(200);
        assertEquals(Blocks.f_50091_, level.m_8055_(MIN.m_7918_(2, 0, 2)).m_60734_());
        assertEquals(Blocks.f_50087_, level.m_8055_(MIN.m_7918_(1, 0, 1)).m_60734_());
        assertEquals(Blocks.f_50081_, level.m_8055_(MIN.m_7918_(3, 1, 3)).m_60734_());
        assertEquals(5, count(player, Items.f_42616_));
        // Reputation starts at 0, so 10 is the whole gain from this completion.
        assertEquals(10, rep(player));
        assertTrue(chat(player).contains("\u2713 Quest Completed!"));
        assertTrue(BuildingOwnershipManager.get(level).hasResidence(v.m_20148_()));
        assertFalse(quests().hasActiveQuest(v.m_20148_()));
        assertFalse(PlayerQuestManager.get(level).hasActiveQuest(player.m_20148_()));
    }

    @Test
    void opinionRatesProgressAndListsWhatIsMissing() {
        Villager v = villager(VillagerProfession.f_35585_, 3, 0);
        active(v, QuestType.PERSONAL_RESIDENCE, MIN, MAX, Map.of(Blocks.f_50069_, 10), List.of(),
                new ItemStack(Items.f_42616_, 5), player);
        // Six of ten stone placed gives the "Good progress" line and 4 still needed.
        for (int i = 0; i < 6; i++) player.placeBlock(MIN.m_7918_(6, 0, i), Blocks.f_50069_.m_49966_());
        click(player, v);
        press("Opinion");
        tick(1);
        assertTrue(chat(player).containsAll(List.of("General Feeling: Good progress! The structure is taking shape.",
                "- Still need 4 more Stone (6/10)")), chat(player).toString());
    }

    @Test
    void cancelCostsReputationFreesSiteAndTellsCoArchitect() {
        Villager v = villager(VillagerProfession.f_35585_, 3, 0);
        ServerPlayer alex = join("Alex", 1, 1);
        FactionReputationManager.get(level).changeRep(player, Faction.VILLAGER, 40, "test");
        active(v, QuestType.PERSONAL_RESIDENCE, MIN, MAX, Map.of(Blocks.f_50705_, 4), List.of(),
                new ItemStack(Items.f_42616_, 5), player, alex);
        assertFalse(BuildingAreaManager.get(level).isAreaFree(MIN, MAX));
        // Bob's client sends the cancel; Bob is not on the quest, so the quest must survive.
        mc = Minecraft.startIntegrated(server, join("Bob", 2, 2)); // Bob's client: Bob is not on the quest
        NetworkHandler.INSTANCE.sendToServer(new CancelQuestPacket(v.m_20148_()));
        assertTrue(quests().hasActiveQuest(v.m_20148_()), "cancelled by a player not on the quest");
        mc = Minecraft.startIntegrated(server, player);
        click(player, v);
        press("Cancel");
        tick(1);
        // From 40 earned reputation, the cancel costs 15 and leaves 25.
        assertEquals(25, rep(player));
        // The expected message begins with a space.
        assertTrue(chat(player).contains(" Project cancelled. The land is now free."), chat(player).toString());
        assertTrue(chat(alex).contains("A quest you shared was cancelled by Steve."));
        // Alex receives one sync, the one that clears the cancelled quest.
        assertEquals(1, received(alex, SyncActiveQuestPacket.class).size());
        assertFalse(quests().hasActiveQuest(v.m_20148_()));
        assertFalse(PlayerQuestManager.get(level).hasActiveQuest(alex.m_20148_()));
        assertTrue(BuildingAreaManager.get(level).isAreaFree(MIN, MAX));
    }

    @Test
    void deliveringGoodsConsumesThemAndDecoratesTheHome() {
        Villager v = villager(VillagerProfession.f_35585_, 3, 0);
        BlockPos homeMin = new BlockPos(-12, 64, -12), homeMax = new BlockPos(-8, 66, -8);
        // Lays a 5x5 grass floor at y 63, from homeMin one block down to homeMax three blocks
        // down, under the home.
        fill(homeMin.m_7495_(), homeMax.m_7918_(0, -3, 0), ForgeRegistries.BLOCKS.getValue(new ResourceLocation("grass_block")).m_49966_());
        BuildingOwnershipManager.get(level).registerBuilding(new VillagerQuest(v.m_20148_(), homeMin, homeMax,
                QuestType.PERSONAL_RESIDENCE, "Home", Map.of(), List.of(), List.of()), v.m_20148_(), 0);
        // Both corners are the origin because a delivery has no site.
        active(v, QuestType.DELIVERY, BlockPos.f_121853_, BlockPos.f_121853_, Map.of(Blocks.f_50111_, 4),
                List.of("DECORATION"), new ItemStack(Items.f_42616_, 3), player);
        player.m_150109_().m_36054_(new ItemStack(Blocks.f_50111_.m_5456_(), 4));
        click(player, v);
        press("Deliver");
        tick(1);
        assertEquals(0, count(player, Blocks.f_50111_.m_5456_()));
        assertEquals(3, count(player, Items.f_42616_));
        // Reputation starts at 0, so 5 is the delivery's gain.
        assertEquals(5, rep(player));
        assertTrue(chat(player).contains("Delivery complete! Thanks for the supplies!"));
        assertFalse(quests().hasActiveQuest(v.m_20148_()));
        assertEquals(1, VillagerQuestStatus.get(level).getDecorationCount(v.m_20148_()));
        int flowers = 0;
        for (BlockPos p : BlockPos.m_121940_(homeMin, homeMax)) if (level.m_8055_(p).m_60734_() == Blocks.f_50111_) flowers++;
        // Of the 4 delivered flowers, 2 are placed inside the home bounds.
        assertEquals(2, flowers, "two of each delivered kind placed in the home");
    }

    @Test
    void tradeButtonOpensTradingUnlessAnotherPlayerTrades() {
        Villager v = villager(VillagerProfession.f_35585_, 5, 0);
        ServerPlayer alex = join("Alex", 6, 1);
        v.m_7189_(alex);
        v.m_45301_(alex, v.m_5446_(), 1);
        click(player, v);
        press("Trade");
        tick(1);
        // Alex is already trading with the villager, so Steve's Trade press opens no merchant
        // menu.
        assertFalse(player.f_36096_ instanceof MerchantMenu, "the villager trades with Alex");

        // Clearing the trading player frees the villager; the screen Steve opened is still up, so
        // Trade can be pressed again.
        v.m_7189_(null);
        press("Trade");
        tick(1);
        assertTrue(player.f_36096_ instanceof MerchantMenu);
        // The villager's trading player is now Steve.
        assertSame(player, v.m_7962_());
    }
}
