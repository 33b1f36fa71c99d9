package com.lorroza.villagerquest.quest;

import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Defines one step in a quest chain as a pure immutable data object.
 */
public record ChainStep(
        String structureName,
        VillagerQuest.QuestType questType,
        VillagerProfession requiredProfession,
        int minWidth, int maxWidth, int height,
        Map<Block, Integer> requiredBlocks,
        String offerNarrative,
        String completeNarrative,
        List<ItemStack> bonusRewards
) {
}
