/*
 * Exercises the core quest flow from the player's side. A click on a villager builds an offer,
 * pressing buttons on the rendered screen accepts it or turns it in, and the quest and
 * player-quest managers hold the results the tests inspect. Tests that change QuestConfig values
 * restore them in finally blocks, so later tests see the previous settings. Covered cases are site
 * choice for a jobless villager, save and reload through the world's data file, the cooldown after
 * a finished delivery, and a three-step chain.
 */
package com.lorroza.villagerquest.quest;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BedBlock;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

import com.lorroza.villagerquest.GameTestBase;
import com.lorroza.villagerquest.config.QuestConfig;
import com.lorroza.villagerquest.network.NetworkHandler;
import com.lorroza.villagerquest.network.OpenQuestOfferPacket;
import com.lorroza.villagerquest.network.SubmitDeliveryPacket;

class QuestCoreTest extends GameTestBase {

    /** The player right-clicks the villager; one tick lets the client open what the server sent. */
    private void click(ServerPlayer p, Villager v) {
        p.interactOn(v, InteractionHand.MAIN_HAND);
        tick(1);
    }

    private VillagerQuest questOf(Villager v) {
        // Returns null while the villager has no stored quest, for example before Accept or after
        // a member offer that still waits for its zone.
        return QuestManager.get(level).getQuestForVillager(v.m_20148_());
    }

    /**
     * Two of the three coordinates are compared as closed ranges, so touching edges count: [0,5]
     * and [5,9] share 5 and overlap.
     */
    private static boolean overlap(VillagerQuest a, VillagerQuest b) {
        return a.getMinPos().m_123341_() <= b.getMaxPos().m_123341_() && b.getMinPos().m_123341_() <= a.getMaxPos().m_123341_()
                && a.getMinPos().m_123343_() <= b.getMaxPos().m_123343_() && b.getMinPos().m_123343_() <= a.getMaxPos().m_123343_();
    }

    /**
     * Each reward becomes its count and display name, so two quests' rewards compare as strings.
     */
    private static List<String> rewards(VillagerQuest q) {
        return q.getRewards().stream().map(s -> s.m_41613_() + " " + s.m_41786_().getString()).toList();
    }

    @Test
    void joblessVillagersFirstQuestIsAResidenceWithABedOnLandNoOtherQuestHolds() {
        int minWidth = QuestConfig.MIN_BUILD_WIDTH.get();
        // The old width is saved first and restored in the finally block.
        QuestConfig.MIN_BUILD_WIDTH.set(15); // wide sites, so a site laid over the first one would be likely
        try {
            // A tree canopy over the land, with air below it, stands over the site and is no floor.
            fill(new BlockPos(-48, 70, -48), new BlockPos(48, 70, 48), ForgeRegistries.BLOCKS.getValue(new ResourceLocation("oak_leaves")).m_49966_());
            // A villager with profession NONE and no memories is homeless and jobless, which is
            // why the offer is a Personal Residence with a bed.
            Villager v = villager(VillagerProfession.NONE, 3, 0);
            click(player, v);
            List<String> screen = frame();
            assertTrue(v.m_8077_(), "the villager got a name");
            assertTrue(chat(player).contains(v.m_7755_().getString() + " has nowhere to live and desperately needs a home!"), chat(player)::toString);
            assertTrue(screen.stream().anyMatch(s -> s.matches(".* Bed x\\d+")), screen::toString);
            assertTrue(screen.contains("Type: Personal Residence"), screen::toString);
            press("Accept");
            tick(1);
            assertNull(mc.f_91080_, "Accept closes the screen");
            VillagerQuest first = questOf(v);
            assertTrue(screen.contains(first.getQuestTitle()) && chat(player).contains("Quest: " + first.getQuestTitle()), screen::toString);
            // Every required block must appear on the screen as two spaces, its name, " x" and its
            // count.
            first.getRequiredBlocks().forEach((b, n) -> assertTrue(screen.contains("  " + b.m_49954_().getString() + " x" + n), screen::toString));
            assertEquals(VillagerQuest.QuestType.PERSONAL_RESIDENCE, first.getQuestType());
            assertEquals(64, first.getMinPos().m_123342_(), "the site's floor is the ground");
            assertTrue(first.getRequiredBlocks().keySet().stream().anyMatch(b -> b instanceof BedBlock));
            // -1 means the periodic check has not stamped a start time yet; the save test sees it
            // set to 2400.
            assertEquals(-1, first.getStartGameTime());
            assertEquals(java.util.Set.of(player.m_20148_()), PlayerQuestManager.get(level).getPlayersOnQuest(v.m_20148_()));

            // A second player asks six more jobless villagers at the same spot. With 15-wide
            // sites, each pending offer must still pick land clear of the first site.
            ServerPlayer alex = join("Alex", 0, 5);
            for (int i = 0; i < 6; i++) {
                Villager other = villager(VillagerProfession.NONE, 3, 0);
                click(alex, other);
                VillagerQuest offer = PendingQuestOffer.get(alex.m_20148_(), other.m_20148_());
                assertNotNull(offer, chat(alex)::toString);
                assertFalse(overlap(first, offer), "offered site overlaps the active quest's site");
            }
        } finally {
            QuestConfig.MIN_BUILD_WIDTH.set(minWidth);
        }
    }

