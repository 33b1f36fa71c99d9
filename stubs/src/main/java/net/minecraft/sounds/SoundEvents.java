// Plain stand-in for the host class net.minecraft.sounds.SoundEvents (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /** ENTITY_VILLAGER_YES */
    public static final SoundEvent f_12509_ = of("entity.villager.yes");
    /** ENTITY_VILLAGER_NO */
    public static final SoundEvent f_12507_ = of("entity.villager.no");
    /** PLAYER_LEVELUP */
    public static final SoundEvent f_12275_ = of("entity.player.levelup");
    /** EXPERIENCE_ORB_PICKUP */
    public static final SoundEvent f_11871_ = of("entity.experience_orb.pickup");
    /** BOOK_PAGE_TURN */
    public static final SoundEvent f_11713_ = of("item.book.page_turn");

    private SoundEvents() {
    }

    private static SoundEvent of(String id) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", id));
    }
}
