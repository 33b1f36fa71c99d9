/*
 * Defines one creative mode tab in a deferred register under "villagerquest" and lists three items
 * from ModItems in it: the quest marker, the zoning tool and the village map. register must be
 * handed the event bus before the tab entry exists.
 */
package com.lorroza.villagerquest;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.f_279569_, "villagerquest");

    public static final RegistryObject<CreativeModeTab> VILLAGER_QUEST_TAB = CREATIVE_MODE_TABS.register("villager_quest_tab",
            () -> CreativeModeTab.builder()
                    .m_257737_(() -> new ItemStack(Items.f_42616_))
                    .m_257941_(Component.m_237113_("Villager Quests"))
                    .m_257501_((parameters, output) -> {
                        // Each .get() sits inside the display lambda, so the ModItems entries are
                        // looked up only when the tab's contents are built, not when this class
                        // loads. Items appear in the order of these calls.
                        output.m_246326_(ModItems.QUEST_MARKER_ITEM.get());
                        output.m_246326_(ModItems.ZONING_TOOL.get());
                        output.m_246326_(ModItems.VILLAGE_MAP.get());
                    })
                    .m_257652_());

    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
