// Plain stand-in for the host class net.minecraftforge.common.Tags (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraftforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public class Tags {
    public static class Blocks {
        /** forge:glass (glass and stained glass) */
        public static final TagKey<Block> GLASS = forge("glass");
        /** forge:glass_panes (glass pane and stained glass panes) */
        public static final TagKey<Block> GLASS_PANES = forge("glass_panes");

        private static TagKey<Block> forge(String id) {
            return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("forge", id));
        }
    }
}
