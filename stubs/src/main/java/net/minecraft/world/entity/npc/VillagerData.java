// Plain stand-in for the host class net.minecraft.world.entity.npc.VillagerData (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.entity.npc;

public class VillagerData {
    private final VillagerProfession profession;
    private final int level;

    public VillagerData(VillagerProfession profession, int level) {
        this.profession = profession;
        this.level = Math.max(1, level);
    }

    public VillagerProfession m_35571_() { return profession; }

    public VillagerProfession getProfession() { return m_35571_(); }

    public int m_35576_() { return level; }

    public int getLevel() { return m_35576_(); }
}
