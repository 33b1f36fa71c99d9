package com.lorroza.villagerquest.quest;

import com.lorroza.villagerquest.config.QuestConfig;

import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Hands out building land near a villager. A claim is the box of a quest held in QuestManager
 * (delivery quests have none), so a claim starts when the quest is accepted and ends when it is
 * removed; this class stores nothing of its own.
 */
public class BuildingAreaManager {
    // Candidate footprints are centred within this many blocks of the search point on X and Z.
    private static final int SEARCH_RADIUS = 24;
    private static final Random RANDOM = new Random();

    // isAreaFree takes no level, so get() records the level this instance belongs to.
    private final ServerLevel level;

    private BuildingAreaManager(ServerLevel level) {
        this.level = level;
    }

    public static class BuildingArea {
        private final BlockPos min;
        private final BlockPos max;

        public BuildingArea(BlockPos min, BlockPos max) {
            this.min = min;
            this.max = max;
        }

        /** The min corner; its Y is the first free level above the ground. */
        public BlockPos getMin() { return min; }
        /** Inclusive X/Z max corner at the min corner's Y; callers set their own top. */
        public BlockPos getMax() { return max; }
    }

    public static BuildingAreaManager get(ServerLevel level) {
        return new BuildingAreaManager(level);
    }

    /**
     * Tries up to SITE_MAX_ATTEMPTS random footprints of width (X) by length (Z) near {@code near},
     * each nudged up to SITE_CORNER_REROLL blocks in X/Z before it is discarded. A footprint must
     * keep BUILDING_BUFFER_ZONE clear of claims and registered buildings and pass
     * BuildSiteValidator. Reads the world only.
     */
    public Optional<BuildingArea> findFreeArea(BlockPos near, int width, int length, ServerLevel level) {
        int attempts = QuestConfig.SITE_MAX_ATTEMPTS.get();
        int reroll = QuestConfig.SITE_CORNER_REROLL.get();
        int buffer = QuestConfig.BUILDING_BUFFER_ZONE.get();
        BuildingOwnershipManager bom = BuildingOwnershipManager.get(level);

        for (int attempt = 0; attempt < attempts; attempt++) {
            int baseX = near.m_123341_() + RANDOM.nextInt(2 * SEARCH_RADIUS + 1) - SEARCH_RADIUS - width / 2;
            int baseZ = near.m_123343_() + RANDOM.nextInt(2 * SEARCH_RADIUS + 1) - SEARCH_RADIUS - length / 2;
            // Nudges are tried ring by ring, nearest first.
            for (int ring = 0; ring <= reroll; ring++) {
                for (int dx = -ring; dx <= ring; dx++) {
                    for (int dz = -ring; dz <= ring; dz++) {
                        if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) continue;
                        int x0 = baseX + dx;
                        int z0 = baseZ + dz;
                        BlockPos min = new BlockPos(x0, near.m_123342_(), z0);
                        BlockPos max = new BlockPos(x0 + width - 1, near.m_123342_(), z0 + length - 1);
                        if (!isAreaFree(min.m_7918_(-buffer, 0, -buffer), max.m_7918_(buffer, 0, buffer))) continue;
                        if (bom.doesAreaOverlapOtherBuildings(null, min, max, buffer)) continue;
                        if (!BuildSiteValidator.isValidBuildSite(level, min, width, length)) continue;
                        int floorY = Integer.MAX_VALUE;
                        for (int x = x0; x < x0 + width; x++) {
                            for (int z = z0; z < z0 + length; z++) {
                                floorY = Math.min(floorY, BuildSiteValidator.groundY(level, x, z) + 1);
                            }
                        }
                        return Optional.of(new BuildingArea(min.m_175288_(floorY), max.m_175288_(floorY)));
                    }
                }
            }
        }
        return Optional.empty();
    }

    /**
     * True when no quest in QuestManager has a box overlapping min..max on X and Z. Registered
     * buildings are not counted here; QuestGenerator checks those itself.
     */
    public boolean isAreaFree(BlockPos min, BlockPos max) {
        for (VillagerQuest q : QuestManager.get(level).getActiveQuests().values()) {
            if (q.getQuestType() == VillagerQuest.QuestType.DELIVERY) continue;
            BlockPos qMin = q.getMinPos();
            BlockPos qMax = q.getMaxPos();
            if (min.m_123341_() <= qMax.m_123341_() && max.m_123341_() >= qMin.m_123341_()
                    && min.m_123343_() <= qMax.m_123343_() && max.m_123343_() >= qMin.m_123343_()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The villager's claim is its quest in QuestManager, which every caller removes alongside
     * this call; what is left to free is the zone that quest was built in.
     */
    public void removeAreaForVillager(UUID villagerUUID) {
        ZoneManager.get(level).freeZoneByQuest(villagerUUID);
    }
}
