package com.lorroza.villagerquest.quest;

import java.util.List;

/**
 * A named sequence of chain steps. A step index is the number of steps already completed.
 */
public record QuestChain(String id, String displayName, List<ChainStep> steps) {

    /**
     * Returns null once the index is past the last step.
     */
    public ChainStep step(int index) {
        return index >= 0 && index < steps.size() ? steps.get(index) : null;
    }

    public boolean isFinished(int completedSteps) {
        return completedSteps >= steps.size();
    }
}
