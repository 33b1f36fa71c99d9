// Plain stand-in for the host class net.minecraft.world.entity.npc.Villager (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.entity.npc;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Villager extends AbstractVillager {
    private VillagerData villagerData = new VillagerData(VillagerProfession.f_35585_, 1);

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Brain<Villager> m_6274_() {
        return (Brain<Villager>) super.m_6274_();
    }

    public VillagerData m_7141_() { return villagerData; }

    public VillagerData getVillagerData() { return m_7141_(); }

    public void m_34375_(VillagerData data) { this.villagerData = data; }

    /** Host: sets the villager data (profession and level). */
    public void setVillagerData(VillagerData data) { m_34375_(data); }

    /** Villagers with a trade (not NONE or NITWIT) open their trading menu unless they are trading already. */
    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        VillagerProfession p = villagerData.m_35571_();
        // Only profession and trading state are checked here; the host also turns away babies,
        // sleeping villagers and villagers with no offers.
        if (p == VillagerProfession.f_35585_ || p == VillagerProfession.f_35596_) return InteractionResult.PASS;
        if (m_7962_() != null) return InteractionResult.PASS;
        if (!m_9236_().f_46443_) {
            m_7189_(player);
            m_45301_(player, m_5446_(), villagerData.m_35576_());
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        CompoundTag data = new CompoundTag();
        ResourceLocation key = ForgeRegistries.VILLAGER_PROFESSIONS.getKey(villagerData.m_35571_());
        // The villager type is not saved here, though the host stores it together with profession
        // and level.
        data.m_128359_("profession", key != null ? key.toString() : "minecraft:none");
        data.m_128405_("level", villagerData.m_35576_());
        tag.m_128365_("VillagerData", data);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (!tag.m_128441_("VillagerData")) return;
        CompoundTag data = tag.m_128469_("VillagerData");
        VillagerProfession p = ForgeRegistries.VILLAGER_PROFESSIONS.getValue(new ResourceLocation(data.m_128461_("profession")));
        villagerData = new VillagerData(p != null ? p : VillagerProfession.f_35585_, data.m_128451_("level"));
    }
}
