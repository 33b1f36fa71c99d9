package com.lorroza.villagerquest.config;

import com.lorroza.villagerquest.VillagerQuestMod;
import com.lorroza.villagerquest.quest.VillagerQuest;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Config-driven custom quest reward helper.
 *
 * Parses the flat "[QUEST_TYPE:]namespace:item:count" list defined in
 * QuestConfig.CUSTOM_REWARD_LIST and returns the matching ItemStacks for a
 * given quest type when QuestConfig.CUSTOM_REWARDS_ENABLED is true.
 */
public class CustomRewardHelper {

    /**
     * Return the list of custom rewards that apply to the given quest type.
     * Returns an empty list when the feature is disabled or no entries match.
     */
    public static List<ItemStack> getRewardsFor(VillagerQuest.QuestType questType) {
        // A new list is built on each call, and the rewards follow the order of the config
        // entries.
        List<ItemStack> result = new ArrayList<>();

        if (!QuestConfig.CUSTOM_REWARDS_ENABLED.get()) {
            return result;
        }

        for (String entry : QuestConfig.CUSTOM_REWARD_LIST.get()) {
            ItemStack stack = parse(entry, questType);
            if (stack != null) result.add(stack);
        }

        return result;
    }

    /**
     * Parse a single entry. Format is either:
     *   namespace:item:count           (applies to all quest types)
     *   QUEST_TYPE:namespace:item:count (applies only to the named type)
     *
     * Returns null when the entry is malformed, the item is missing, or the
     * quest type does not match the filter.
     */
    private static ItemStack parse(String entry, VillagerQuest.QuestType questType) {
        if (entry == null || entry.isBlank()) return null;

        // Example: "minecraft:diamond:3" gives three parts and no filter. split drops trailing
        // empty parts, so "minecraft:diamond:" gives two parts and is rejected with a warning.
        String[] parts = entry.trim().split(":");

        VillagerQuest.QuestType filter = null;
        int itemStart = 0;

        // Detect optional QUEST_TYPE: prefix. We try to interpret parts[0] as
        // a QuestType; if it matches, advance the index. If not, parts[0] is
        // the namespace and the entry is unfiltered.
        VillagerQuest.QuestType parsed = tryParseQuestType(parts[0]);
        // The type match ignores case. A namespace that equals a quest type name is read as a
        // filter, and the entry then fails the part-count check.
        if (parsed != null) {
            filter = parsed;
            itemStart = 1;
        }

        int remaining = parts.length - itemStart;
        if (remaining != 3) {
            VillagerQuestMod.LOGGER.warn(
                    "[VillagerQuest] Invalid custom reward entry (expected [TYPE:]namespace:item:count): \"{}\"",
                    entry);
            return null;
        }

        // The format is checked before the type filter, so a malformed entry logs a warning on
        // every call, whatever the quest type.
        if (filter != null && filter != questType) return null;

        String namespace = parts[itemStart];
        String itemId = parts[itemStart + 1];
        String countStr = parts[itemStart + 2];

        int count;
        try {
            count = Integer.parseInt(countStr);
        } catch (NumberFormatException e) {
            VillagerQuestMod.LOGGER.warn(
                    "[VillagerQuest] Invalid count in custom reward entry \"{}\": {}", entry, countStr);
            return null;
        }

        // Counts outside 1–64 are rejected with a warning rather than clamped.
        if (count < 1 || count > 64) {
            VillagerQuestMod.LOGGER.warn(
                    "[VillagerQuest] Count out of range (1-64) in custom reward entry \"{}\": {}",
                    entry, count);
            return null;
        }

        // Null when the namespace or item holds characters an id may not.
        ResourceLocation rl = ResourceLocation.m_214293_(namespace, itemId);
        Item item = rl == null ? null : ForgeRegistries.ITEMS.getValue(rl);
        // Invalid and unknown items return null with no warning, unlike format and count errors.
        if (item == null || item == Items.f_41852_) {
            return null;
        }

        return new ItemStack(item, count);
    }

    private static VillagerQuest.QuestType tryParseQuestType(String token) {
        try {
            // Any token that is not a QuestType constant name gives null, and the entry is then
            // treated as applying to every type.
            return VillagerQuest.QuestType.valueOf(token.toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