    @Test
    void activeQuestSurvivesSaveAndLoadWhileUnreadableEntriesAreSkipped() throws Exception {
        Villager v = villager(VillagerProfession.NONE, 3, 0);
        click(player, v);
        press("Accept");
        for (int i = 0; i < 2400; i++) server.tickServer(); // the validation check stamps the start time
        VillagerQuest q = questOf(v);
        assertEquals(2400, q.getStartGameTime());
        // Stopping the server writes the quest data to disk, so the file can be edited and read
        // back.
        server.stopServer();

        // A second saved entry with a quest type this version does not know.
        Path dir = server.worldDir();
        // Appends an entry whose Type matches no quest type. Loading must skip that entry and
        // still restore the one real quest.
        File file = dir.resolve("data/villagerquest_manager.dat").toFile();
        CompoundTag root = NbtIo.m_128937_(file);
        ListTag quests = root.m_128469_("data").m_128437_("Quests", 10);
        CompoundTag bad = new CompoundTag();
        bad.m_128362_("Villager", UUID.randomUUID());
        bad.m_128365_("Min", NbtUtils.m_129224_(BlockPos.f_121853_));
        bad.m_128365_("Max", NbtUtils.m_129224_(BlockPos.f_121853_));
        bad.m_128359_("Type", "NO_SUCH_TYPE");
        quests.add(bad);
        root.m_128469_("data").m_128365_("Quests", quests);
        NbtIo.m_128944_(root, file);

        // A new server on the same directory reads the edited file, so every field below is
        // checked against the pre-save quest.
        server = new MinecraftServer(dir);
        QuestManager loaded = QuestManager.get(server.m_129783_());
        assertEquals(1, loaded.getActiveQuests().size());
        VillagerQuest r = loaded.getQuestForVillager(v.m_20148_());
        assertEquals(q.getQuestTitle(), r.getQuestTitle());
        assertEquals(q.getQuestType(), r.getQuestType());
        assertEquals(q.getMinPos(), r.getMinPos());
        assertEquals(q.getMaxPos(), r.getMaxPos());
        assertEquals(q.getRequiredBlocks(), r.getRequiredBlocks());
        assertEquals(rewards(q), rewards(r));
        assertEquals(q.getAmenities(), r.getAmenities());
        assertEquals(2400, r.getStartGameTime());
        assertTrue(PlayerQuestManager.get(server.m_129783_()).getPlayersOnQuest(v.m_20148_()).contains(player.m_20148_()));
    }

