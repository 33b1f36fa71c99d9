/*
 * Drives the mayor, zoning tool, village map, village joining and compat hooks through a simulated
 * server. Each test builds a small village with helpers that place blocks, spawn villagers and
 * seed their brain memories. It then acts as the player by interacting, using items or sending
 * packets, and checks the chat lines, open menu, sent packets and manager state that follow. State
 * is shared through the per-level managers (MayorManager, ZoneManager, QuestManager,
 * PlayerQuestManager, FactionReputationManager), so a mayor must be registered before the player
 * talks to it. ModList.setOtherMods switches the compat mods on, so behaviour can be compared with
 * and without them.
 */
package com.lorroza.villagerquest.mayor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

import com.lorroza.villagerquest.GameTestBase;
import com.lorroza.villagerquest.ModItems;
import com.lorroza.villagerquest.network.CancelQuestPacket;
import com.lorroza.villagerquest.network.NetworkHandler;
import com.lorroza.villagerquest.network.OpenQuestOfferPacket;
import com.lorroza.villagerquest.network.QuestResponsePacket;
import com.lorroza.villagerquest.quest.PlayerQuestManager;
import com.lorroza.villagerquest.quest.QuestManager;
import com.lorroza.villagerquest.quest.VillagerQuest;
import com.lorroza.villagerquest.quest.ZoneManager;
import com.lorroza.villagerquest.reputation.Faction;
import com.lorroza.villagerquest.reputation.FactionReputationManager;

/** J15-J20 and J33: the mayor, the village name, the zoning tool, the village map, joining, compat hooks. */
class MayorAndZoningTest extends GameTestBase {

    /** A housed librarian registered as mayor of a lectern at (x,64,z), standing beside it. */
    private Villager mayor(int x, int z) {
        // The villager is spawned one block further along x and remembers two positions: this
        // block and one two blocks further along x. Those two memories keep the mayor out of the
        // homeless and unemployed counts, as the status test shows with 5 villagers and 4 of each.
        BlockPos lectern = new BlockPos(x, 64, z);
        level.m_7731_(lectern, Blocks.f_50624_.m_49966_(), 3);
        Villager m = villager(VillagerProfession.f_35594_, x + 1, z);
        remember(m, MemoryModuleType.f_26360_, lectern);
        remember(m, MemoryModuleType.f_26359_, new BlockPos(x + 2, 64, z));
        MayorManager.get(level).registerMayor(m.m_20148_(), lectern);
        return m;
    }

