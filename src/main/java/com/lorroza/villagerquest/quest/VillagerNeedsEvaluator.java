/*
 * Decides which kind of quest a villager should be offered, returning the first unmet need in a
 * fixed order. It draws on BuildingOwnershipManager records, the villager's brain memories,
 * decoration counts from VillagerQuestStatus and QuestConfig settings. Need turns that result into
 * a quest type and an offer message for callers.
 */
package com.lorroza.villagerquest.quest;

import com.lorroza.villagerquest.config.QuestConfig;

import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;

/**
 * Evaluates what a villager needs in priority order:
 *   1. Residence  — no confirmed home and no home memory in this dimension
 *   2. Workplace  — certain professions have no confirmed workplace
 *   3. Decoration — fewer decorations done than the configured maximum
 *   4. Upgrade    — an upgradeable tracked building exists and the daily roll passes
 *   5. NONE       — everything is in order
 */
public class VillagerNeedsEvaluator {

    public enum Need {
        RESIDENCE,
        WORKPLACE,
        DECORATION,
        UPGRADE,
        NONE;

        /**
         * DECORATION and NONE both map to DELIVERY, so callers must use hasQuest to tell a real
         * quest from none.
         */
        public VillagerQuest.QuestType toQuestType() {
            return switch (this) {
                case RESIDENCE  -> VillagerQuest.QuestType.PERSONAL_RESIDENCE;
                case WORKPLACE  -> VillagerQuest.QuestType.WORKPLACE;
                case UPGRADE    -> VillagerQuest.QuestType.BUILDING_UPGRADE;
                default         -> VillagerQuest.QuestType.DELIVERY;
            };
        }

        public boolean hasQuest() { return this != NONE; }

        public String getOfferMessage(String villagerName) {
            return switch (this) {
                case RESIDENCE  -> "§e" + villagerName + " has nowhere to live and desperately needs a home!";
                case WORKPLACE  -> "§e" + villagerName + " has a home but no place to work.";
                case UPGRADE    -> "§e" + villagerName + " wants to expand and improve their building!";
                case DECORATION -> "§e" + villagerName + " is settled and wants to decorate their home.";
                case NONE       -> "§e" + villagerName + " has everything they need right now.";
            };
        }
    }

    /**
     * Returns as soon as a need is found, so later checks, including the upgrade roll, run only
     * when every earlier need is met.
     */
    public static Need evaluate(Villager villager, ServerLevel level) {
        UUID                 vUUID = villager.m_20148_();
        VillagerProfession   prof  = villager.m_7141_().m_35571_();
        BuildingOwnershipManager bom = BuildingOwnershipManager.get(level);

        // ── Priority 1: Residence ─────────────────────────────────────────────
        boolean hasHome = bom.hasResidence(vUUID) || hasBedInDimension(villager, level);
        // Either an ownership record or a home memory in this same dimension counts; a memory
        // pointing into another dimension does not.
        if (!hasHome) return Need.RESIDENCE;

        // ── Priority 2: Workplace ─────────────────────────────────────────────
        boolean needsWorkplace = prof == VillagerProfession.f_35585_
                || prof == VillagerProfession.f_35596_;
        // Only the two professions compared above are checked for a workplace; all others go
        // straight to decoration.
        if (needsWorkplace) {
            boolean hasWorkplace = bom.hasWorkplace(vUUID) || hasJobSiteInDimension(villager, level);
            if (!hasWorkplace) return Need.WORKPLACE;
        }

        // ── Priority 3: Decoration ────────────────────────────────────────────
        int decoDone = VillagerQuestStatus.get(level).getDecorationCount(vUUID);
        // Upgrades are reachable only once the decoration count reaches the configured maximum. A
        // maximum of 0 skips this step entirely.
        if (decoDone < QuestConfig.MAX_HOME_DECORATIONS.get()) return Need.DECORATION;

        // ── Priority 4: Upgrade ───────────────────────────────────────────────
        if (QuestConfig.ENABLE_BUILDING_UPGRADES.get()) {
            // Converts days to ticks at 24000 per day; the long literal keeps the product from
            // overflowing int, for example 7 days gives 168000.
            long cooldownTicks = QuestConfig.UPGRADE_COOLDOWN_DAYS.get() * 24000L;
            int  maxTier       = QuestConfig.MAX_UPGRADE_TIER.get();
            BuildingOwnershipManager.Building upgradeable =
                    bom.getFirstUpgradeableBuilding(vUUID, maxTier, cooldownTicks, level.m_46467_());
            // The && means the random roll is made only when an upgradeable building exists.
            if (upgradeable != null && rollUpgradeChance(vUUID, level)) return Need.UPGRADE;
        }

        return Need.NONE;
    }

    /**
     * Per-villager, per-day RNG roll.
     * Uses villager UUID + game day as a seed so the outcome is stable within
     * a day but changes overnight, without storing any state.
     */
    private static boolean rollUpgradeChance(UUID vUUID, ServerLevel level) {
        double chance = QuestConfig.UPGRADE_REQUEST_CHANCE.get();
        // Chances at or beyond the ends of 0..1 return without building a generator.
        if (chance <= 0.0) return false;
        if (chance >= 1.0) return true;
        // Integer division by 24000 groups the time into days, so readings of 50000 and 60000 both
        // give day 2 and the same outcome.
        long day  = level.m_46468_() / 24000L;
        // Only the UUID's most significant bits feed the seed, so two villagers with equal high
        // bits roll identically on the same day; overflow in the multiply simply wraps.
        long seed = vUUID.getMostSignificantBits() * 31L + day;
        Random rng = new Random(seed);
        return rng.nextDouble() < chance;
    }

    private static boolean hasBedInDimension(Villager villager, ServerLevel level) {
        // True only when the f_26359_ memory is present and its dimension key equals this level's.
        Optional<GlobalPos> home = villager.m_6274_().m_21952_(MemoryModuleType.f_26359_);
        return home.isPresent() && home.get().m_122640_().equals(level.m_46472_());
    }

    private static boolean hasJobSiteInDimension(Villager villager, ServerLevel level) {
        Optional<GlobalPos> jobSite = villager.m_6274_().m_21952_(MemoryModuleType.f_26360_);
        // Same dimension test as hasBedInDimension, applied to the f_26360_ memory.
        return jobSite.isPresent() && jobSite.get().m_122640_().equals(level.m_46472_());
    }
}
