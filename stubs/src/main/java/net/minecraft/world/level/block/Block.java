// Plain stand-in for the host class net.minecraft.world.level.block.Block (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour implements ItemLike {
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        this(properties, new Property<?>[0]);
    }

    /** Host: a block whose states carry these properties; the default state takes the first value of each. */
    protected Block(BlockBehaviour.Properties properties, Property<?>... stateProperties) {
        super(properties, stateProperties);
        List<Object> first = new ArrayList<>();
        for (Property<?> property : stateProperties) first.add(property.m_6908_().iterator().next());
        defaultState = stateOf(first);
    }

    /** box(x1, y1, z1, x2, y2, z2) in pixels (0..16) */
    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.m_83048_(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    /** registerDefaultState(state) */
    protected final void m_49959_(BlockState state) {
        defaultState = state;
    }

    /** defaultBlockState() */
    public final BlockState m_49966_() {
        return defaultState;
    }

    /**
     * getName(): the block of a mod that ships a lang file takes the name there under "block.NAMESPACE.PATH";
     * the host's own blocks get the English name made from the registry id ("oak_planks" -> "Oak Planks")
     */
    public MutableComponent m_49954_() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        String translated = id == null ? null : Item.langName("block", id);
        return Component.m_237113_(translated != null ? translated : englishName(id == null ? "block" : id.m_135815_()));
    }

    /** asItem(): the block's item, AIR when it has none */
    @Override
    public Item m_5456_() {
        Item air = Items.f_41852_;
        Item item = Item.f_41373_.get(this);
        return item != null ? item : air;
    }

    private static String englishName(String path) {
        StringBuilder sb = new StringBuilder();
        for (String word : path.substring(path.lastIndexOf('/') + 1).split("_")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "Block{" + ForgeRegistries.BLOCKS.getKey(this) + "}";
    }
}
