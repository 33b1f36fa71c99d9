/*
 * Plays village scenarios end to end in the shared test world. A damaged building becomes a repair
 * quest that pays only when finished, and a repair is held back until a raid ends. An owned home
 * is upgraded to its first tier, guard quests depend on standing and on whether the guard
 * remembers a home, and librarians become mayor at enough standing. Tests act as a player would,
 * by clicking villagers, pressing screen buttons, placing or breaking blocks and sending the
 * turn-in packet, then check chat, screens, saved data and inventory.
 */
package com.lorroza.villagerquest;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.ModList;
import org.junit.jupiter.api.Test;

import com.lorroza.villagerquest.config.QuestConfig;
import com.lorroza.villagerquest.mayor.MayorManager;
import com.lorroza.villagerquest.network.CheckQuestCompletionPacket;
import com.lorroza.villagerquest.network.NetworkHandler;
import com.lorroza.villagerquest.network.OpenQuestOfferPacket;
import com.lorroza.villagerquest.quest.BuildingOwnershipManager;
import com.lorroza.villagerquest.quest.QuestManager;
import com.lorroza.villagerquest.quest.VillagerQuest;
import com.lorroza.villagerquest.repair.BuildingRecord;
import com.lorroza.villagerquest.repair.RepairQuestData;
import com.lorroza.villagerquest.reputation.Faction;
import com.lorroza.villagerquest.reputation.FactionReputationManager;

/** J10-J14: story chains, repairs, upgrades, guard quests and the mayor. */
class VillageWorkTest extends GameTestBase {
    /** Guard Villagers' guard as the host registers it under that mod's namespace. */
    static final EntityType<Villager> GUARD = EntityType.register(new ResourceLocation("guardvillagers", "guard"), Villager::new);

    /**
     * Adds to the player's villager-faction standing; the tests probe the cut-offs with 599
     * against 600 for a mayor and 999 against 1000 for guard orders.
     */
    private void rep(ServerPlayer p, int amount) {
        FactionReputationManager.get(level).changeRep(p, Faction.VILLAGER, amount, "test");
    }

    private void click(ServerPlayer p, Villager v) {
        p.interactOn(v, InteractionHand.MAIN_HAND);
    }

    /**
     * Null once the villager has no quest, as after a finished repair.
     */
    private VillagerQuest quest(Villager v) {
        return QuestManager.get(level).getQuestForVillager(v.m_20148_());
    }

    /** Places the quest's required blocks in its box, row by row, then asks for the turn-in. */
    private void buildAndTurnIn(Villager v) {
        VillagerQuest q = quest(v);
        // w and l are the box's size along x and z; block i goes to x = i % w, z = (i / w) % l and
        // layer y = i / (w * l). In a 3 by 3 box block 4 lands at x 1, z 1, y 0 and block 10 at x
        // 1, z 0, y 1: rows along x, then z, then up.
        int w = q.getMaxPos().getX() - q.getMinPos().getX() + 1, l = q.getMaxPos().getZ() - q.getMinPos().getZ() + 1;
        int i = 0;
        for (Map.Entry<Block, Integer> e : q.getRequiredBlocks().entrySet())
            for (int n = 0; n < e.getValue(); n++, i++)
                player.placeBlock(q.getMinPos().m_7918_(i % w, i / (w * l), (i / w) % l), e.getKey().m_49966_());
        // Sent through the mod's channel, so the server checks completion through its packet
        // handling rather than by a direct call.
        NetworkHandler.INSTANCE.sendToServer(new CheckQuestCompletionPacket(v.m_20148_()));
    }

    /** A 3x3x3 stone building of v, snapshotted as J5 does, with n stones broken, then the next dawn. */
    private BuildingRecord damaged(Villager v, int n) {
        // Anchor (10, 64, 10) to (12, 66, 12) holds 27 stones, snapshotted before any damage.
        BlockPos a = new BlockPos(10, 64, 10);
        fill(a, a.m_7918_(2, 2, 2), Blocks.f_50069_.m_49966_());
        BuildingRecord r = RepairQuestData.get(level).snapshot(level, v.m_20148_(), a, a.m_7918_(2, 2, 2));
        // Day time 23998 plus one tick is 23999; the stones break there, and the next tick reaches
        // 24000 with the damage already in place for the dawn scan.
        level.setDayTime(24000 - 2);
        tick(1);
        // Breaks run along x on the top layer from (10, 66, 10), so only n up to 3 stays inside
        // the box.
        for (int i = 0; i < n; i++) player.breakBlock(a.m_7918_(i, 2, 0));
        tick(1);
        return r;
    }

