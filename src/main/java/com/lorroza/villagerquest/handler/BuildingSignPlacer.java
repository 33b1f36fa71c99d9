/*
 * Labels a quest building with a wall sign showing its type and the villager linked to it.
 * placeSign builds the heading from the quest type, or from the quest title for upgrades, and
 * picks an owner label. It first rewrites the first sign found inside the quest's bounding box.
 * Only if there is none does it look for a door on the box border and hang a new outward-facing
 * wall sign beside it. Both paths write the same four front lines.
 */
package com.lorroza.villagerquest.handler;

import com.lorroza.villagerquest.quest.VillagerQuest;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

public class BuildingSignPlacer {

    /**
     * Places an ownership sign on the given building.
     */
    public static void placeSign(ServerLevel level, VillagerQuest quest, Villager villager) {
        BlockPos minPos = quest.getMinPos();
        BlockPos maxPos = quest.getMaxPos();

        String buildingType = resolveBuildingType(quest);
        boolean isGuardStructure = isGuard(quest.getQuestType());
        // Guard structures read "Built by:", personal residences read "Resident:", and every other
        // type reads "Owner:"; an ARMORY quest, for example, gives the heading "Armory" with
        // "Built by:".
        String ownerLabel = isGuardStructure ? "Built by:"
                : quest.getQuestType() == VillagerQuest.QuestType.PERSONAL_RESIDENCE ? "Resident:"
                : "Owner:";
        String ownerName = villager.m_7755_().getString();

        // Check if a sign already exists somewhere in the bounding box
        BlockPos existingSign = findExistingSign(level, minPos, maxPos);
        // Any sign already in the box wins, including one a player placed, so its text is replaced
        // rather than a second sign being added.
        if (existingSign != null) {
            writeOnSign(level, existingSign, buildingType, ownerLabel, ownerName);
            return;
        }

        // No sign found — place one beside a door
        for (BlockPos pos : BlockPos.m_121940_(minPos, maxPos)) {
            BlockState state = level.m_8055_(pos);
            if (!(state.m_60734_() instanceof DoorBlock)) continue;
            // Only the lower half is checked, so each two-block door is considered once.
            if (state.m_61143_(DoorBlock.f_52730_) != DoubleBlockHalf.LOWER) continue;

            Direction outward = getOutwardDirection(pos, minPos, maxPos);
            // A door whose four horizontal neighbours all lie inside the box is not on the border,
            // gets null, and is skipped.
            if (outward == null) continue;

            // Try the two blocks flanking the door on either side perpendicular to the outward direction
            Direction[] perpendiculars = new Direction[]{outward.m_122427_(), outward.m_122428_()};
            for (Direction perp : perpendiculars) {
                BlockPos wallPos = pos.m_121945_(perp);
                // The wall block is the door's side neighbour, and the sign goes one step outward
                // from that wall, in front of it.
                BlockPos signPos = wallPos.m_121945_(outward);
                BlockState wallState = level.m_8055_(wallPos);
                BlockState signState = level.m_8055_(signPos);
                // Accept air or wall signs as valid sign placement targets
                boolean canPlace = signState.m_60795_() || signState.m_60734_() instanceof WallSignBlock;
                // The first door and side that pass both checks get the sign; if none does,
                // nothing is placed.
                if (wallState.m_60783_(level, wallPos, outward) && canPlace) {
                    placeWallSign(level, signPos, outward, buildingType, ownerLabel, ownerName);
                    return;
                }
            }
        }
    }

