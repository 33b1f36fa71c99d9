package com.lorroza.villagerquest.reputation;

import java.util.EnumMap;
import java.util.Map;

/**
 * Hard-coded diplomacy between factions.
 *
 * <p>This layer contains <b>no spill logic</b> - it only names the relationships.
 * {@link FactionReputationManager} consults this table: a change for faction {@code a}
 * is passed on to every faction <i>allied</i> to {@code a} and, inverted, to every
 * faction <i>hostile</i> to {@code a}.
 *
 * <p>Every pair defaults to {@link Type#NEUTRAL} when not listed; only opinion-bearing
 * pairs need entries via {@link #set(Faction, Faction, Type)}.
 */
public final class FactionRelationship {

  public enum Type {
    /** A change for either side is passed on to the other. */
    ALLIED,
    /** No spill in either direction. The default for every unlisted pair. */
    NEUTRAL,
    /** A change for either side is passed on inverted to the other. */
    HOSTILE
  }

  /**
   * Rows are created lazily by set, so a faction with no listed relationship has no row at all.
   */
  private static final Map<Faction, Map<Faction, Type>> TABLE = new EnumMap<>(Faction.class);

  private FactionRelationship() {}

  /** Records a symmetric relationship between two factions. */
  private static void set(Faction a, Faction b, Type type) {
    // Both directions are written, so between(a, b) and between(b, a) agree. Setting the same pair
    // again overwrites both.
    TABLE.computeIfAbsent(a, k -> new EnumMap<>(Faction.class)).put(b, type);
    TABLE.computeIfAbsent(b, k -> new EnumMap<>(Faction.class)).put(a, type);
  }

  /** The relationship {@code a} has with {@code b}; {@link Type#NEUTRAL} if unlisted. */
  public static Type between(Faction a, Faction b) {
    Map<Faction, Type> row = TABLE.get(a);
    if (row != null) {
      Type t = row.get(b);
      if (t != null) return t;
    }
    // A missing row and a missing entry both fall back to NEUTRAL. This includes a faction
    // compared with itself.
    return Type.NEUTRAL;
  }
}
