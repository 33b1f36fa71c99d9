/*
 * Tests mob goals by building small arenas in the test level and running server ticks. It covers a
 * homeless villager claiming a vacant residence, a quest villager walking to its site, and a
 * zombie tracking a walking player by sound. It also covers a zombie breaking a door, digging
 * through planks, and leaving blocks at the hardness ceiling alone. ring builds a walled cell
 * around the player and walk makes the player's noise by moving back and forth every tick. Tests
 * that change a global QuestConfig value restore it in a finally block so later tests see the old
 * setting.
 */
package com.lorroza.villagerquest.combat;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.lorroza.villagerquest.GameTestBase;
import com.lorroza.villagerquest.config.QuestConfig;
import com.lorroza.villagerquest.quest.BuildingOwnershipManager;
import com.lorroza.villagerquest.quest.QuestManager;
import com.lorroza.villagerquest.quest.VillagerQuest;
import com.lorroza.villagerquest.quest.VillagerQuest.QuestType;
import com.lorroza.villagerquest.repair.BuildingRecord;
import com.lorroza.villagerquest.repair.RepairQuestData;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraftforge.registries.ForgeRegistries;

/** J21, J22, J29: the villager and monster goals that joining the level adds, run by the host's ticks. */
class MobAiTest extends GameTestBase {
    /**
     * Resolved from the registry when the class loads, so the registry must already hold the
     * vanilla blocks by then.
     */
    private static final Block OBSIDIAN = block("obsidian");

    private static Block block(String id) {
        return ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft", id));
    }


    private Zombie zombie(double x, double z) {
        Zombie zb = EntityType.f_20501_.m_20615_(level);
        // The +0.5 centres the zombie in its block at floor height 64, the same height as the
        // arenas and the player.
        zb.m_7678_(x + 0.5, 64, z + 0.5, 0, 0);
        level.m_7967_(zb);
        return zb;
    }

    /** Two-high walls of this block around the player's cell (x and z from -2 to 2). */
    private void ring(BlockState wall) {
        fill(new BlockPos(-2, 64, -2), new BlockPos(2, 65, 2), wall);
        // Filling the 5x5x2 box and then hollowing the 3x3 middle leaves a one-block wall wherever
        // |x| or |z| is 2; for example (-2,64,0) is wall and (-1,64,0) is air.
        fill(new BlockPos(-1, 64, -1), new BlockPos(1, 65, 1), Blocks.f_50016_.m_49966_());
    }

    /** The player steps back and forth (so it makes walking noise) for n ticks. */
    private void walk(int n) {
        for (int i = 0; i < n; i++) {
            // The step alternates +0.2 and -0.2, so the player ends where it started after an even
            // count and 0.2 east after an odd one.
            player.setPos(player.m_20185_() + (i % 2 == 0 ? 0.2 : -0.2), 64, player.m_20189_());
            tick(1);
        }
    }

    private VillagerQuest quest(UUID v, BlockPos min, BlockPos max, QuestType type) {
        // The quest has title "T" and empty requirements, amenities and rewards; only its owner,
        // bounds and type matter to these goals.
        return new VillagerQuest(v, min, max, type, "T", Map.of(), List.of(), List.of());
    }

