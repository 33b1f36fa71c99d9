package com.lorroza.villagerquest.combat;

import com.lorroza.villagerquest.config.QuestConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.Tags;

/** Shared breakability rules for the smart-mob dig/breach goals. */
public final class CombatBlocks {

    private CombatBlocks() {}

    /** Openings a stuck mob can break through on purpose: three vanilla block tags plus glass and glass panes. */
    public static boolean isBreakableOpening(BlockState state) {
        return state.m_204336_(BlockTags.f_13095_)
                || state.m_204336_(BlockTags.f_13055_)
                || state.m_204336_(BlockTags.f_13102_)
                || state.m_204336_(Tags.Blocks.GLASS)
                || state.m_204336_(Tags.Blocks.GLASS_PANES);
    }

    /** Game ticks a mob needs to clear this block (at least 1), or -1 when unbreakable or too hard. */
    public static int breakTicks(BlockState state, BlockGetter level, BlockPos pos) {
        float hardness = state.m_60800_(level, pos);
        if (hardness < 0) return -1;
        // Blocks at or above the configured ceiling count as unbreakable, like negative hardness.
        if (hardness >= QuestConfig.COMBAT_HARDNESS_CEILING.get()) return -1;
        double ticks = hardness * QuestConfig.COMBAT_BREAK_SPEED_FACTOR.get()
                * QuestConfig.COMBAT_GLOBAL_MULTIPLIER.get();
        // Hardness 0.5, speed factor 30 and multiplier 1.5 give 22.5, which rounds up to 23 ticks.
        // Zero hardness still costs 1 tick.
        return Math.max(1, (int) Math.ceil(ticks));
    }
}
