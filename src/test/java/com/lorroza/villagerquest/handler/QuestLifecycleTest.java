/*
 * Follows an accepted quest to the ways it can end or change besides a normal turn-in. These are
 * the quest giver's death, a slain resident's recovery a day later, damage immunity, the build
 * deadline, sync after a block is placed, the quest marker block and a server stop. accept sends
 * the QuestResponsePacket that the Accept button sends and then reads the saved quest back. Tests
 * check server managers, chat lines and the client's ClientQuestHandler state together, so a quest
 * is only gone when all three agree.
 */
package com.lorroza.villagerquest.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.lorroza.villagerquest.GameTestBase;
import com.lorroza.villagerquest.ModBlocks;
import com.lorroza.villagerquest.client.ClientQuestHandler;
import com.lorroza.villagerquest.config.QuestConfig;
import com.lorroza.villagerquest.network.NetworkHandler;
import com.lorroza.villagerquest.network.QuestResponsePacket;
import com.lorroza.villagerquest.network.SyncActiveQuestPacket;
import com.lorroza.villagerquest.quest.BuildingOwnershipManager;
import com.lorroza.villagerquest.quest.MarkerManager;
import com.lorroza.villagerquest.quest.PlayerQuestManager;
import com.lorroza.villagerquest.quest.QuestManager;
import com.lorroza.villagerquest.quest.VillagerQuest;
import com.lorroza.villagerquest.reputation.Faction;
import com.lorroza.villagerquest.reputation.FactionReputationManager;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class QuestLifecycleTest extends GameTestBase {

    /** The player accepts the villager's offer, as the offer screen's Accept button does. */
    private VillagerQuest accept(Villager v) {
        // The packet goes out from whichever player the current client mc is bound to, so
        // switching mc switches who accepts.
        NetworkHandler.INSTANCE.sendToServer(new QuestResponsePacket(v.m_20148_(), true));
        return QuestManager.get(level).getQuestForVillager(v.m_20148_());
    }

    /** The player's villager reputation after earning some first, so that a loss can show. */
    private int earnedRep() {
        // Adds 200 first so a loss stays visible even if reputation has a floor, and returns the
        // total to compare against later.
        FactionReputationManager.get(level).changeRep(player, Faction.VILLAGER, 200, "earned");
        return rep();
    }

    private int rep() {
        return FactionReputationManager.get(level).getRep(player, Faction.VILLAGER);
    }

    /** The quest is gone for the villager, the player and the player's HUD. */
    private void assertQuestGone(Villager v) {
        assertFalse(QuestManager.get(level).hasActiveQuest(v.m_20148_()));
        assertFalse(PlayerQuestManager.get(level).hasActiveQuest(player.m_20148_()));
        // This reads the client's copy, so it also checks that a sync clearing the HUD reached the
        // player.
        assertFalse(ClientQuestHandler.hasActiveQuest());
    }

    /** A finished residence owned by the villager, as a completed quest leaves it. */
    private void residence(Villager v, BlockPos min, BlockPos max) {
        // The villager is both the quest's giver and the registered owner, with the final argument
        // 0.
        BuildingOwnershipManager.get(level).registerBuilding(new VillagerQuest(v.m_20148_(), min, max,
                VillagerQuest.QuestType.PERSONAL_RESIDENCE, "Home", Map.of(), List.of(), List.of()), v.m_20148_(), 0);
    }

    @Test
    void villagerKilledOnAQuestEndsItForEveryPlayerAndCostsReputation() {
        Villager v = villager(VillagerProfession.f_35585_, 3, 3);
        ServerPlayer alex = join("Alex", 0, 5);
        accept(v);
        // mc is rebound to Alex so the second accept joins Alex to the same quest, then rebound to
        // Steve for the rest of the test.
        mc = Minecraft.startIntegrated(server, alex); // Alex's client accepts too: a shared quest
        accept(v);
        mc = Minecraft.startIntegrated(server, player);
        assertEquals(2, PlayerQuestManager.get(level).getPlayersOnQuest(v.m_20148_()).size());
        // Taken after both accepts, so the difference below is the death penalty alone.
        int before = earnedRep();
        v.die(new DamageSource("generic", null));
        assertTrue(chat(alex).contains("Quest Failed! Your employer has died. The quest has been cancelled."), chat(alex).toString());
        assertFalse(PlayerQuestManager.get(level).hasActiveQuest(alex.m_20148_()));
        List<String> chat = chat(player);
        assertTrue(chat.contains("Quest Failed! Your employer has died. The quest has been cancelled."), chat.toString());
        int loss = QuestConfig.REP_LOSS_VILLAGER_DEATH.get();
        assertTrue(chat.contains("-" + loss + " reputation: you failed to keep " + v.m_7755_().getString() + " safe."), chat.toString());
        // Only Steve's reputation is checked against the configured loss.
        assertEquals(before - loss, rep());
        assertQuestGone(v);
    }

    @Test
    void slainResidentReturnsToItsBedNextDayAndOneWithoutABedLeavesItsHomeVacant() {
        Villager withBed = villager(VillagerProfession.f_35585_, 5, 5);
        Villager noBed = villager(VillagerProfession.f_35585_, -5, -5);
        BlockPos bed = new BlockPos(12, 64, 12);
        residence(withBed, new BlockPos(10, 64, 10), new BlockPos(14, 67, 14));
        // The bed stands inside withBed's residence; noBed's residence has no bed, which decides
        // which villager comes back.
        level.m_7731_(bed, Blocks.f_50066_.m_49966_(), 3);
        residence(noBed, new BlockPos(-14, 64, -14), new BlockPos(-10, 67, -10));
        UUID id = withBed.m_20148_();

        // The 1000 damage is far beyond a villager's health, so both die from one hit each.
        withBed.hurt(new DamageSource("mob", null), 1000);
        noBed.hurt(new DamageSource("mob", null), 1000);
        // Both deaths fall on the same tick, so this time is the start of the one-day wait.
        long death = level.m_46467_();
        List<String> chat = chat(player);
        assertTrue(chat.contains(withBed.m_7755_().getString()
                + " was slain — they will recover and return to their home by tomorrow."), chat.toString());
        assertTrue(chat.containsAll(List.of("Villager Deceased", noBed.m_7755_().getString() + " has died, leaving behind:",
                "  - Residence at -12, 64, -12", "These buildings are now vacant and available for reassignment!")), chat.toString());
        BuildingOwnershipManager bom = BuildingOwnershipManager.get(level);
        assertFalse(bom.hasResidence(noBed.m_20148_()));
        // Only noBed's home becomes vacant; withBed keeps its residence while waiting to return.
        assertEquals(1, bom.getVacantResidenceCount());

        tick(1);
        // A tick after death the slain villager is gone from the level and not yet back.
        assertNull(level.m_8791_(id));
        // The two single ticks that follow straddle the full 24000-tick day since death: still
        // absent on the first, back on the second.
        level.setGameTime(death + 24000 - 2);
        tick(1);
        assertNull(level.m_8791_(id));
        tick(1);
        Entity back = level.m_8791_(id);
        assertTrue(back instanceof Villager && back.m_6084_(), String.valueOf(back));
        // The villager returns at its bed's block position, inside its own residence.
        assertEquals(bed, back.m_20183_());
        assertTrue(bom.hasResidence(id));
        assertTrue(chat(player).contains(withBed.m_7755_().getString() + " has recovered and returned to their home."));
    }

    @Test
    void questVillagerTakesNoDamage() {
        Villager v = villager(VillagerProfession.f_35585_, 3, 3);
        accept(v);
        float health = v.m_21223_();
        // hurt returns false for player damage and for mob damage alike; only the player's attack
        // adds a chat line, as the count check below shows.
        assertFalse(v.hurt(new DamageSource("player", player), 5));
        assertEquals(List.of("Quest Villager Protected! This villager has an active quest and cannot be harmed."), chat(player));
        assertFalse(v.hurt(new DamageSource("mob", null), 5));
        assertEquals(1, chat(player).size());
        assertEquals(health, v.m_21223_());
    }

    @Test
    void buildPastItsDeadlineFails() {
        Villager v = villager(VillagerProfession.f_35585_, 3, 3);
        VillagerQuest q = accept(v);
        int before = earnedRep();
        level.setGameTime(2399);
        tick(1);
        // The start is recorded as 2400 after one tick from 2399; for a limit of 2 days the
        // deadline would be 2400 + 48000 = 50400.
        long deadline = 2400 + QuestConfig.BUILD_TIME_LIMIT_DAYS.get() * 24000L;
        assertEquals(2400, q.getStartGameTime());
        assertEquals(deadline, ClientQuestHandler.getDeadlineGameTime());

        // One tick from here leaves the clock a full 2400 ticks short of the deadline, so the
        // quest must still be active.
        level.setGameTime(deadline - 2400 - 1);
        tick(1);
        assertTrue(QuestManager.get(level).hasActiveQuest(v.m_20148_()));
        // One tick from here reaches the deadline itself, where the quest must fail.
        level.setGameTime(deadline - 1);
        tick(1);
        List<String> chat = chat(player);
        assertTrue(chat.contains("Quest Failed: you ran out of time to build " + q.getQuestTitle() + "."), chat.toString());
        int loss = QuestConfig.REP_LOSS_BUILD_TIMEOUT.get();
        assertTrue(chat.contains("-" + loss + " reputation with the Villagers"), chat.toString());
        assertEquals(before - loss, rep());
        assertQuestGone(v);
        assertFalse(ClientQuestHandler.hasDeadline());
    }

    @Test
    void placingARequiredBlockSparklesAndSyncsTheRemainingCounts() {
        Villager v = villager(VillagerProfession.f_35585_, 3, 3);
        VillagerQuest q = accept(v);
        // Any required block works; the test takes the first key the map yields.
        Block block = q.getRequiredBlocks().keySet().iterator().next();
        Map<Block, Integer> remaining = new HashMap<>(q.getRequiredBlocks());
        // The expected client counts are the quest's counts with one less of that block.
        remaining.merge(block, -1, Integer::sum);

        // The min corner is inside the site, so the placement counts toward the quest.
        player.placeBlock(q.getMinPos(), block.m_49966_());
        // The sparkle is checked at the quest villager's x and z, not at the placed block.
        assertTrue(level.particles().stream().anyMatch(p -> p.type() == ParticleTypes.f_123748_
                && p.x() == v.m_20185_() && p.z() == v.m_20189_()), level.particles().toString());
        int synced = received(player, SyncActiveQuestPacket.class).size();
        tick(9);
        // No extra sync arrives in the 9 ticks after the placement; it arrives on the tenth, so
        // counts are sent in batches.
        assertEquals(synced, received(player, SyncActiveQuestPacket.class).size());
        tick(1);
        assertEquals(synced + 1, received(player, SyncActiveQuestPacket.class).size());
        assertEquals(remaining, ClientQuestHandler.getRequiredBlocks());
    }

    @Test
    void questMarkerIsNoObstacleAndAPlacedBlockReplacesIt() {
        BlockPos pos = new BlockPos(2, 64, 2);
        player.placeBlock(pos, ((Block) ModBlocks.QUEST_MARKER.get()).m_49966_());
        // An empty collision shape means players and mobs pass through the marker.
        assertTrue(level.m_8055_(pos).m_60812_(level, pos).m_83281_());

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.f_41905_));
        player.useItemOn(pos, Direction.UP);
        // The new block takes the marker's own position, not the one above, so the marker is
        // replaced like air.
        assertEquals(Blocks.f_50069_, level.m_8055_(pos).m_60734_());
        assertEquals(Blocks.f_50016_, level.m_8055_(pos.m_7494_()).m_60734_());
    }

    @Test
    void serverStopClearsTheMarkers() {
        Villager v = villager(VillagerProfession.f_35585_, 3, 3);
        MarkerManager.addMarker(v.m_20148_(), level, List.of());
        // Stopping the server must empty the shared static marker list, so markers do not outlive
        // the world.
        server.stopServer();
        assertTrue(MarkerManager.getActiveMarkers().isEmpty());
    }
}
