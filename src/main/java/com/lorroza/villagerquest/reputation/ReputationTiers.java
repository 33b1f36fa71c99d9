package com.lorroza.villagerquest.reputation;

import com.lorroza.villagerquest.config.QuestConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Named tiers of reputation standing for each {@link Faction}.
 *
 * Each tier is a named standing plus the rep threshold it takes to reach it.
 */
public final class ReputationTiers {
  private ReputationTiers() {}

  /** A named standing and the rep value a player must reach to hold it. */
  public record Tier(String name, int threshold) {}

  /** The villager ladder names, in ascending rep order. */
  private static final String[] VILLAGER_TIER_NAMES = {
      "Stranger",
      "Newcomer",
      "Familiar Face",
      "Trusted Hand",
      "Village Friend",
      "Honored Builder",
      "Guardian of the Village",
  };

  /**
   * The tier ladder for {@code faction}, in ascending rep order, with thresholds
   * read live from {@link QuestConfig}.
   */
  public static List<Tier> ladder(Faction faction) {
    // Thresholds are read from config on every call. The same ladder is built whatever faction is
    // passed. Index i pairs with VILLAGER_TIER_NAMES[i], so both lists must keep the same length
    // and order.
    int[] thresholds = {
        0,
        QuestConfig.TIER_NEWCOMER.get(),
        QuestConfig.TIER_FAMILIAR.get(),
        QuestConfig.TIER_TRUSTED.get(),
        QuestConfig.TIER_FRIEND.get(),
        QuestConfig.TIER_HONORED.get(),
        QuestConfig.TIER_GUARDIAN.get(),
    };
    List<Tier> tiers = new ArrayList<>(VILLAGER_TIER_NAMES.length);
    for (int i = 0; i < VILLAGER_TIER_NAMES.length; i++) {
      tiers.add(new Tier(VILLAGER_TIER_NAMES[i], thresholds[i]));
    }
    return tiers;
  }

  public static int tierCount(Faction faction) {
    return ladder(faction).size();
  }

  /** Index of the highest tier whose threshold {@code rep} has met (0-based). */
  public static int tierIndexFor(Faction faction, int rep) {
    List<Tier> ladder = ladder(faction);
    int idx = 0;
    for (int i = 0; i < ladder.size(); i++) {
      // Stops at the first unmet threshold. This assumes ascending thresholds: a tier configured
      // below its predecessor leaves every tier above the gap unreachable. Negative rep still
      // gives index 0.
      if (rep >= ladder.get(i).threshold()) idx = i;
      else break;
    }
    return idx;
  }

  /** The tier {@code rep} currently qualifies for. */
  public static Tier tierFor(Faction faction, int rep) {
    return ladder(faction).get(tierIndexFor(faction, rep));
  }

  /** The standing name {@code rep} currently qualifies for. */
  public static String tierNameFor(Faction faction, int rep) {
    return tierFor(faction, rep).name();
  }

  /** Whether {@code rep} has reached this faction's top tier. */
  public static boolean isTopTier(Faction faction, int rep) {
    return tierIndexFor(faction, rep) == tierCount(faction) - 1;
  }

  /**
   * How much of the way from {@code configMin} to {@code configMax} a given standing
   * earns, interpolated evenly across {@code tierCount} tiers; the top tier reaches
   * {@code configMax}.
   */
  public static int scaledMaxBuildWidth(int tierIndex, int tierCount, int configMin, int configMax) {
    // A single tier or an empty or inverted range gives configMax.
    if (tierCount <= 1 || configMax <= configMin) {
      return configMax;
    }
    int span = configMax - configMin;
    // Uses tierIndex + 1, so even the lowest tier is above configMin. Example: min 5, max 15, 7
    // tiers. Index 0 gives 5 + round(10/7) = 6, and index 6 gives 5 + 10 = 15.
    int scaled = configMin + (int) Math.round((double) (span * (tierIndex + 1)) / tierCount);
    // Clamps the result to the configured range.
    return Math.min(configMax, Math.max(configMin, scaled));
  }
}
