/*
 * Holds one quest's box, needed blocks, amenities and rewards, together with the progress fields
 * that outside handlers move through setters. It also converts the whole quest to and from an NBT
 * compound for saving. Saved data names blocks and items by registry id and the type by enum name,
 * so loading checks each one against what is registered now. Entries that no longer resolve are
 * dropped, while a missing header or unknown type yields null instead of a partial quest.
 */
package com.lorroza.villagerquest.quest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * One quest given by a villager: its building box (inclusive corners), the blocks it needs and
 * its rewards, plus the completion and furnishing state the handlers advance.
 */
public class VillagerQuest {

    /**
     * Stored by name() and read back with valueOf, so renaming or removing a constant makes every
     * saved quest of that type load as null.
     */
    public enum QuestType {
        PERSONAL_RESIDENCE,
        WORKPLACE,
        DELIVERY,
        BUILDING_UPGRADE,
        REPAIR,
        GUARDHOUSE,
        ARMORY,
        GATEHOUSE,
        CASTLE
    }

    /**
     * The constructor stores the caller's map and lists as they are, so each getter returns the
     * very objects that were passed in.
     */
    private final UUID villagerUUID;
    private final BlockPos minPos;
    private final BlockPos maxPos;
    private final QuestType questType;
    private final String title;
    private final Map<Block, Integer> requiredBlocks;
    private final List<String> amenities;
    // May be immutable (List.of at some call sites), so it is never changed in place.
    private final List<ItemStack> rewards;

    /**
     * A new quest starts with these defaults; deserializeNBT overwrites all four from the tag
     * right after construction.
     */
    private boolean completed = false;
    private long completionGameTime = 0;
    private int furnishingStage = 0;
    // -1 means unset; QuestValidationHandler fills it in on its next check.
    private long startGameTime = -1;

    public VillagerQuest(UUID villagerUUID, BlockPos minPos, BlockPos maxPos, QuestType questType, String title,
                         Map<Block, Integer> requiredBlocks, List<String> amenities, List<ItemStack> rewards) {
        this.villagerUUID = villagerUUID;
        this.minPos = minPos;
        this.maxPos = maxPos;
        this.questType = questType;
        this.title = title;
        this.requiredBlocks = requiredBlocks;
        this.amenities = amenities;
        this.rewards = rewards;
    }

    public UUID getVillagerUUID() { return villagerUUID; }
    public BlockPos getMinPos() { return minPos; }
    public BlockPos getMaxPos() { return maxPos; }
    public QuestType getQuestType() { return questType; }
    public String getQuestTitle() { return title; }
    public Map<Block, Integer> getRequiredBlocks() { return requiredBlocks; }
    public List<String> getAmenities() { return amenities; }
    public List<ItemStack> getRewards() { return rewards; }

    /**
     * The single stack shown in screens and packets, never null.
     */
    public ItemStack getReward() { return QuestRewardSystem.createLegacyRewardDisplay(rewards); }

    public boolean isActive() { return !completed; }
    public boolean isCompleted() { return completed; }
    public void setCompleted(boolean completed) { this.completed = completed; }

    public long getCompletionGameTime() { return completionGameTime; }
    public void setCompletionGameTime(long time) { this.completionGameTime = time; }

    public int getFurnishingStage() { return furnishingStage; }
    public void setFurnishingStage(int stage) { this.furnishingStage = stage; }

    public long getStartGameTime() { return startGameTime; }
    public void setStartGameTime(long time) { this.startGameTime = time; }

    /**
     * Writes every field, including a start time of -1, so a quest saved and loaded again keeps
     * the same progress values.
     */
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Villager", villagerUUID);
        tag.m_128365_("Min", NbtUtils.m_129224_(minPos));
        tag.m_128365_("Max", NbtUtils.m_129224_(maxPos));
        tag.m_128359_("Type", questType.name());
        tag.m_128359_("Title", title);

