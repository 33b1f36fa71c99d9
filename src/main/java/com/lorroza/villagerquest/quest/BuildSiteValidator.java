package com.lorroza.villagerquest.quest;

import com.lorroza.villagerquest.config.QuestConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Checks whether a candidate rectangular footprint is a valid place to build.
 *
 * <p>Every column of the footprint is checked:
 * <ol>
 *   <li>its chunk must be loaded;</li>
 *   <li>the surface block (from {@code WORLD_SURFACE}, below any leaf canopy) must be solid ground;</li>
 *   <li>the {@code SITE_BUILD_CLEARANCE_HEIGHT} blocks above it must be free of obstructions
 *       (leaves are allowed);</li>
 *   <li>the {@code SITE_VOID_CHECK_DEPTH} blocks below it must contain no air or fluid.</li>
 * </ol>
 * Finally, the surface height range across the footprint must be within
 * {@code SITE_FLATNESS_TOLERANCE}.</p>
 */
public final class BuildSiteValidator {

    private BuildSiteValidator() {}

    // ─── Public API ───────────────────────────────────────────────────────────

    /**
     * Returns {@code true} if the flat rectangular footprint starting at {@code min}
     * with the given dimensions is a valid build site.
     *
     * <p>Checks short-circuit on first failure.</p>
     *
     * @param level   the server level to query
     * @param min     the footprint origin at X-minimum, Z-minimum
     * @param sizeX   footprint width  (X axis)
     * @param sizeZ   footprint depth  (Z axis)
     * @return {@code true} if every column passes every validity check
     */
    public static boolean isValidBuildSite(ServerLevel level, BlockPos min, int sizeX, int sizeZ) {
        int x0 = min.m_123341_();
        int z0 = min.m_123343_();
        // For example, x0 = 10 and sizeX = 5 give x1 = 14, which is five columns. A size of 0 or
        // less visits no column at all.
        int x1 = x0 + sizeX - 1;   // inclusive
        int z1 = z0 + sizeZ - 1;   // inclusive

        // ── Pass 1: every column must be in a loaded chunk ─────────
        // Checked first so block sampling never touches an unloaded column.
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                // Only X and Z choose the chunk, so the Y passed here does not change which chunk
                // is tested.
                if (!level.m_46749_(new BlockPos(x, level.m_5736_(), z))) return false;
            }
        }

        // Config values are read once per call rather than once per column.
        int clearance = QuestConfig.SITE_BUILD_CLEARANCE_HEIGHT.get();
        int voidDepth = QuestConfig.SITE_VOID_CHECK_DEPTH.get();

        int minSurfaceY = Integer.MAX_VALUE;
        int maxSurfaceY = Integer.MIN_VALUE;

        // A single mutable position is reused and repositioned before every block read, which
        // avoids allocating one BlockPos per sample.
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        // ── Pass 2: surface solidity, overhead clearance, void check ──────
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {

                // Topmost block of this column below any tree canopy
                int surfaceY = groundY(level, x, z);

                // Track the surface height range for the flatness check below
                if (surfaceY < minSurfaceY) minSurfaceY = surfaceY;
                if (surfaceY > maxSurfaceY) maxSurfaceY = surfaceY;

                // ── Check 1: the block at the surface must be solid ground ────
                BlockState surface = level.m_8055_(cursor.m_122178_(x, surfaceY, z));
                // Because the surface comes from WORLD_SURFACE, a replaceable block or fluid lying
                // on top of the ground is itself the surface block, and it rejects the site here.
                if (!isSolid(surface)) return false;

                // ── Check 2: no obstruction in the clearance zone above the floor ───
                for (int dy = 1; dy <= clearance; dy++) {
                    BlockState above = level.m_8055_(cursor.m_122178_(x, surfaceY + dy, z));
                    if (isObstruction(above)) return false;
                }

                // ── Check 3: ground must be supported — no open voids below ───
                for (int dy = 1; dy <= voidDepth; dy++) {
                    BlockState below = level.m_8055_(cursor.m_122178_(x, surfaceY - dy, z));
                    if (isHollow(below)) return false;
                }
            }
        }

        // ── Check 4: surface height range across the footprint must be within tolerance ────────
        return (maxSurfaceY - minSurfaceY) <= QuestConfig.SITE_FLATNESS_TOLERANCE.get();
    }

    /**
     * The Y of a column's topmost block, going down through the leaves of a tree canopy and the air
     * below them, which {@link #isObstruction} lets stand over a site.
     */
    public static int groundY(ServerLevel level, int x, int z) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
        for (; level.m_46749_(cursor.m_122178_(x, y, z)); y--) {
            BlockState state = level.m_8055_(cursor);
            if (!state.m_60795_() && !state.m_204336_(BlockTags.f_13035_)) break;
        }
        return y;
    }

    // ─── Block classification helpers ─────────────────────────────────────────

    /**
     * Returns {@code true} if {@code state} represents a block the building can rest on top of:
     * not air, not replaceable, and holding no fluid.
     */
    private static boolean isSolid(BlockState state) {
        return !state.m_60795_()
            && !state.m_247087_()
            && state.m_60819_().m_76178_();  // not fluid
    }

    /**
     * Returns {@code true} if {@code state} obstructs the space above the floor.
     *
     * <p>Air, replaceable blocks and blocks in {@link BlockTags#f_13035_} (leaves) are free space.</p>
     */
    private static boolean isObstruction(BlockState state) {
        // Leaves pass, so a tree canopy over the site is allowed, but logs and other solid blocks
        // are not.
        return !state.m_60795_()                   // anything not air
            && !state.m_247087_()                  // and not replaceable
            && !state.m_204336_(BlockTags.f_13035_);  // and not a leaf block
    }

    /**
     * Returns {@code true} if {@code state} represents unsupported space below the floor:
     * air or any block holding a fluid.
     */
    private static boolean isHollow(BlockState state) {
        // Any block holding fluid counts as hollow, so a waterlogged block below the floor fails
        // the void check just like air.
        return state.m_60795_() || !state.m_60819_().m_76178_();
    }
}
