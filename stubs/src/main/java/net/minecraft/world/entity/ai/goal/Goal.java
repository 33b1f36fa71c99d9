// Plain stand-in for the host class net.minecraft.world.entity.ai.goal.Goal (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/**
 * Abstract goal in which m_8045_ falls back to m_8036_ and m_7021_ replaces the whole flag set.
 */
public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public enum Flag {
        MOVE, LOOK, JUMP, TARGET
    }

    public abstract boolean m_8036_();

    public boolean m_8045_() {
        return m_8036_();
    }

    public boolean m_6767_() {
        return true;
    }

    public void m_8056_() {
    }

    public void m_8041_() {
    }

    public boolean m_183429_() {
        return false;
    }

    public void m_8037_() {
    }

    public void m_7021_(EnumSet<Flag> flagSet) {
        flags.clear();
        flags.addAll(flagSet);
    }

    public EnumSet<Flag> m_7684_() {
        return flags;
    }
}
