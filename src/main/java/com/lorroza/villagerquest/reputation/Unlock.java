package com.lorroza.villagerquest.reputation;

import com.lorroza.villagerquest.config.QuestConfig;

/**
 * Named milestones a player can unlock by reaching a certain rep with a given faction.
 * Thresholds are read from {@link QuestConfig}; check
 * {@link FactionReputationManager#hasUnlock} to test one.
 */
public enum Unlock {
  /** Standing required to serve as Mayor. */
  MAYOR,
  /** Standing required for the zoning tool. */
  ZONING_TOOL,
  /** Standing required for defense quests. */
  DEFENSE_QUESTS;

  /** The configured rep this unlock requires for {@code faction}; {@code 0} for any other faction. */
  public int threshold(Faction faction) {
    // Any other faction needs 0, so hasUnlock is always true for it.
    if (faction != Faction.VILLAGER) {
      return 0;
    }
    // Exhaustive switch: a new constant needs a case here to compile.
    return switch (this) {
      case MAYOR -> QuestConfig.MAYOR_UNLOCK_REP.get();
      case ZONING_TOOL -> QuestConfig.ZONING_UNLOCK_REP.get();
      case DEFENSE_QUESTS -> QuestConfig.DEFENSE_UNLOCK_REP.get();
    };
  }
}
