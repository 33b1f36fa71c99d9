package com.lorroza.villagerquest.config;

import com.lorroza.villagerquest.VillagerQuestMod;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Config-driven block blacklist, read from QuestConfig.BLOCK_BLACKLIST.
 */
public class BlockBlacklistHelper {

    /**
     * Null means the config has not been read yet. reloadBlacklist sets it back to null, and the
     * next check rebuilds the set.
     */
    private static Set<Block> blacklistedBlocks = null;

    /**
     * Check whether the given block is on the blacklist.
     * Returns true if allowed (i.e. NOT blacklisted).
     */
    public static boolean isBlockAllowed(Block block) {
        // The first check reads QuestConfig, so the config must be loaded before any block is
        // tested.
        if (blacklistedBlocks == null) loadBlacklist();
        return !blacklistedBlocks.contains(block);
    }

    /**
     * Load the blacklist from config. Lazy — only called on first check.
     * Invalid block IDs are logged but never crash the mod.
     */
    private static void loadBlacklist() {
        blacklistedBlocks = new HashSet<>();

        for (String blockId : QuestConfig.BLOCK_BLACKLIST.get()) {
            try {
                // Surrounding spaces are trimmed. A malformed ID throws and is logged, but a
                // well-formed ID that resolves to null or Blocks.f_50016_ is dropped with no log.
                ResourceLocation id = new ResourceLocation(blockId.trim());
                Block block = ForgeRegistries.BLOCKS.getValue(id);
                if (block != null && block != Blocks.f_50016_) {
                    blacklistedBlocks.add(block);
                }
            } catch (Exception e) {
                VillagerQuestMod.LOGGER.warn("Invalid block ID in blacklist: " + blockId);
            }
        }
    }

    /**
     * Force a fresh read on next check.
     */
    public static void reloadBlacklist() {
        // The set is only discarded here; the config is read again on the next check or size
        // query.
        blacklistedBlocks = null;
    }

    /**
     * Diagnostic — number of loaded blacklist entries.
     */
    public static int getBlacklistSize() {
        if (blacklistedBlocks == null) loadBlacklist();
        return blacklistedBlocks.size();
    }
}