    @Test
    void homelessVillagerWalksToVacantResidenceAndClaimsItsBed() {
        BuildingOwnershipManager owners = BuildingOwnershipManager.get(level);
        UUID dead = UUID.randomUUID();
        owners.registerBuilding(quest(dead, new BlockPos(20, 64, -2), new BlockPos(24, 67, 2), QuestType.PERSONAL_RESIDENCE), dead, 0);
        // Marking the dead owner's buildings vacant puts the house in the vacancy list the
        // homeless villager picks from.
        owners.markVillagerBuildingsVacant(dead);
        // Takes the first vacancy, which is the only one this test registers.
        BuildingOwnershipManager.Building home = owners.getVacantResidences().get(0);
        // The foot comes first in the scan; the home is the head, the bed's point of interest.
        BlockPos bed = new BlockPos(23, 64, 1);
        level.m_7731_(bed.m_7918_(-1, 0, 0), Blocks.f_50028_.m_49966_(), 3);
        level.m_7731_(bed, Blocks.f_50028_.m_49966_().m_61124_(BedBlock.f_49440_, BedPart.HEAD), 3);
        // A villager whose HOME is a standing bed is not homeless, even right beside the vacancy.
        BlockPos ownBed = new BlockPos(30, 64, 5);
        level.m_7731_(ownBed, Blocks.f_50066_.m_49966_(), 3);
        Villager housed = villager(VillagerProfession.f_35585_, 30, 0);
        remember(housed, MemoryModuleType.f_26359_, ownBed);
        Villager v = villager(VillagerProfession.f_35585_, 0, 0);

        tick(10);
        // After 10 ticks the villager is still far from the house at x 20 to 24, so an early claim
        // means it claimed without walking there.
        assertNull(home.getOwnerUUID(), "claimed from afar");
        tick(150);
        assertEquals(v.m_20148_(), home.getOwnerUUID());
        // x > 12 shows the villager walked most of the way from its start at x 0.
        assertTrue(v.m_20185_() > 12, "did not walk there");
        // The HOME memory must now point at the bed head, and the housed villager's memory must
        // stay on its own bed.
        assertEquals(bed, v.m_6274_().m_21952_(MemoryModuleType.f_26359_).orElseThrow().m_122646_());
        assertEquals(ownBed, housed.m_6274_().m_21952_(MemoryModuleType.f_26359_).orElseThrow().m_122646_());
    }

    @Test
    void villagerOnActiveQuestWalksToItsSite() {
        Villager v = villager(VillagerProfession.f_35585_, 12, 12);
        Villager courier = villager(VillagerProfession.f_35585_, -12, -12);
        QuestManager qm = QuestManager.get(level);
        qm.addQuest(quest(v.m_20148_(), new BlockPos(0, 64, 0), new BlockPos(6, 70, 6), QuestType.PERSONAL_RESIDENCE));
        qm.addQuest(quest(courier.m_20148_(), new BlockPos(0, 64, 0), new BlockPos(6, 70, 6), QuestType.DELIVERY));

        tick(200);
        // A squared distance of at most 25 means within 5 blocks of the site's min corner.
        assertTrue(v.m_20275_(0, 64, 0) <= 25, "not at its site: " + v.m_20182_());
        // A delivery quest has no site to supervise.
        assertEquals(-11.5, courier.m_20185_(), 1e-6);
        assertEquals(-11.5, courier.m_20189_(), 1e-6);
    }

    @Test
    void zombieHearsWalkingPlayerAndGoesWhereItHeardIt() {
        // An obsidian wall hides the player from sight; the way round it is open.
        fill(new BlockPos(5, 64, -3), new BlockPos(5, 65, 3), OBSIDIAN.m_49966_());
        Zombie zb = zombie(10, 0);

        tick(30);
        // Thirty ticks with no movement set no target, so any later target comes from the walking.
        assertNull(zb.m_5448_(), "a still, unseen player makes no noise");
        walk(40);
        assertSame(player, zb.m_5448_());
        tick(150);
        // A squared distance under 4 puts the zombie within 2 blocks of the player after going
        // round the wall.
        assertTrue(zb.m_20280_(player) < 4, "zombie did not come: " + zb.m_20182_());
    }

