// Plain stand-in for the host class net.minecraft.world.level.block.BedBlock (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class BedBlock extends HorizontalDirectionalBlock {
    /** PART: a bed is a foot and, one block on in its facing, a head */
    public static final EnumProperty<BedPart> f_49440_ = EnumProperty.m_61587_("part", BedPart.class);

    public BedBlock(BlockBehaviour.Properties properties) {
        super(properties, f_49440_);
        m_49959_(m_49966_().m_61124_(f_49440_, BedPart.FOOT));
    }
}