    @Test
    void repairIsPaidOnlyOnceNoDamagedBlockRemains() throws Exception {
        // A save played to day 10 is left for a new one in the same game, whose first dawn still scans.
        level.setDayTime(10 * 24000);
        tick(1);
        // Stopping and starting again gives a new world while the static game directory and the
        // loaded mod stay.
        stopWorld();
        newWorld();
        Villager v = villager(VillagerProfession.f_35585_, 0, 5);
        BuildingRecord r = damaged(v, 2);
        click(player, v);
        assertTrue(frame().stream().anyMatch(s -> s.contains("Repair Needed")));
        press("Accept");
        assertEquals(VillagerQuest.QuestType.REPAIR, quest(v).getQuestType());
        // The first broken stone; replacing only it leaves one of the two still missing.
        BlockPos top = r.getAnchor().m_7918_(0, 2, 0);
        player.placeBlock(top, Blocks.f_50069_.m_49966_());
        NetworkHandler.INSTANCE.sendToServer(new CheckQuestCompletionPacket(v.m_20148_()));
        assertTrue(chat(player).contains("The building still needs work: 1 block(s) remaining."), chat(player).toString());
        // No reward item reaches the inventory while a block is missing, and the record stays
        // active.
        assertEquals(0, player.m_150109_().m_18947_(Items.f_42616_));
        assertTrue(r.isQuestActive());

        player.placeBlock(top.m_7918_(1, 0, 0), Blocks.f_50069_.m_49966_());
        NetworkHandler.INSTANCE.sendToServer(new CheckQuestCompletionPacket(v.m_20148_()));
        // The second stone completes the repair: 12 of the reward item, standing 8, the record
        // closed and the villager's quest removed.
        assertEquals(12, player.m_150109_().m_18947_(Items.f_42616_));
        assertEquals(8, FactionReputationManager.get(level).getRep(player, Faction.VILLAGER));
        assertFalse(r.isQuestActive());
        assertNull(quest(v));
    }

    @Test
    void buildingDamagedInARaidAsksForRepairWhenTheRaidEnds() {
        Villager v = villager(VillagerProfession.f_35585_, 0, 5);
        BlockPos a = new BlockPos(10, 64, 10);
        fill(a, a.m_7918_(2, 2, 2), Blocks.f_50069_.m_49966_());
        BuildingRecord r = RepairQuestData.get(level).snapshot(level, v.m_20148_(), a, a.m_7918_(2, 2, 2));
        // Each step ticks one full scan interval, so the scan gets a chance to run between the
        // checks.
        int poll = QuestConfig.REPAIR_SCAN_INTERVAL_TICKS.get();
        // The raid center is 30 blocks east of the building's anchor.
        Raid raid = level.startRaid(a.m_7918_(30, 0, 0));
        tick(poll);
        // The block broken during the raid may open a repair only after the raid stops and another
        // interval passes.
        player.breakBlock(a.m_7918_(1, 2, 1));
        tick(poll);
        assertFalse(r.isQuestActive(), "no repair while the raid goes on");
        raid.stop();
        tick(poll);
        assertTrue(r.isQuestActive());
        assertSame(r, RepairQuestData.get(level).findActiveRepairForVillager(v.m_20148_()));
    }

    @Test
    void ownedResidenceIsUpgradedToTierOne() {
        double chance = QuestConfig.UPGRADE_REQUEST_CHANCE.get();
        int decorations = QuestConfig.MAX_HOME_DECORATIONS.get();
        // Both config values were read above and are restored in finally, since config values are
        // shared by every test in the run.
        try {
            QuestConfig.UPGRADE_REQUEST_CHANCE.set(1.0);
            QuestConfig.MAX_HOME_DECORATIONS.set(0);
            Villager v = villager(VillagerProfession.f_35585_, 4, 4);
            remember(v, MemoryModuleType.f_26359_, new BlockPos(4, 64, 4));
            remember(v, MemoryModuleType.f_26360_, new BlockPos(5, 64, 4));
            BuildingOwnershipManager bom = BuildingOwnershipManager.get(level);
            // The registered residence spans x and z 0 to 8, nine blocks, with fresh mutable lists
            // for amenities and rewards.
            bom.registerBuilding(new VillagerQuest(v.m_20148_(), new BlockPos(0, 64, 0), new BlockPos(8, 68, 8),
                    VillagerQuest.QuestType.PERSONAL_RESIDENCE, "Residence", Map.of(), new ArrayList<>(),
                    new ArrayList<>()), v.m_20148_(), 0);
            BuildingOwnershipManager.Building home = bom.getVillagerBuildings(v.m_20148_()).get(0);
            level.m_7731_(new BlockPos(0, 64, 0), Blocks.f_50005_.m_49966_(), 3); // the home's wall
            level.m_7731_(new BlockPos(2, 64, 2), Blocks.f_50111_.m_49966_(), 3); // a delivered flower
            level.m_7731_(new BlockPos(-2, 64, -2), Blocks.f_50111_.m_49966_(), 3); // on the land the upgrade adds
            // The click alone makes the offer: the wall and the delivered flower stay, while the
            // flower on land outside the old box is removed.
            click(player, v);
            assertTrue(chat(player).contains("Quest: Tier I Upgrade: Residence"), chat(player).toString());
            assertEquals(Blocks.f_50005_, level.m_8055_(new BlockPos(0, 64, 0)).m_60734_(), "the offer keeps the building");
            assertEquals(Blocks.f_50111_, level.m_8055_(new BlockPos(2, 64, 2)).m_60734_());
            assertTrue(level.m_8055_(new BlockPos(-2, 64, -2)).m_60795_(), "the added land is cleared");
            press("Accept");
            assertTrue(home.isPendingUpgrade());
            buildAndTurnIn(v);
            // The tier is checked only after 200 more ticks, not right after the turn-in.
            tick(200);
            assertEquals(1, home.getTier());
            assertFalse(home.isPendingUpgrade());
            // The width along x grows from 9 to 17 blocks.
            assertEquals(17, home.getMax().getX() - home.getMin().getX() + 1);
        } finally {
            QuestConfig.UPGRADE_REQUEST_CHANCE.set(chance);
            QuestConfig.MAX_HOME_DECORATIONS.set(decorations);
        }
    }