    @Test
    void villagerOnCooldownOffersNothingUntilTheCooldownEnds() {
        int cooldown = QuestConfig.QUEST_COOLDOWN_SECONDS.get();
        // The old cooldown is saved first and restored in the finally block.
        QuestConfig.QUEST_COOLDOWN_SECONDS.set(5);
        try {
            Villager v = villager(VillagerProfession.NONE, 3, 0);
            remember(v, MemoryModuleType.f_26359_, new BlockPos(3, 64, 3));
            remember(v, MemoryModuleType.f_26360_, new BlockPos(4, 64, 3));
            click(player, v); // housed and employed: a decoration delivery
            press("Accept");
            VillagerQuest q = questOf(v);
            assertEquals(VillagerQuest.QuestType.DELIVERY, q.getQuestType());
            // Gives the player exactly the required blocks as items, so the delivery packet finds
            // everything it asks for.
            q.getRequiredBlocks().forEach((b, n) -> player.m_150109_().m_36054_(new ItemStack(b.m_5456_(), n)));
            NetworkHandler.INSTANCE.sendToServer(new SubmitDeliveryPacket(v.m_20148_()));
            assertTrue(chat(player).contains("Delivery complete! Thanks for the supplies!"), chat(player)::toString);

            int offers = received(player, OpenQuestOfferPacket.class).size();
            // Within the cooldown, a click prints the refusal, sends no new offer packet and
            // leaves no pending offer.
            click(player, v);
            List<String> chat = chat(player);
            assertEquals("This villager recently completed a project. Come back later!", chat.get(chat.size() - 1));
            assertEquals(offers, received(player, OpenQuestOfferPacket.class).size());
            assertNull(PendingQuestOffer.get(player.m_20148_(), v.m_20148_()));

            // 100 ticks are 5 seconds at 20 ticks a second, so the cooldown has run out and the
            // next click sends one more offer.
            tick(100);
            click(player, v);
            assertEquals(offers + 1, received(player, OpenQuestOfferPacket.class).size(), chat(player)::toString);
        } finally {
            QuestConfig.QUEST_COOLDOWN_SECONDS.set(cooldown);
        }
    }

    @Test
    void chainsThirdStepIsItsLast() {
        Villager farmer = villager(VillagerProfession.f_35590_, 3, 0);
        // Each pass expects step N of 3, builds the required blocks inside the site, turns in, and
        // lets 200 ticks pass before the next click.
        for (int step = 1; step <= 3; step++) {
            click(player, farmer);
            assertTrue(chat(player).contains("[Chain Quest] The Farmer's Journey (" + step + "/3)"), chat(player)::toString);
            press("Accept");
            VillagerQuest q = questOf(farmer);
            // Walks the site's positions in order, shared by every required block type, so no two
            // placements use the same spot.
            Iterator<BlockPos> spots = BlockPos.m_121940_(q.getMinPos(), q.getMaxPos()).iterator();
            q.getRequiredBlocks().forEach((b, n) -> {
                for (int i = 0; i < n; i++) {
                    BlockPos at = spots.next().m_7949_();
                    while (!level.m_8055_(at).m_60795_()) at = spots.next().m_7949_();
                    player.placeBlock(at, b.m_49966_());
                }
            });
            click(player, farmer);
            press("Turn In");
            tick(200);
        }
        List<String> chat = chat(player);
        assertTrue(chat.stream().anyMatch(s -> s.startsWith("Next chapter unlocked: ") && s.endsWith("(3/3)")), chat::toString);
        assertTrue(chat.contains("★ Chain Complete: The Farmer's Journey! You have transformed this village."), chat::toString);

        click(player, farmer); // no fourth step: the farmer trades as usual
        assertInstanceOf(MerchantMenu.class, player.f_36096_);
        // An unchanged chat size shows the click after the last step printed nothing new.
        assertEquals(chat.size(), chat(player).size());
    }

}
