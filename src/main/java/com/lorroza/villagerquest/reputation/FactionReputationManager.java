package com.lorroza.villagerquest.reputation;

import com.lorroza.villagerquest.config.QuestConfig;
import com.lorroza.villagerquest.quest.VillagerQuest;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistent per-player, per-faction reputation, stored in the overworld's data storage.
 *
 * <p>Reputation changes go through {@link #changeRep}, which also propagates a fraction
 * of each change to related factions (allies gain, hostile factions lose) per
 * {@link QuestConfig#CROSS_FACTION_FACTOR}.
 *
 * <p><b>Demotion resistance.</b> When a drop in rep would cross below the current
 * tier's threshold but lands within {@link QuestConfig#TIER_DEMOTION_BUFFER} of it,
 * the rep is raised back to that threshold, so the player keeps the tier.
 */
public class FactionReputationManager extends SavedData {

  private static final String DATA_KEY = "villagerquest_faction_reputation";

  // Store: Map<PlayerUUID, Map<Faction, ReputationValue>>
  private final Map<UUID, Map<Faction, Integer>> reputations = new HashMap<>();

  // --- Initialization & Accessors ---

  /** Retrieves or initializes the manager through Minecraft's Data Storage. */
  public static FactionReputationManager get(ServerLevel level) {
    // Always resolved through the overworld's storage, whatever level is passed, so every
    // dimension shares one table.
    return level.m_7654_().m_129783_().m_8895_().m_164861_(
        FactionReputationManager::load,
        FactionReputationManager::new,
        DATA_KEY);
  }

  // --- NBT Persistence ---

  public static FactionReputationManager load(CompoundTag tag) {
    FactionReputationManager manager = new FactionReputationManager();
    // Tag type 10 selects compound entries.
    ListTag playerList = tag.m_128437_("Players", 10);

    for (int i = 0; i < playerList.size(); i++) {
      CompoundTag playerTag = playerList.m_128728_(i);
      UUID playerUUID = playerTag.m_128342_("UUID");

      Map<Faction, Integer> facReps = new EnumMap<>(Faction.class);
      ListTag facList = playerTag.m_128437_("Factions", 10);

      for (int j = 0; j < facList.size(); j++) {
        CompoundTag facTag = facList.m_128728_(j);
        Faction faction = Faction.byId(facTag.m_128461_("Id"));
        // Unknown ids are dropped, not errors.
        if (faction != null) {
          // Stored values are not clamped on load.
          facReps.put(faction, facTag.m_128451_("Rep"));
        }
      }
      // A player is kept even if every faction entry was dropped.
      manager.reputations.put(playerUUID, facReps);
    }
    return manager;
  }

  @Override
  public CompoundTag m_7176_(CompoundTag tag) {
    ListTag playerList = new ListTag();

    for (Map.Entry<UUID, Map<Faction, Integer>> playerEntry : reputations.entrySet()) {
      CompoundTag playerTag = new CompoundTag();
      playerTag.m_128362_("UUID", playerEntry.getKey());

      ListTag facList = new ListTag();
      for (Map.Entry<Faction, Integer> facEntry : playerEntry.getValue().entrySet()) {
        CompoundTag facTag = new CompoundTag();
        facTag.m_128359_("Id", facEntry.getKey().getId());
        facTag.m_128405_("Rep", facEntry.getValue());
        facList.add(facTag);
      }
      playerTag.m_128365_("Factions", facList);
      playerList.add(playerTag);
    }
    tag.m_128365_("Players", playerList);
    return tag;
  }

  // --- Query API ---

  public int getRep(UUID playerId, Faction faction) {
    Map<Faction, Integer> m = reputations.get(playerId);
    // An unknown player and a missing faction entry both read as 0.
    return m != null ? m.getOrDefault(faction, 0) : 0;
  }

  public int getRep(ServerPlayer player, Faction faction) {
    return getRep(player.m_20148_(), faction);
  }

  /** Whether {@code player} has met {@code unlock}'s threshold with {@code faction}. */
  public boolean hasUnlock(UUID playerId, Faction faction, Unlock unlock) {
    // A threshold of 0 is met by every player, including one with no record.
    return getRep(playerId, faction) >= unlock.threshold(faction);
  }

  public boolean hasUnlock(ServerPlayer player, Faction faction, Unlock unlock) {
    return hasUnlock(player.m_20148_(), faction, unlock);
  }

  /**
   * Maximum build width for the player, scaled by their villager tier between
   * {@link QuestConfig#MIN_BUILD_WIDTH} and {@link QuestConfig#MAX_BUILD_WIDTH}.
   */
  public int scaledMaxBuildWidth(ServerPlayer player) {
    int rep = getRep(player, Faction.VILLAGER);
    int idx = ReputationTiers.tierIndexFor(Faction.VILLAGER, rep);
    return ReputationTiers.scaledMaxBuildWidth(idx, ReputationTiers.tierCount(Faction.VILLAGER),
        QuestConfig.MIN_BUILD_WIDTH.get(), QuestConfig.MAX_BUILD_WIDTH.get());
  }

  /**
   * Reward multiplier based on the player's villager tier:
   * {@code 1.0 + tier * REWARD_TIER_SCALE}.
   */
  public double rewardMultiplier(ServerPlayer player) {
    int tier = ReputationTiers.tierIndexFor(Faction.VILLAGER, getRep(player, Faction.VILLAGER));
    // Example: tier index 3 with a scale of 0.1 gives 1.3. The lowest tier always gives 1.0.
    return 1.0 + tier * QuestConfig.REWARD_TIER_SCALE.get();
  }

  // --- Rep Modification (CORE) ---

  /**
   * Adjusts a player's reputation with one faction, clamped to
   * {@code [0, }{@link Faction#getRepCap()}{@code ]}. Applies demotion resistance (see
   * class docs), announces tier crossings, and propagates a
   * {@link QuestConfig#CROSS_FACTION_FACTOR}-scaled fraction to allied/hostile
   * factions. Returns the player's new rep with {@code faction}.
   */
  public int changeRep(ServerPlayer player, Faction faction, int amount, String reason) {
    UUID id = player.m_20148_();
    int oldValue = getRep(id, faction);

    // The clamped value is stored immediately. Later steps compare against it.
    int newValue = applyClamped(id, faction, amount);

    // Demotion resistance: if the drop falls below the old tier's threshold but within
    // TIER_DEMOTION_BUFFER of it, raise the rep back to the threshold so the tier is kept.
    if (amount < 0 && newValue < oldValue) {
      int oldThreshold = ReputationTiers.tierFor(faction, oldValue).threshold();
      int buffer = QuestConfig.TIER_DEMOTION_BUFFER.get();
      // Example: threshold 100, buffer 10, old rep 105, drop of 12 lands at 93. The gap of 7 is
      // below 10, so 7 is added back, giving 100. A landing at 90 has a gap of exactly 10 and is
      // not buffered. A buffer of 0 or less never triggers.
      if (newValue < oldThreshold && (oldThreshold - newValue) < buffer) {
        // Adds the gap through the same clamp rather than setting the value directly.
        newValue = applyClamped(id, faction, oldThreshold - newValue);
      }
    }

    // Tier-crossing announcement (rank up / rank down).
    if (newValue > oldValue) {
      int oldTier = ReputationTiers.tierIndexFor(faction, oldValue);
      int newTier = ReputationTiers.tierIndexFor(faction, newValue);
      if (newTier > oldTier) {
        player.m_213846_(Component.m_237113_(
            "\u00a76\u00a7l\u2605 " + faction.getDisplayName() + " rank up: \u00a7e"
                + ReputationTiers.tierNameFor(faction, newValue) + "\u00a76\u00a7l \u2605"));
        if (ReputationTiers.isTopTier(faction, newValue)) {
          player.m_213846_(Component.m_237113_("\u00a76You've reached the highest standing with the \u00a7f"
              + faction.getDisplayName() + "\u00a76!"));
        }
      }
    } else if (newValue < oldValue) {
      int oldTier = ReputationTiers.tierIndexFor(faction, oldValue);
      int newTier = ReputationTiers.tierIndexFor(faction, newValue);
      if (newTier < oldTier) {
        player.m_213846_(Component.m_237113_("\u00a7c\u00a7l\u25bc " + faction.getDisplayName()
            + " standing fell to: \u00a7e" + ReputationTiers.tierNameFor(faction, newValue) + "\u00a7c\u00a7l \u25bc"));
      }
    }

    // Cross-faction propagation: allies receive a fraction of this change, hostile
    // factions receive it inverted.
    if (amount != 0) {
      double factor = QuestConfig.CROSS_FACTION_FACTOR.get();
      // Example: amount 12 with factor 0.25 spills 3. An amount of 1 rounds to 0 and spills
      // nothing. The requested amount is used, not the clamped change.
      int crossAmount = (int) Math.round(amount * factor);
      if (crossAmount != 0) {
        for (Faction other : Faction.values()) {
          if (other == faction) continue;
          switch (FactionRelationship.between(faction, other)) {
            // Spilled changes skip demotion resistance and announcements and do not spill further.
            case HOSTILE -> applyClamped(id, other, -crossAmount);
            case ALLIED -> applyClamped(id, other, crossAmount);
            case NEUTRAL -> { /* no spill */ }
          }
        }
      }
    }

    this.m_77762_();
    return newValue;
  }

  /** Adds {@code amount} to {@code faction}'s rep for {@code id}, clamped, in-place. */
  private int applyClamped(UUID id, Faction faction, int amount) {
    // The player's map is created on the first change, so even a zero change leaves a record.
    Map<Faction, Integer> m = reputations.computeIfAbsent(id, k -> new EnumMap<>(Faction.class));
    int current = m.getOrDefault(faction, 0);
    int next = Math.max(0, Math.min(faction.getRepCap(), current + amount));
    m.put(faction, next);
    return next;
  }

  /** Reputation granted on completion of a quest of {@code type}. */
  public static int repGainFor(VillagerQuest.QuestType type) {
    // The switch expression has no default, so a new QuestType does not compile until it gets a
    // value here.
    return switch (type) {
      case DELIVERY        -> 5;   // smallest reward
      case REPAIR          -> 8;
      case PERSONAL_RESIDENCE -> 10;
      case WORKPLACE       -> 12;
      case BUILDING_UPGRADE -> 15;
      case GUARDHOUSE      -> 15;
      case ARMORY          -> 18;
      case GATEHOUSE       -> 20;
      case CASTLE          -> 25;
    };
  }
}
