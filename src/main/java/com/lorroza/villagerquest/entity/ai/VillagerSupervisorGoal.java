package com.lorroza.villagerquest.entity.ai;

import com.lorroza.villagerquest.quest.QuestManager;
import com.lorroza.villagerquest.quest.VillagerQuest;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;

/**
 * Villager behavior that makes builders/workers supervise construction sites
 * instead of doing heavy labor themselves.
 */
public class VillagerSupervisorGoal extends Goal {

    private final Villager villager;
    private VillagerQuest activeQuest;
    private int animationTicks = 0;
    
    public VillagerSupervisorGoal(Villager villager) {
        this.villager = villager;
        // Takes both MOVE and LOOK, so lower-priority goals needing either flag wait while this
        // one runs.
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (villager.m_9236_().f_46443_) return false;
        
        QuestManager qm = QuestManager.get((ServerLevel) villager.m_9236_());
        if (qm.hasActiveQuest(villager.m_20148_())) {
            this.activeQuest = qm.getQuestForVillager(villager.m_20148_());
            // Rejected when the manager reports an active quest but returns null, and also for
            // completed or DELIVERY quests.
            return this.activeQuest != null && !this.activeQuest.isCompleted() && activeQuest.getQuestType() != VillagerQuest.QuestType.DELIVERY;
        }
        
        return false;
    }

    @Override
    public void m_8037_() {
        if (activeQuest == null) return;

        // Find the nearest player to talk to
        Player player = villager.m_9236_().m_45930_(villager, 10.0);
        
        // Make sure we are near the quest location
        BlockPos targetPos = activeQuest.getMinPos();
        // Measured to the quest's min corner, not its center. 25.0 is 5 blocks squared.
        double distSq = villager.m_20275_(targetPos.m_123341_(), targetPos.m_123342_(), targetPos.m_123343_());
        
        if (distSq > 25.0) {
            // Reissued on every call while the villager is more than 5 blocks away.
            villager.m_21573_().m_26519_(targetPos.m_123341_(), targetPos.m_123342_(), targetPos.m_123343_(), 0.5D);
        } else {
            // At site. Look at player if nearby.
            if (player != null) {
                villager.m_21563_().m_24960_(player, 30.0F, 30.0F);
                
                // Occasional particle effects to show "working" or "talking"
                if (villager.m_217043_().m_188501_() < 0.01F) {
                    villager.m_9236_().m_7605_(villager, (byte)12); // Hearts or similar
                    villager.m_5496_(SoundEvents.f_12509_, 1.0F, 1.0F);
                }
            }
        }
    }
}