    @Test
    void sealedZombieBreaksTheDoorAndTheDamageIsRecorded() {
        ring(OBSIDIAN.m_49966_());
        // The door sits in the west wall at z 0, with its upper half one block higher.
        BlockPos door = new BlockPos(-2, 64, 0);
        BlockState lower = Blocks.f_50154_.m_49966_();
        level.m_7731_(door, lower, 3);
        level.m_7731_(door.m_7494_(), lower.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER), 3);
        // The snapshot is taken before any attack so the breach can be recorded as damage against
        // it.
        BuildingRecord rec = RepairQuestData.get(level).snapshot(level, UUID.randomUUID(), new BlockPos(-2, 64, -2), new BlockPos(2, 65, 2));
        zombie(-6, 0);
        // A dig run given no time never finishes a block, so only the breach goal can open the door.
        int giveUp = QuestConfig.COMBAT_DIG_GIVEUP_TIME.get();
        QuestConfig.COMBAT_DIG_GIVEUP_TIME.set(0);
        try {
            walk(30);
            // The door must survive the first 30 ticks, so it is not broken as soon as the zombie
            // arrives.
            assertSame(Blocks.f_50154_, level.m_8055_(door).m_60734_(), "door broke too soon");
            walk(90);
        } finally {
            QuestConfig.COMBAT_DIG_GIVEUP_TIME.set(giveUp);
        }
        assertTrue(level.m_8055_(door).m_60795_(), "door still stands");
        assertTrue(level.m_8055_(door.m_7494_()).m_60795_());
        // The wall block beside the door stays obsidian, so the breach removed only the door.
        assertSame(OBSIDIAN, level.m_8055_(new BlockPos(-2, 64, 1)).m_60734_());
        assertFalse(rec.getDamaged().isEmpty(), "breach damage not recorded");
    }

    @Test
    void zombieDigsThroughPlanksToAWalledInPlayer() {
        ring(Blocks.f_50705_.m_49966_());
        int cap = QuestConfig.COMBAT_MAX_DIGGERS.get();
        // Only one zombie may dig at a time; the first zombie takes the slot.
        QuestConfig.COMBAT_MAX_DIGGERS.set(1);
        try {
            // The one digging slot is freed when the zombie holding it is killed mid-dig.
            Zombie first = zombie(-6, 0);
            walk(30);
            // Killing the first zombie after 30 ticks must free the slot, or the second zombie
            // could never dig.
            first.die(new DamageSource("generic", null));
            Zombie zb = zombie(-6, 0);

            walk(200);
            assertTrue(level.m_8055_(new BlockPos(-2, 64, 0)).m_60795_(), "wall toward the player not dug");
            // Only the wall block in line with the zombie is dug; (-2,64,2), a corner of the ring,
            // stays planks.
            assertSame(Blocks.f_50705_, level.m_8055_(new BlockPos(-2, 64, 2)).m_60734_());
            assertTrue(zb.m_20280_(player) < 4, "zombie did not get in: " + zb.m_20182_());
        } finally {
            QuestConfig.COMBAT_MAX_DIGGERS.set(cap);
        }
    }

    @Test
    void blocksAtOrAboveTheHardnessCeilingAreNeverBroken() {
        double ceiling = QuestConfig.COMBAT_HARDNESS_CEILING.get();
        // Planks have hardness 2, equal to this ceiling, so "at or above" means they must stay.
        QuestConfig.COMBAT_HARDNESS_CEILING.set(2.0);
        try {
            // Planks (hardness 2) at the ceiling at foot height, bedrock (unbreakable) at head height.
            ring(Blocks.f_50705_.m_49966_());
            fill(new BlockPos(-2, 65, -2), new BlockPos(2, 65, 2), block("bedrock").m_49966_());
            // The head layer becomes a bedrock ring with the same hollow middle, so each wall
            // column has planks at 64 and bedrock at 65.
            fill(new BlockPos(-1, 65, -1), new BlockPos(1, 65, 1), Blocks.f_50016_.m_49966_());
            zombie(-6, 0);

            walk(120);
            for (BlockPos p : BlockPos.m_121940_(new BlockPos(-2, 64, -2), new BlockPos(2, 65, 2))) {
                // Air is expected exactly where |x| and |z| are both below 2; for example
                // (-2,64,0) must still be planks after 120 ticks.
                boolean inside = Math.abs(p.m_123341_()) < 2 && Math.abs(p.m_123343_()) < 2;
                assertEquals(inside, level.m_8055_(p).m_60795_(), "at " + p);
            }
        } finally {
            QuestConfig.COMBAT_HARDNESS_CEILING.set(ceiling);
        }
    }
}
