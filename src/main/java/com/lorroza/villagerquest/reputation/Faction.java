package com.lorroza.villagerquest.reputation;

/**
 * The factions a player can hold reputation with. Reputation is tracked per faction.
 *
 * <p>Only {@link #VILLAGER} exists so far.
 */
public enum Faction {

  /** The town's own people. */
  VILLAGER("villager", "Villagers", 2500);

  private final String id;
  private final String displayName;
  private final int repCap;

  Faction(String id, String displayName, int repCap) {
    this.id = id;
    this.displayName = displayName;
    this.repCap = repCap;
  }

  /** Stable identifier, used as the NBT key. */
  public String getId() {
    // load skips unknown ids, so renaming an id discards the saved rep stored under the old one.
    return id;
  }

  public String getDisplayName() {
    return displayName;
  }

  /** Maximum reputation the player can hold with this faction. */
  public int getRepCap() {
    return repCap;
  }

  /** The faction with the given id, or {@code null} if unknown. */
  public static Faction byId(String id) {
    // A null or unmatched id falls through to null.
    for (Faction f : values()) {
      if (f.id.equals(id)) {
        return f;
      }
    }
    return null;
  }
}