    private Villager guard(double x, double z) {
        Villager g = GUARD.m_20615_(level);
        g.m_7678_(x + 0.5, 64, z + 0.5, 0, 0);
        level.m_7967_(g);
        return g;
    }

    @Test
    void guardWithHomeAsksTrustedPlayerForGuardhouse() {
        // The guard rules apply only with this mod declared present; newWorld clears the
        // declaration for the next test.
        ModList.setOtherMods("guardvillagers");
        Villager g = guard(5, 5);
        remember(g, MemoryModuleType.f_26359_, new BlockPos(5, 64, 5));
        ServerPlayer alex = join("Alex", 2, 0);
        // At 999 Alex is refused with a chat line and gets no offer packet, while 1000 for the
        // player brings the Guardhouse quest in chat and on screen.
        rep(alex, 999);
        click(alex, g);
        assertTrue(chat(alex).contains("This guard won't take construction orders from you yet."), chat(alex).toString());
        assertTrue(received(alex, OpenQuestOfferPacket.class).isEmpty());

        rep(player, 1000);
        click(player, g);
        assertTrue(chat(player).contains("Quest: Guardhouse"), chat(player).toString());
        assertTrue(frame().stream().anyMatch(s -> s.contains("Guardhouse")));
    }

    @Test
    void homelessGuardGetsTheStandardResidenceQuest() {
        // Without a remembered home the guard, even at 1000, gets the standard residence quest
        // after a shelter message.
        ModList.setOtherMods("guardvillagers");
        Villager g = guard(5, 5);
        rep(player, 1000);
        click(player, g);
        assertTrue(chat(player).stream().anyMatch(s -> s.endsWith("is a guard without shelter \u2014 they need a place to rest!")),
                chat(player).toString());
        press("Accept");
        assertEquals(VillagerQuest.QuestType.PERSONAL_RESIDENCE, quest(g).getQuestType());
    }

    private Villager librarian(double x, double z, BlockPos lectern) {
        // The lectern is placed before the villager is spawned and remembered as its job site; the
        // single tick lets the server act on it before the caller's checks.
        level.m_7731_(lectern, Blocks.f_50624_.m_49966_(), 3);
        Villager v = villager(VillagerProfession.f_35594_, x, z);
        remember(v, MemoryModuleType.f_26360_, lectern);
        tick(1);
        return v;
    }

    @Test
    void librarianBecomesMayorAndIsReplacedWhenItsLecternBreaks() {
        rep(player, 600);
        BlockPos lectern = new BlockPos(10, 64, 10);
        Villager mayor = librarian(9, 10, lectern);
        MayorManager mm = MayorManager.get(level);
        assertTrue(mm.isMayor(mayor.m_20148_()));
        assertTrue(plain(mayor.m_7770_().getString()).startsWith("Mayor "));
        // A second librarian with its own lectern is passed over while the first keeps its title.
        Villager second = librarian(13, 10, new BlockPos(14, 64, 10));
        assertFalse(mm.isMayor(second.m_20148_()));

        // With no tick in between, breaking the lectern strips the title and custom name, warns
        // the player and appoints the remaining librarian.
        player.breakBlock(lectern);
        assertFalse(mm.isMayor(mayor.m_20148_()));
        assertNull(mayor.m_7770_());
        assertTrue(chat(player).contains("You've removed a Mayor's lectern!"));
        assertTrue(mm.isMayor(second.m_20148_()));
        assertTrue(chat(player).contains("\u2605 A new Mayor has been appointed! \u2605"), chat(player).toString());
    }

    @Test
    void playerBelowMayorStandingGetsNoMayor() {
        rep(player, 599);
        Villager v = librarian(9, 10, new BlockPos(10, 64, 10));
        assertFalse(MayorManager.get(level).isMayor(v.m_20148_()));
        assertTrue(MayorManager.get(level).getAllMayors().isEmpty());
    }
}