    /**
     * Scans the bounding box for an already-placed sign block.
     */
    private static BlockPos findExistingSign(ServerLevel level, BlockPos min, BlockPos max) {
        // Walks the box with its bounds included and returns the first position holding a sign
        // block entity of any sign kind.
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            if (level.m_7702_(pos) instanceof SignBlockEntity) {
                return pos.m_7949_(); // return immutable copy
            }
        }
        return null;
    }

    /**
     * Overwrites all four front lines of an existing sign:
     * building type, a blank line, then the owner label and owner name.
     */
    private static void writeOnSign(ServerLevel level, BlockPos signPos, String buildingType,
                                    String ownerLabel, String ownerName) {
        // Returns without writing if the position no longer holds a sign.
        if (!(level.m_7702_(signPos) instanceof SignBlockEntity sign)) return;
        SignText text = sign.m_277142_(); // front face
        text = text.m_276913_(0, Component.m_237113_(buildingType));
        text = text.m_276913_(1, Component.m_237119_()); // line 1 = blank, visual separator
        text = text.m_276913_(2, Component.m_237113_(ownerLabel));
        text = text.m_276913_(3, Component.m_237113_(ownerName));
        sign.m_276956_(text, true); // front face
        // Marking the entity changed and sending a block update with flag 3 saves the new text and
        // pushes it to clients.
        sign.m_6596_();
        level.m_7260_(signPos, sign.m_58900_(), sign.m_58900_(), 3);
    }

    private static void placeWallSign(ServerLevel level, BlockPos signPos, Direction facing,
                                      String buildingType, String ownerLabel, String ownerName) {
        // Facing is set to the outward direction, so the sign hangs on the wall block behind it.
        BlockState signState = Blocks.f_50158_.m_49966_()
                .m_61124_(WallSignBlock.f_58064_, facing);
        // This overwrites signPos, which the caller has checked is air or already a wall sign.
        level.m_7731_(signPos, signState, 3);

        if (!(level.m_7702_(signPos) instanceof SignBlockEntity sign)) return;

        SignText text = sign.m_277142_(); // front face
        text = text.m_276913_(0, Component.m_237113_(buildingType));
        text = text.m_276913_(1, Component.m_237119_()); // blank visual separator
        text = text.m_276913_(2, Component.m_237113_(ownerLabel));
        text = text.m_276913_(3, Component.m_237113_(ownerName));
        sign.m_276956_(text, true); // front face
    }

    private static String resolveBuildingType(VillagerQuest quest) {
        // Quest types not listed here fall back to the heading "Building".
        return switch (quest.getQuestType()) {
            case PERSONAL_RESIDENCE -> "Residence";
            case WORKPLACE -> "Workplace";
            case GUARDHOUSE -> "Guardhouse";
            case ARMORY -> "Armory";
            case GATEHOUSE -> "Gatehouse";
            case CASTLE -> "Castle";
            case BUILDING_UPGRADE -> deriveUpgradeLabel(quest);
            default -> "Building";
        };
    }

    private static boolean isGuard(VillagerQuest.QuestType type) {
        return type == VillagerQuest.QuestType.GUARDHOUSE
            || type == VillagerQuest.QuestType.ARMORY
            || type == VillagerQuest.QuestType.GATEHOUSE
            || type == VillagerQuest.QuestType.CASTLE;
    }

    // Derives a sign label like "Residence (T1)" from an upgrade quest title
    private static String deriveUpgradeLabel(VillagerQuest quest) {
        String title = quest.getQuestTitle();
        String base = "Building";
        if (title.contains("Residence")) base = "Residence";
        else if (title.contains("Workplace")) base = "Workplace";

        String tier = "";
        // The full "Tier I Upgrade" prefix and the test for Tier III before Tier II both keep a
        // longer tier from matching a shorter one; for example, "Tier III Upgrade: Workplace"
        // yields "Workplace (T3)".
        if (title.startsWith("Tier I Upgrade")) tier = " (T1)";
        else if (title.startsWith("Tier III")) tier = " (T3)";
        else if (title.startsWith("Tier II")) tier = " (T2)";

        return base + tier;
    }

    // Returns the horizontal direction pointing outward from the building,
    // determined by which border face the door sits on.
    private static Direction getOutwardDirection(BlockPos doorPos, BlockPos minPos, BlockPos maxPos) {
        // Neighbours are tested in north, south, east, west order, and the first one outside the
        // box in x or z is returned, with y ignored; a door at the minimum-x, minimum-z corner
        // therefore gets NORTH.
        for (Direction dir : new Direction[]{Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST}) {
            BlockPos neighbor = doorPos.m_121945_(dir);
            if (neighbor.m_123341_() < minPos.m_123341_() || neighbor.m_123341_() > maxPos.m_123341_()
                    || neighbor.m_123343_() < minPos.m_123343_() || neighbor.m_123343_() > maxPos.m_123343_()) {
                return dir;
            }
        }
        return null;
    }
}
