/*
 * Builds the list of reward stacks for a finished quest from its quest type, the villager's
 * profession, the build's floor area and the villager's level. generateRewards sorts the floor
 * area into one of four size bands taken from the configured minimum and maximum build widths. It
 * then either returns CustomRewardHelper's rewards outright or builds default rewards, picked by
 * band for residences and by getProfessionRewards for every other quest type, and appends the
 * custom ones. All randomness comes from one static Random shared by every method here.
 * createLegacyRewardDisplay folds any reward list into a single Items.f_42616_ stack for display.
 */
package com.lorroza.villagerquest.quest;

import com.lorroza.villagerquest.compat.MoVillagersCompat;
import com.lorroza.villagerquest.compat.ModCompatibility;
import com.lorroza.villagerquest.config.CustomRewardHelper;
import com.lorroza.villagerquest.config.QuestConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class QuestRewardSystem {
    /**
     * One generator created at class load and reused by every call, so reward rolls are not
     * reproducible from quest data.
     */
    private static final Random RANDOM = new Random();

    /**
     * Returns a new list on the default path; the custom list itself is returned unchanged when it
     * replaces the defaults. Example with widths 5 and 15: the small threshold is 25 + 10*5/3 =
     * 41, medium is 100 and large is 150. So an area of 40 is small, 41 to 99 is medium, 100 to
     * 149 is large and 150 or more is a mansion.
     */
    public static List<ItemStack> generateRewards(VillagerQuest.QuestType questType, VillagerProfession profession,
                                                  int floorArea, int villagerLevel) {
        List<ItemStack> rewards = new ArrayList<>();

        // Calculate size category using config values
        int minBuildWidth = QuestConfig.MIN_BUILD_WIDTH.get();
        int maxBuildWidth = QuestConfig.MAX_BUILD_WIDTH.get();

        // Dynamic thresholds based on config
        int smallThreshold = (minBuildWidth * minBuildWidth) + ((maxBuildWidth - minBuildWidth) * minBuildWidth / 3);
        // Evaluates left to right with integer division, so an odd width sum rounds down early.
        // With widths 5 and 16: 21/2 = 10, 10*21 = 210, 210/2 = 105, not 110.25.
        int mediumThreshold = (minBuildWidth + maxBuildWidth) / 2 * (minBuildWidth + maxBuildWidth) / 2;
        int largeThreshold = maxBuildWidth * (minBuildWidth + maxBuildWidth) / 2;

        // Each band is a half-open range on the thresholds. When the minimum and maximum widths
        // are equal, all three thresholds equal min*min, so only the small and mansion bands can
        // ever be true.
        boolean isSmall = floorArea < smallThreshold;
        boolean isMedium = floorArea >= smallThreshold && floorArea < mediumThreshold;
        boolean isLarge = floorArea >= mediumThreshold && floorArea < largeThreshold;
        boolean isMansion = floorArea >= largeThreshold;

        // Check for custom rewards first
        List<ItemStack> customRewards = CustomRewardHelper.getRewardsFor(questType);
        // Replacement needs both a non-empty custom list and the config flag. With an empty list
        // the flag has no effect and defaults are built. Otherwise the same custom list is
        // appended after the defaults.
        if (!customRewards.isEmpty() && QuestConfig.CUSTOM_REWARDS_REPLACE.get()) {
            return customRewards; // Custom rewards replace defaults
        }

        // Residence rewards depend only on the size band; profession and villagerLevel are ignored
        // on this path.
        if (questType == VillagerQuest.QuestType.PERSONAL_RESIDENCE) {
            // Base rewards for home quests
            if (isSmall) {
                // nextInt(n) + k yields k to k+n-1, so this stack holds 4 to 11 items and the next
                // one 2 to 4.
                rewards.add(new ItemStack(getRandomFood(), RANDOM.nextInt(8) + 4));
                rewards.add(new ItemStack(Items.f_42616_, RANDOM.nextInt(3) + 2));
            } else if (isMedium) {
                rewards.add(new ItemStack(Items.f_42616_, RANDOM.nextInt(10) + 8));
            } else if (isLarge) {
                rewards.add(new ItemStack(Items.f_42616_, RANDOM.nextInt(20) + 15));
                // A 50% roll that adds a second stack only for the large band; the mansion band
                // always adds it.
                if (RANDOM.nextBoolean()) {
                    rewards.add(new ItemStack(Items.f_42415_, RANDOM.nextInt(2) + 1));
                }
            } else if (isMansion) {
                rewards.add(new ItemStack(Items.f_42616_, RANDOM.nextInt(30) + 30));
                rewards.add(new ItemStack(Items.f_42415_, RANDOM.nextInt(4) + 2));
            }
        } else {
            // Profession-specific rewards
            rewards.addAll(getProfessionRewards(profession, floorArea, villagerLevel));
        }

        // Add custom rewards after base rewards
        rewards.addAll(customRewards);

        return rewards;
    }

    /**
     * Starts every list with a clamped base stack, then adds extras from the first matching
     * profession branch. Professions are compared by identity against the VillagerProfession
     * constants, and the MoVillagers check runs only when none of them match.
     */
    private static List<ItemStack> getProfessionRewards(VillagerProfession profession, int floorArea, int villagerLevel) {
        List<ItemStack> rewards = new ArrayList<>();

        // Base emerald payment
        int baseEmeralds = (floorArea / 20) + (villagerLevel * 3);
        // Clamped to 5..32. With area 250 and level 2: 250/20 + 6 = 18. With area 800 and level 5:
        // 40 + 15 = 55, capped to 32. With area 50 and level 1: 2 + 3 = 5.
        rewards.add(new ItemStack(Items.f_42616_, Math.min(32, Math.max(5, baseEmeralds))));

        // Medium size threshold from config
        int mediumThreshold = (QuestConfig.MIN_BUILD_WIDTH.get() + QuestConfig.MAX_BUILD_WIDTH.get()) / 2 *
                (QuestConfig.MIN_BUILD_WIDTH.get() + QuestConfig.MAX_BUILD_WIDTH.get()) / 2;

        // mediumThreshold uses the same formula as generateRewards, but these checks use a strict
        // >. An area exactly at the threshold counts as large there yet gets no bonus here.
        if (profession == VillagerProfession.f_35586_) {
            // Armorers get armor materials
            rewards.add(new ItemStack(Items.f_42416_, RANDOM.nextInt(16) + 8));
            if (floorArea > mediumThreshold) {
                rewards.add(new ItemStack(Items.f_41913_, RANDOM.nextInt(4) + 2));
            }
            if (villagerLevel >= 4) {
                rewards.add(new ItemStack(Items.f_42465_));
            }

            // Add custom forge items if Create is loaded
            List<ItemStack> createItems = ModCompatibility.getCreateSmithRewards();
            // Adds one random entry from the compatibility list. The level gate differs by branch:
            // 3 here, 4 for the next profession, and 3 again for the one after.
            if (!createItems.isEmpty() && villagerLevel >= 3) {
                rewards.add(createItems.get(RANDOM.nextInt(createItems.size())));
            }
        }
        else if (profession == VillagerProfession.f_35599_) {
            // Smithing materials
            rewards.add(new ItemStack(Items.f_42416_, RANDOM.nextInt(12) + 6));
            rewards.add(new ItemStack(Items.f_42417_, RANDOM.nextInt(8) + 4));
            if (villagerLevel >= 3) {
                rewards.add(new ItemStack(Items.f_42415_, RANDOM.nextInt(3) + 1));
            }

            // Add custom forge items if Create is loaded
            List<ItemStack> createItems = ModCompatibility.getCreateSmithRewards();
            if (!createItems.isEmpty() && villagerLevel >= 4) {
                rewards.add(createItems.get(RANDOM.nextInt(createItems.size())));
            }
        }
        else if (profession == VillagerProfession.f_35598_) {
            // Smithing materials
            rewards.add(new ItemStack(Items.f_42416_, RANDOM.nextInt(10) + 5));
            // Uses half the medium threshold, so with widths 5 and 15 any area above 50 qualifies.
            if (floorArea > mediumThreshold / 2) {
                rewards.add(new ItemStack(Items.f_42385_));
            }
            if (villagerLevel >= 4) {
                rewards.add(new ItemStack(Items.f_42415_, RANDOM.nextInt(2) + 1));
            }

            // Add custom forge items if Create is loaded
            List<ItemStack> createItems = ModCompatibility.getCreateSmithRewards();
            if (!createItems.isEmpty() && villagerLevel >= 3) {
                rewards.add(createItems.get(RANDOM.nextInt(createItems.size())));
            }
        }
        else if (profession == VillagerProfession.f_35587_) {
            // Butchers get food items
            rewards.add(new ItemStack(Items.f_42580_, RANDOM.nextInt(16) + 8));
            rewards.add(new ItemStack(Items.f_42486_, RANDOM.nextInt(16) + 8));
            rewards.add(new ItemStack(Items.f_42582_, RANDOM.nextInt(12) + 6));
            if (floorArea > mediumThreshold) {
                rewards.add(new ItemStack(Items.f_42616_, 10));
            }

            // Add Farmer's Delight foods
            List<ItemStack> fdFoods = ModCompatibility.getFarmersDelightFood();
            // Because of short-circuiting, the coin flip is drawn only when the compatibility list
            // is non-empty.
            if (!fdFoods.isEmpty() && RANDOM.nextBoolean()) {
                rewards.add(fdFoods.get(RANDOM.nextInt(fdFoods.size())));
            }
        }
        else if (profession == VillagerProfession.f_35590_) {
            // Farmers get crops
            rewards.add(new ItemStack(Items.f_42405_, RANDOM.nextInt(32) + 16));
            rewards.add(new ItemStack(Items.f_42619_, RANDOM.nextInt(24) + 12));
            rewards.add(new ItemStack(Items.f_42620_, RANDOM.nextInt(24) + 12));
            rewards.add(new ItemStack(Items.f_42406_, RANDOM.nextInt(16) + 8));
            if (floorArea > mediumThreshold) {
                rewards.add(new ItemStack(Items.f_42677_, RANDOM.nextInt(8) + 4));
            }
        }
        else if (profession == VillagerProfession.f_35597_) {
            // Shepherds get wool
            rewards.add(new ItemStack(Items.f_41870_, RANDOM.nextInt(32) + 16));

            Item[] coloredWools = {Items.f_41937_, Items.f_41934_, Items.f_41936_,
                    Items.f_41874_, Items.f_41871_, Items.f_41876_};
            // Three independent draws with replacement, so the same wool item can appear in two or
            // three separate stacks.
            for (int i = 0; i < 3; i++) {
                rewards.add(new ItemStack(coloredWools[RANDOM.nextInt(coloredWools.length)], RANDOM.nextInt(8) + 4));
            }
        }
        else if (profession == VillagerProfession.f_35593_) {
            // Leatherworkers get leather items
            rewards.add(new ItemStack(Items.f_42454_, RANDOM.nextInt(24) + 12));
            if (villagerLevel >= 3) {
                rewards.add(new ItemStack(Items.f_42654_));
            }
            if (floorArea > mediumThreshold) {
                rewards.add(new ItemStack(Items.f_42450_));
            }
        }
        else if (profession == VillagerProfession.f_35594_) {
            // Librarians get books and paper
            rewards.add(new ItemStack(Items.f_42517_, RANDOM.nextInt(16) + 8));
            rewards.add(new ItemStack(Items.f_42516_, RANDOM.nextInt(32) + 16));
            if (villagerLevel >= 3) {
                rewards.add(new ItemStack(Items.f_41997_, RANDOM.nextInt(8) + 4));
            }
            // Needs both level 4 or higher and an area above threshold + 50; with widths 5 and 15
            // that means more than 150.
            if (villagerLevel >= 4 && floorArea > mediumThreshold + 50) {
                rewards.add(new ItemStack(Items.f_42690_));
            }
        }
        else if (profession == VillagerProfession.f_35588_) {
            // Cartographers get exploration items
            rewards.add(new ItemStack(Items.f_42676_, RANDOM.nextInt(8) + 4));
            rewards.add(new ItemStack(Items.f_42516_, RANDOM.nextInt(24) + 12));
            if (villagerLevel >= 3) {
                rewards.add(new ItemStack(Items.f_186364_));
            }
        }
        else if (profession == VillagerProfession.f_35589_) {
            // Clerics get magical items
            rewards.add(new ItemStack(Items.f_42451_, RANDOM.nextInt(16) + 8));
            rewards.add(new ItemStack(Items.f_42525_, RANDOM.nextInt(12) + 6));
            if (villagerLevel >= 3) {
                rewards.add(new ItemStack(Items.f_42534_, RANDOM.nextInt(16) + 8));
            }
            if (floorArea > mediumThreshold + 50) {
                rewards.add(new ItemStack(Items.f_42584_, RANDOM.nextInt(4) + 2));
            }

            // Add magical items if available
            List<ItemStack> magicItems = ModCompatibility.getMagicalRewards();
            if (!magicItems.isEmpty() && villagerLevel >= 3) {
                rewards.add(magicItems.get(RANDOM.nextInt(magicItems.size())));
            }
        }
        else if (profession == VillagerProfession.f_35592_) {
            // Fletchers get arrows and bows
            rewards.add(new ItemStack(Items.f_42412_, RANDOM.nextInt(48) + 24));
            rewards.add(new ItemStack(Items.f_42398_, RANDOM.nextInt(32) + 16));
            rewards.add(new ItemStack(Items.f_42402_, RANDOM.nextInt(16) + 8));
            if (villagerLevel >= 3) {
                rewards.add(new ItemStack(Items.f_42411_));
            }
        }
        else if (profession == VillagerProfession.f_35591_) {
            // Fishermen get fishing gear and fish
            rewards.add(new ItemStack(Items.f_42526_, RANDOM.nextInt(16) + 8));
            rewards.add(new ItemStack(Items.f_42527_, RANDOM.nextInt(12) + 6));
            if (villagerLevel >= 2) {
                rewards.add(new ItemStack(Items.f_42523_));
            }
            // nextFloat is uniform in [0,1), so this adds the item about 30% of the time.
            if (RANDOM.nextFloat() < 0.3f) { // 30% chance
                rewards.add(new ItemStack(Items.f_42715_));
            }

            // Add Aquaculture fish if available
            List<ItemStack> aquaFish = ModCompatibility.getAquacultureFish();
            if (!aquaFish.isEmpty()) {
                // The fish count is capped at 3: level 1 gives 1 fish and level 5 gives 3. A level
                // of 0 or less adds none.
                int fishCount = Math.min(villagerLevel, 3);
                for (int i = 0; i < fishCount; i++) {
                    rewards.add(aquaFish.get(RANDOM.nextInt(aquaFish.size())));
                }
            }
        }
        else if (profession == VillagerProfession.f_35595_) {
            // Masons get building blocks
            rewards.add(new ItemStack(Items.f_41905_, RANDOM.nextInt(48) + 24));
            rewards.add(new ItemStack(Items.f_42018_, RANDOM.nextInt(32) + 16));
            if (floorArea > mediumThreshold) {
                rewards.add(new ItemStack(Items.f_42021_, RANDOM.nextInt(16) + 8));
            }
        }
        else if (MoVillagersCompat.isMoVillagersProfession(profession)) {
            // MoVillagers professions get emeralds plus their own rewards
            int mvEmeralds = (floorArea / 20) + (villagerLevel * 3);
            // Uses the same clamped formula as the base stack added at the start, so these
            // villagers receive two equal stacks before the MoVillagers-specific rewards are
            // appended.
            rewards.add(new ItemStack(Items.f_42616_, Math.min(32, Math.max(5, mvEmeralds))));
            rewards.addAll(MoVillagersCompat.getProfessionRewards(MoVillagersCompat.getProfessionName(profession),
                    floorArea, villagerLevel));
        }
        else {
            // Default rewards for unknown professions
            rewards.add(new ItemStack(Items.f_42616_, RANDOM.nextInt(8) + 4));
            // The default branch also follows the base stack, so unmatched professions get that
            // base stack, a 4 to 11 stack and 6 to 17 random food.
            rewards.add(new ItemStack(getRandomFood(), RANDOM.nextInt(12) + 6));
        }

        return rewards;
    }

    /**
     * Each of the nine items has an equal chance; the array is rebuilt on each call.
     */
    private static Item getRandomFood() {
        Item[] foods = {Items.f_42406_, Items.f_42410_, Items.f_42674_,
                Items.f_42580_, Items.f_42486_, Items.f_42582_,
                Items.f_42530_, Items.f_42531_, Items.f_42572_};
        return foods[RANDOM.nextInt(foods.length)];
    }

    // Legacy support for single emerald reward display
    public static ItemStack createLegacyRewardDisplay(List<ItemStack> rewards) {
        // Calculate total value and return as single emerald stack for display
        int totalValue = 0;
        // Each Items.f_42616_ counts by stack size and each Items.f_42415_ by ten times its size.
        // Any other stack adds 1 whatever its count. Example: 12 of the first, 2 of the second and
        // 3 other stacks total 12 + 20 + 3 = 35.
        for (ItemStack stack : rewards) {
            if (stack.m_150930_(Items.f_42616_)) {
                totalValue += stack.m_41613_();
            } else if (stack.m_150930_(Items.f_42415_)) {
                totalValue += stack.m_41613_() * 10; // Diamonds worth 10 emeralds
            } else {
                totalValue += 1; // Other items worth 1 emerald equivalent
            }
        }
        // Clamped to 1..64, so an empty list still shows one item and large totals stop at a
        // single full stack.
        return new ItemStack(Items.f_42616_, Math.max(1, Math.min(64, totalValue)));
    }
}
