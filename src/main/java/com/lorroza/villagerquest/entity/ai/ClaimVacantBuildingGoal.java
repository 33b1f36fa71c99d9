package com.lorroza.villagerquest.entity.ai;

import com.lorroza.villagerquest.quest.BuildingOwnershipManager;

import java.util.EnumSet;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;

/**
 * Autonomous villager behavior that claims vacant buildings.
 * Villagers without homes/workplaces will seek out and claim vacant buildings.
 */
public class ClaimVacantBuildingGoal extends Goal {

    private final Villager villager;
    private BuildingOwnershipManager.Building targetBuilding;
    /**
     * Counts down by one per call of m_8036_ that finds it positive. It is reset to CHECK_INTERVAL
     * after a failed search and in m_8041_, so no search runs for that many calls afterwards.
     */
    private int cooldownTicks = 0;
    private static final int CHECK_INTERVAL = 200; // Check every 10 seconds
    private static final int CLAIM_DISTANCE = 64; // Look within 64 blocks
    private static final int CLAIM_THRESHOLD_BLOCKS = 10; // Distance to consider "at" building

    public ClaimVacantBuildingGoal(Villager villager) {
        this.villager = villager;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    /**
     * Residence comes before workplace. A villager lacking both is sent to a residence first, and
     * workplaces are searched only when no vacant residence lies within CLAIM_DISTANCE.
     */
    @Override
    public boolean m_8036_() {
        if (villager.m_9236_().f_46443_) return false;
        
        // Check cooldown
        if (cooldownTicks > 0) {
            cooldownTicks--;
            return false;
        }

        ServerLevel level = (ServerLevel) villager.m_9236_();
        BuildingOwnershipManager ownershipManager = BuildingOwnershipManager.get(level);
        
        // Priority 1: Find vacant residence if villager needs home
        if (!hasHome(villager) && !ownershipManager.hasResidence(villager.m_20148_())) {
            targetBuilding = ownershipManager.findNearestVacantResidence(villager.m_20183_(), CLAIM_DISTANCE);
            if (targetBuilding != null) {
                return true;
            }
        }

        // Priority 2: Find vacant workplace if villager needs job
        if (!hasWorkplace(villager) && !ownershipManager.hasWorkplace(villager.m_20148_())) {
            targetBuilding = ownershipManager.findNearestVacantWorkplace(villager.m_20183_(), CLAIM_DISTANCE);
            if (targetBuilding != null) {
                return true;
            }
        }

        // Set cooldown before next check
        cooldownTicks = CHECK_INTERVAL;
        return false;
    }

    @Override
    public boolean m_8045_() {
        // Stays active only while a target is held. m_8041_ clears it after any claim attempt,
        // which ends the goal.
        return targetBuilding != null && !villager.m_21573_().m_26571_();
    }

    @Override
    public void m_8056_() {
        if (targetBuilding == null) return;

        // Navigate to the building
        BlockPos center = new BlockPos(
            (targetBuilding.getMin().m_123341_() + targetBuilding.getMax().m_123341_()) / 2,
            targetBuilding.getMin().m_123342_(),
            (targetBuilding.getMin().m_123343_() + targetBuilding.getMax().m_123343_()) / 2
        );

        villager.m_21573_().m_26519_(center.m_123341_(), center.m_123342_(), center.m_123343_(), 0.5D);
    }

    @Override
    public void m_8037_() {
        if (targetBuilding == null) return;

        ServerLevel level = (ServerLevel) villager.m_9236_();
        BuildingOwnershipManager ownershipManager = BuildingOwnershipManager.get(level);
        
        // Must match the point computed in m_8056_, or the range check measures from a spot the
        // villager was never sent to.
        BlockPos center = new BlockPos(
            (targetBuilding.getMin().m_123341_() + targetBuilding.getMax().m_123341_()) / 2,
            targetBuilding.getMin().m_123342_(),
            (targetBuilding.getMin().m_123343_() + targetBuilding.getMax().m_123343_()) / 2
        );

        // Check if close enough to claim
        double distSq = villager.m_20183_().m_123331_(center);
        // Squared values avoid a square root: 10 * 10 = 100, so the claim happens within 10 blocks
        // of the center.
        if (distSq < CLAIM_THRESHOLD_BLOCKS * CLAIM_THRESHOLD_BLOCKS) {
            // Claim the building
            if (ownershipManager.assignBuilding(targetBuilding.getBuildingId(), villager.m_20148_())) {
                // Also claim a bed if residence
                if (targetBuilding.isResidence()) {
                    claimBedInBuilding(level, targetBuilding);
                }
                
                // Play a sound effect
                villager.m_5496_(SoundEvents.f_12509_, 1.0F, 1.0F);
            }
            
            // Clears the target and restarts the cooldown after both success and failure.
            m_8041_();
        }
    }

    @Override
    public void m_8041_() {
        targetBuilding = null;
        cooldownTicks = CHECK_INTERVAL;
    }

    /**
     * Find and claim a bed in the residence.
     */
    private void claimBedInBuilding(ServerLevel level, BuildingOwnershipManager.Building building) {
        BlockPos min = building.getMin();
        BlockPos max = building.getMax();

        // Scans the whole box, bounds included. The first bed head in scan order becomes the home,
        // as the head is the bed's point of interest, and the loop stops there.
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            BlockState state = level.m_8055_(pos);
            if (state.m_60734_() instanceof BedBlock && state.m_61143_(BedBlock.f_49440_) == BedPart.HEAD) {
                // Set bed as villager's home
                villager.m_6274_().m_21879_(
                    MemoryModuleType.f_26359_, // home memory
                    GlobalPos.m_122643_(
                        level.m_46472_(),
                        pos
                    )
                );
                break;
            }
        }
    }

    /**
     * Check if villager has a valid home.
     */
    private boolean hasHome(Villager villager) {
        Optional<GlobalPos> homeGlobal = 
            villager.m_6274_().m_21952_(MemoryModuleType.f_26359_);

        if (homeGlobal.isEmpty()) return false;

        GlobalPos globalPos = homeGlobal.get();
        // A home recorded in another dimension counts as no home.
        if (!globalPos.m_122640_().equals(villager.m_9236_().m_46472_())) return false;

        ServerLevel level = (ServerLevel) villager.m_9236_();
        BlockState state = level.m_8055_(globalPos.m_122646_());
        // The stored position must still hold a bed. If the bed is gone, the villager is treated
        // as homeless again.
        return state.m_60734_() instanceof BedBlock;
    }

    /**
     * Check if villager has a valid workplace.
     */
    private boolean hasWorkplace(Villager villager) {
        Optional<GlobalPos> jobSiteGlobal = 
            villager.m_6274_().m_21952_(MemoryModuleType.f_26360_);

        if (jobSiteGlobal.isEmpty()) return false;

        GlobalPos globalPos = jobSiteGlobal.get();
        // Only the dimension is compared. The block at the job site position is not checked.
        return globalPos.m_122640_().equals(villager.m_9236_().m_46472_());
    }
}