    private void hold(Item item) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
    }

    /**
     * Calls add up: 1599 followed by 1 reaches the 1600 at which the zoning tool stops refusing.
     */
    private void rep(int amount) {
        FactionReputationManager.get(level).changeRep(player, Faction.VILLAGER, amount, "test");
    }

    private List<ZoneManager.Zone> zones() {
        // Copying fixes the list at call time, so later zone changes need a fresh call to zones().
        return List.copyOf(ZoneManager.get(level).getAllZones());
    }

    @Test
    void talkingToTheMayorGivesToolThenTradeThenHousingProjectThatAcceptStarts() {
        Villager m = mayor(0, 3);
        fill(new BlockPos(10, 64, 10), new BlockPos(15, 64, 10), Blocks.f_50066_.m_49966_()); // 3 beds
        // The first talk hands over the tool and still opens trading. A quest offer only comes
        // once the village has a need and a free zone exists.
        player.interactOn(m, InteractionHand.MAIN_HAND);
        assertEquals(1, player.m_150109_().m_18947_(ModItems.ZONING_TOOL.get()));
        assertTrue(chat(player).contains("The Mayor welcomes you and hands you a Zoning Tool!"));
        assertTrue(chat(player).contains("Our village is thriving!"));
        assertInstanceOf(MerchantMenu.class, player.f_36096_);

        // The homeless villager gives the village a housing need, and Plaza gives the project a
        // free zone. With both in place, the next talk sends an offer instead of opening trading.
        villager(VillagerProfession.f_35585_, 5, 5); // homeless
        ZoneManager.get(level).createZone("Plaza", new BlockPos(-20, 64, -20), new BlockPos(-14, 73, -14), null,
                ZoneManager.ZoneType.PLAYER_DEFINED);
        player.interactOn(m, InteractionHand.MAIN_HAND);
        assertEquals(1, player.m_150109_().m_18947_(ModItems.ZONING_TOOL.get()), "the tool is given once");
        assertEquals(1, received(player, OpenQuestOfferPacket.class).size());
        String title = "Village Housing Project (Mayor's Request)";
        assertTrue(frame().contains(title), frame().toString());
        // Accepting stores the quest under the mayor's UUID and marks the player as on an active
        // quest.
        press("Accept");
        VillagerQuest quest = QuestManager.get(level).getQuestForVillager(m.m_20148_());
        assertNotNull(quest);
        assertEquals(title, quest.getQuestTitle());
        assertEquals(VillagerQuest.QuestType.PERSONAL_RESIDENCE, quest.getQuestType());
        assertTrue(PlayerQuestManager.get(level).hasActiveQuest(player.m_20148_()));
        assertEquals(new BlockPos(-20, 64, -20), quest.getMinPos(), "the project is placed in the zone");
        assertFalse(ZoneManager.get(level).getZone("Plaza").isAvailable(), "the running project holds its zone");

        // The analysis covers a radius of 64 around the lectern. Each of the ten generated HOUSING
        // quests must avoid the Plaza corner already taken, and its first reward stack must hold
        // 48 to 79 items.
        VillageNeedsAnalyzer.VillageAnalysis analysis = VillageNeedsAnalyzer.analyzeVillage(level, new BlockPos(0, 64, 3), 64);
        for (int i = 0; i < 10; i++) {
            VillagerQuest next = MayorQuestGenerator.generateQuestForNeed(m, level, VillageNeedsAnalyzer.VillageNeed.HOUSING, analysis);
            assertNotEquals(quest.getMinPos(), next.getMinPos(), "a second project is not placed in the zone in use");
            int pay = next.getRewards().get(0).m_41613_();
            assertTrue(pay >= 48 && pay <= 79, "a critical need pays 48..79 emeralds first, got " + pay);
        }
    }

    @Test
    void shiftClickingTheMayorShowsTheVillageStatus() {
        Villager m = mayor(0, 3);
        // These four memory-less villagers at x -5 and z 0, 2, 4, 6, together with the mayor, give
        // the population of 5.
        for (int i = 0; i < 4; i++) villager(VillagerProfession.f_35585_, -5, i * 2);
        // With shift held, the talk prints the status only: no offer packet is sent and no trading
        // menu opens.
        player.setShiftKeyDown(true);
        player.interactOn(m, InteractionHand.MAIN_HAND);
        List<String> lines = chat(player);
        for (String l : List.of("=== Village Status ===", "Population: 5 villagers", "! Homeless: 4", "Unemployed: 4",
                "Workstations: 1", "Food Sources: 1", "Urgent Needs:", "- Homeless villagers need housing",
                "Recommended:", "- Village needs food production", "- Village needs metal working",
                "- Village needs knowledge center"))
            assertTrue(lines.contains(l), l + " in " + lines);
        assertEquals(0, received(player, OpenQuestOfferPacket.class).size());
        assertFalse(player.f_36096_ instanceof MerchantMenu);
    }

    @Test
    void aNamedNameTagOnTheMayorsLecternNamesTheVillage() {
        Villager m = mayor(0, 3);
        // The farmer is made a citizen first, so the village name reaches a member's display name
        // as well as the mayor's.
        Villager farmer = villager(VillagerProfession.f_35590_, 4, 4);
        MayorManager mm = MayorManager.get(level);
        mm.addVillagerToVillage(farmer.m_20148_(), m.m_20148_());
        // The custom name on this stack becomes the village name once it is used on the mayor's
        // block at (0,64,3), and the stack is consumed.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42656_).m_41714_(Component.m_237113_("Oakvale")));
        player.useItemOn(new BlockPos(0, 64, 3), Direction.UP);
        assertEquals("Oakvale", mm.getVillageName(m.m_20148_()));
        assertTrue(player.m_21205_().m_41619_(), "the tag is used up");
        assertEquals("Mayor of Oakvale", plain(m.m_7755_().getString()));
        assertEquals("Farmer from Oakvale", plain(farmer.m_7755_().getString()));
        assertTrue(chat(player).contains("★ Village named: Oakvale"));

        player.useItemOn(new BlockPos(0, 64, 3), Direction.UP); // empty hand: the lectern's info
        // Citizens counts the farmer alone, while Population adds the mayor: 1 + 1 = 2.
        assertTrue(chat(player).containsAll(List.of("Village: Oakvale", "Citizens: 1", "Population: 2")), chat(player).toString());
    }

    @Test
    void twoCornersWithTheZoningToolMakeAZone() {
        rep(1600);
        hold(ModItems.ZONING_TOOL.get());
        // The first click only stores a corner; the second click creates the zone from the two
        // corners.
        player.useItemOn(new BlockPos(0, 64, 0), Direction.UP);
        assertTrue(chat(player).contains("First corner set at: 0, 64, 0"));
        player.useItemOn(new BlockPos(6, 72, 8), Direction.UP);
        assertEquals(1, zones().size());
        ZoneManager.Zone z = zones().get(0);
        assertEquals(new BlockPos(0, 64, 0), z.getMin());
        assertEquals(new BlockPos(6, 72, 8), z.getMax());
        assertEquals(ZoneManager.ZoneType.PLAYER_DEFINED, z.getType());
        // Size is inclusive on every axis: 6-0+1 = 7, 72-64+1 = 9, 8-0+1 = 9.
        assertTrue(chat(player).contains("Size: 7x9x9"), chat(player).toString());
    }

    @Test
    void anAcceptedMemberQuestStartsInTheZoneMarkedNext() {
        Villager m = mayor(-10, -10);
        Villager v = villager(VillagerProfession.f_35585_, 3, -3);
        MayorManager.get(level).addVillagerToVillage(v.m_20148_(), m.m_20148_());
        // Accepting a member's offer does not start the quest yet. It waits for a zone to be
        // marked, so v has no quest at this point.
        NetworkHandler.INSTANCE.sendToServer(new QuestResponsePacket(v.m_20148_(), true));
        assertTrue(chat(player).contains("Quest accepted! Use your Zoning Tool to mark the build area."), chat(player).toString());
        assertNull(QuestManager.get(level).getQuestForVillager(v.m_20148_()));

        hold(ModItems.ZONING_TOOL.get()); // rep 0: the pending quest lets the tool work
        // The two clicked corners become the quest site exactly, and the quest starts with its
        // block list filled.
        player.useItemOn(new BlockPos(2, 64, 2), Direction.UP);
        player.useItemOn(new BlockPos(10, 70, 9), Direction.UP);
        VillagerQuest quest = QuestManager.get(level).getQuestForVillager(v.m_20148_());
        assertNotNull(quest);
        assertEquals(new BlockPos(2, 64, 2), quest.getMinPos());
        assertEquals(new BlockPos(10, 70, 9), quest.getMaxPos());
        assertFalse(quest.getRequiredBlocks().isEmpty());
        assertTrue(PlayerQuestManager.get(level).hasActiveQuest(player.m_20148_()));
        assertTrue(chat(player).contains("Village quest started!"));

        // Shift-using the tool on a block inside the site reports its zone's state. The map then
        // lists that zone by its generated name as In Use.
        rep(1600);
        player.setShiftKeyDown(true);
        player.useItemOn(new BlockPos(5, 66, 5), Direction.UP);
        assertTrue(chat(player).contains("Status: Assigned to Quest"), chat(player).toString());
        hold(ModItems.VILLAGE_MAP.get());
        player.useItem(InteractionHand.MAIN_HAND);
        assertTrue(chat(player).contains("  " + zones().get(0).getName() + " In Use"), chat(player).toString());

        // Cancelling the quest releases its zone.
        NetworkHandler.INSTANCE.sendToServer(new CancelQuestPacket(v.m_20148_()));
        assertTrue(zones().get(0).isAvailable(), "the zone is free once its quest ends");
    }

    @Test
    void theZoningToolRefusesLowRepBadSizesAndOverlaps() {
        hold(ModItems.ZONING_TOOL.get());
        rep(1599);
        // At 1599 the tool answers with the locked message and sets no corner. Adding 1 turns the
        // next click into a first corner.
        player.useItemOn(new BlockPos(0, 64, 0), Direction.UP);
        assertTrue(chat(player).get(chat(player).size() - 1).startsWith("The Zoning Tool is locked."), chat(player).toString());
        rep(1);
        player.useItemOn(new BlockPos(0, 64, 0), Direction.UP);
        player.useItemOn(new BlockPos(50, 66, 4), Direction.UP); // 51 wide
        assertTrue(chat(player).contains("Zone too large! Maximum size: 50x50x50"));
        // A refused pair leaves no corner pending, so this click starts a new pair. The zone
        // (0,64,0) to (4,65,4) is only 65-64+1 = 2 high.
        player.useItemOn(new BlockPos(0, 64, 0), Direction.UP);
        player.useItemOn(new BlockPos(4, 65, 4), Direction.UP); // 2 high
        assertTrue(chat(player).contains("Zone too small! Minimum size: 3x3x3"));
        assertEquals(0, zones().size());

        player.useItemOn(new BlockPos(0, 64, 0), Direction.UP);
        player.useItemOn(new BlockPos(49, 66, 2), Direction.UP); // 50 wide: the largest allowed
        // The corner (0,66,0) lies inside the first zone (x 0..49, 64..66 high, z 0..2), so the
        // second zone is refused and only one zone exists.
        player.useItemOn(new BlockPos(-3, 64, -3), Direction.UP);
        player.useItemOn(new BlockPos(0, 66, 0), Direction.UP); // shares the corner block
        assertTrue(chat(player).contains("Failed to create zone! Zone may overlap with existing zone."));
        assertEquals(1, zones().size());
    }

    @Test
    void theVillageMapShowsTheNearestVillage() {
        // The mayor's lectern at (30,64,0) is 30 blocks along +x from the player at the origin,
        // which the map reports as East.
        mayor(30, 0);
        // The corners give 4-0+1 = 5, 68-64+1 = 5 and 14-10+1 = 5, matching the expected 5x5x5.
        // The zone lies on the +z side of the player, which is reported as South.
        ZoneManager.get(level).createZone("Plaza", new BlockPos(0, 64, 10), new BlockPos(4, 68, 14), null,
                ZoneManager.ZoneType.PLAYER_DEFINED);
        hold(ModItems.VILLAGE_MAP.get());
        player.useItem(InteractionHand.MAIN_HAND);
        List<String> lines = chat(player);
        for (String l : List.of("Nearest Village: 30 blocks away", "Direction: East", "Location: 30, 64, 0",
                "  Plaza Available", "    Distance: 12 blocks South", "    Size: 5x5x5", "Your Position: 0, 64, 0"))
            assertTrue(lines.contains(l), l + " in " + lines);
    }

    @Test
    void aVillagerJoinsTheNearestVillageOnTheSixThousandthTick() {
        Villager m = mayor(0, 2);
        MayorManager mm = MayorManager.get(level);
        mm.setVillageName(m.m_20148_(), "Oakvale");
        Villager v = villager(VillagerProfession.f_35595_, 100, 0);
        // The first tick reaches 5999, where v has not joined yet. The second tick reaches 6000,
        // where v joins the only mayor's village even 100 blocks away.
        level.setGameTime(5998);
        tick(1);
        assertFalse(mm.isVillageMember(v.m_20148_()));
        tick(1);
        assertEquals(6000, level.m_46467_());
        assertEquals(m.m_20148_(), mm.getVillageForVillager(v.m_20148_()));
        assertEquals("Mason from Oakvale", plain(v.m_7755_().getString()));
        assertFalse(mm.isVillageMember(m.m_20148_()), "the mayor is not its own member");
    }

    @Test
    void biomesOPlentyRedwoodGivesTheRedwoodPalette() {
        // Sets the redwood biome over a box around both villagers spawned below. Until the mod id
        // is reported as loaded, the offer text still shows the Plains palette.
        level.setBiome(new BlockPos(-48, 0, -48), new BlockPos(48, 128, 48),
                ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("biomesoplenty", "redwood_forest")));
        player.interactOn(villager(VillagerProfession.f_35585_, 3, 3), InteractionHand.MAIN_HAND);
        assertTrue(chat(player).stream().anyMatch(l -> l.contains("(Plains)")), "without the mod: " + chat(player));
        ModList.setOtherMods("biomesoplenty");
        player.interactOn(villager(VillagerProfession.f_35585_, -3, -3), InteractionHand.MAIN_HAND);
        assertTrue(chat(player).stream().anyMatch(l -> l.contains("(Redwood)")), chat(player).toString());
    }

    @Test
    void moVillagersProfessionsAreEligibleOnlyWhenTheModIsLoaded() {
        ResourceLocation id = new ResourceLocation("movillagers", "beekeeper");
        // The profession is registered only when the id is absent, so running this test after
        // another one that registered the same id does not fail.
        if (!ForgeRegistries.VILLAGER_PROFESSIONS.containsKey(id))
            ForgeRegistries.VILLAGER_PROFESSIONS.register(id, new VillagerProfession("beekeeper"));
        VillagerProfession beekeeper = ForgeRegistries.VILLAGER_PROFESSIONS.getValue(id);
        // Without the mod loaded, the profession gets no offer and vanilla trading opens.
        player.interactOn(villager(beekeeper, 3, 3), InteractionHand.MAIN_HAND);
        assertEquals(0, received(player, OpenQuestOfferPacket.class).size());
        assertInstanceOf(MerchantMenu.class, player.f_36096_, "vanilla trading goes ahead");
        // The menu is closed so the MerchantMenu check after enabling the mod cannot see this one.
        player.closeContainer();

        // Once the mod is reported as loaded, the same profession gets an offer packet instead of
        // the trading menu.
        ModList.setOtherMods("movillagers");
        player.interactOn(villager(beekeeper, -3, -3), InteractionHand.MAIN_HAND);
        assertEquals(1, received(player, OpenQuestOfferPacket.class).size());
        assertFalse(player.f_36096_ instanceof MerchantMenu);
    }
}
