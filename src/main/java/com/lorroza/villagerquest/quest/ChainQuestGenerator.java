/*
 * Turns one chain step into a VillagerQuest for a given villager. generate draws a random
 * footprint and asks BuildingAreaManager for a free area near the villager. If site clearing is
 * on, prepareSite removes blocks of the config-enabled kinds (leaves, logs, plants, cactus) inside
 * the box. The quest is then tagged with its chain id and step and filled with the step's blocks
 * and rewards. It returns null when no free area is found, so callers must check the result.
 */
package com.lorroza.villagerquest.quest;

import com.lorroza.villagerquest.config.QuestConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Generates the VillagerQuest instance for a specific chain step.
 * Allocates the building area and takes the required blocks from the step.
 */
public class ChainQuestGenerator {

    public static VillagerQuest generate(
            String chainId, int stepIndex, ChainStep step,
            Villager villager, ServerLevel level) {

        // Each call uses a fresh unseeded Random, so repeated calls for the same step can give
        // different sizes and areas.
        Random rand = new Random();
        // Width and length are drawn independently from the step's minWidth..maxWidth range. With
        // 5 and 7, nextInt(3) yields 0 to 2, giving 5 to 7. If maxWidth is below minWidth, the
        // bound clamps to 1, so both stay at minWidth.
        int width = step.minWidth()
                + rand.nextInt(Math.max(1, step.maxWidth() - step.minWidth() + 1));
        int length = step.minWidth()
                + rand.nextInt(Math.max(1, step.maxWidth() - step.minWidth() + 1));

        Optional<BuildingAreaManager.BuildingArea> areaOpt =
                BuildingAreaManager.get(level).findFreeArea(
                        villager.m_20183_(), width, length, level);

        if (areaOpt.isEmpty()) return null;

        BuildingAreaManager.BuildingArea area = areaOpt.get();
        BlockPos minPos = area.getMin();
        BlockPos maxPos = area.getMax().m_175288_(
                minPos.m_123342_() + step.height());

        if (QuestConfig.ENABLE_SITE_CLEARING.get()) {
            prepareSite(minPos, maxPos, level);
        }

        // Tag the quest with chain metadata
        List<String> amenities = new ArrayList<>();
        // Encodes chain id and step index as one amenity entry; chain "abc" step 2 gives
        // "CHAIN:abc:2".
        amenities.add("CHAIN:" + chainId + ":" + stepIndex);

        List<ItemStack> rewards = new ArrayList<>(step.bonusRewards());
        // A step with no bonus rewards still pays ten Items.f_42616_. Because rewards is a fresh
        // list, adding here leaves the step's own list alone.
        if (rewards.isEmpty()) rewards.add(new ItemStack(Items.f_42616_, 10));

        return new VillagerQuest(
                villager.m_20148_(), minPos, maxPos,
                step.questType(), step.structureName(),
                new HashMap<>(step.requiredBlocks()),
                amenities, rewards);
    }

    private static void prepareSite(BlockPos min, BlockPos max, ServerLevel level) {
        // Config flags are read once before the loop rather than for every position.
        boolean clearLeaves  = QuestConfig.CLEAR_LEAVES.get();
        boolean clearLogs    = QuestConfig.CLEAR_LOGS.get();
        boolean clearPlants  = QuestConfig.CLEAR_PLANTS.get();
        boolean clearCactus  = QuestConfig.CLEAR_CACTUS.get();

        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            BlockState state = level.m_8055_(pos);
            Block block      = state.m_60734_();
            if (level.m_7702_(pos) != null) continue;

            boolean clear = false;
            if (clearLeaves && block instanceof LeavesBlock) clear = true;
            if (clearLogs   && state.m_204336_(BlockTags.f_13106_)) clear = true;
            if (clearPlants && (block instanceof BushBlock
                    || state.m_204336_(BlockTags.f_13041_)
                    || state.m_204336_(BlockTags.f_13104_))) clear = true;
            if (clearCactus && (block == Blocks.f_50128_
                    || block == Blocks.f_50130_
                    || block == Blocks.f_50571_)) clear = true;

            if (clear) level.m_7471_(pos, false);
        }
    }
}
