// Plain stand-in for the host class net.minecraft.world.entity.npc.VillagerProfession (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.entity.npc;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class VillagerProfession {
    public static final VillagerProfession f_35585_ = register("none");
    public static final VillagerProfession f_35586_ = register("armorer");
    public static final VillagerProfession f_35587_ = register("butcher");
    public static final VillagerProfession f_35588_ = register("cartographer");
    public static final VillagerProfession f_35589_ = register("cleric");
    public static final VillagerProfession f_35590_ = register("farmer");
    public static final VillagerProfession f_35591_ = register("fisherman");
    public static final VillagerProfession f_35592_ = register("fletcher");
    public static final VillagerProfession f_35593_ = register("leatherworker");
    public static final VillagerProfession f_35594_ = register("librarian");
    public static final VillagerProfession f_35595_ = register("mason");
    public static final VillagerProfession f_35596_ = register("nitwit");
    public static final VillagerProfession f_35597_ = register("shepherd");
    public static final VillagerProfession f_35598_ = register("toolsmith");
    public static final VillagerProfession f_35599_ = register("weaponsmith");
    public static final VillagerProfession NONE = f_35585_;
    public static final VillagerProfession NITWIT = f_35596_;
    public static final VillagerProfession LIBRARIAN = f_35594_;

    /**
     * Only the name is kept here, while the game's profession also carries job-site tests,
     * requested items, secondary blocks and a work sound.
     */
    private final String name;

    /** Host: a profession (other mods' professions are made and registered the same way). */
    public VillagerProfession(String name) {
        this.name = name;
    }

    private static VillagerProfession register(String id) {
        VillagerProfession profession = new VillagerProfession(id);
        ForgeRegistries.VILLAGER_PROFESSIONS.register(new ResourceLocation("minecraft", id), profession);
        return profession;
    }

    @Override
    public String toString() {
        return name;
    }
}