        // Each block goes in as its registry id string and count, in the map's iteration order,
        // which deserializeNBT rebuilds into a LinkedHashMap so the order survives a reload.
        ListTag blocks = new ListTag();
        requiredBlocks.forEach((block, count) -> {
            CompoundTag b = new CompoundTag();
            b.m_128359_("Block", ForgeRegistries.BLOCKS.getKey(block).toString());
            b.m_128405_("Count", count);
            blocks.add(b);
        });
        tag.m_128365_("Blocks", blocks);

        ListTag amenityList = new ListTag();
        for (String a : amenities) {
            CompoundTag t = new CompoundTag();
            t.m_128359_("Name", a);
            amenityList.add(t);
        }
        tag.m_128365_("Amenities", amenityList);

        // Rewards carry no item tags, so item id and count are the whole stack.
        ListTag rewardList = new ListTag();
        for (ItemStack stack : rewards) {
            CompoundTag r = new CompoundTag();
            r.m_128359_("Item", ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString());
            r.m_128405_("Count", stack.m_41613_());
            rewardList.add(r);
        }
        tag.m_128365_("Rewards", rewardList);

        tag.m_128379_("Completed", completed);
        tag.m_128356_("CompletionTime", completionGameTime);
        tag.m_128405_("FurnishingStage", furnishingStage);
        tag.m_128356_("StartTime", startGameTime);
        return tag;
    }

    /**
     * Returns null for missing or malformed data. Blocks and items no longer registered are
     * skipped.
     */
    public static VillagerQuest deserializeNBT(CompoundTag tag) {
        // A missing identity or box key returns null before any parsing; every step after this is
        // covered by the catch below.
        if (!tag.m_128441_("Villager") || !tag.m_128441_("Min") || !tag.m_128441_("Max")) return null;
        try {
            QuestType type = QuestType.valueOf(tag.m_128461_("Type"));

            Map<Block, Integer> blocks = new LinkedHashMap<>();
            // Only compound entries are read, matching what serializeNBT writes; a missing list
            // gives zero iterations and an empty map.
            ListTag blockList = tag.m_128437_("Blocks", 10);
            for (int i = 0; i < blockList.size(); i++) {
                CompoundTag b = blockList.m_128728_(i);
                Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(b.m_128461_("Block")));
                // A block listed twice keeps the count of its later entry, since put replaces the
                // earlier one.
                if (block != null && block != Blocks.f_50016_) blocks.put(block, b.m_128451_("Count"));
            }

            List<String> amenities = new ArrayList<>();
            ListTag amenityList = tag.m_128437_("Amenities", 10);
            for (int i = 0; i < amenityList.size(); i++) {
                amenities.add(amenityList.m_128728_(i).m_128461_("Name"));
            }

            List<ItemStack> rewards = new ArrayList<>();
            ListTag rewardList = tag.m_128437_("Rewards", 10);
            for (int i = 0; i < rewardList.size(); i++) {
                CompoundTag r = rewardList.m_128728_(i);
                Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(r.m_128461_("Item")));
                // Each rebuilt stack is only item and count, matching the two fields serializeNBT
                // writes, and all go into a mutable ArrayList.
                if (item != null && item != Items.f_41852_) rewards.add(new ItemStack(item, r.m_128451_("Count")));
            }

            VillagerQuest quest = new VillagerQuest(tag.m_128342_("Villager"),
                    NbtUtils.m_129239_(tag.m_128469_("Min")), NbtUtils.m_129239_(tag.m_128469_("Max")),
                    type, tag.m_128461_("Title"), blocks, amenities, rewards);
            quest.completed = tag.m_128471_("Completed");
            quest.completionGameTime = tag.m_128454_("CompletionTime");
            quest.furnishingStage = tag.m_128451_("FurnishingStage");
            // A tag without StartTime loads as -1, the unset value; a saved -1 also comes back as
            // -1.
            quest.startGameTime = tag.m_128441_("StartTime") ? tag.m_128454_("StartTime") : -1;
            return quest;
        } catch (RuntimeException e) {
            // Unknown type name or a malformed id.
            return null;
        }
    }
}
