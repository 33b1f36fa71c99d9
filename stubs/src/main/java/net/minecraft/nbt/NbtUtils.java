// Plain stand-in for the host class net.minecraft.nbt.NbtUtils (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.nbt;

import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

public final class NbtUtils {
    /** The block state properties that exist in the stand-in (door half, horizontal facing). */
    private static final List<Property<?>> PROPERTIES = List.of(DoorBlock.f_52730_, WallSignBlock.f_58064_);

    private NbtUtils() {
    }

    /** writeBlockPos: {X, Y, Z} */
    public static CompoundTag m_129224_(BlockPos pos) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("X", pos.m_123341_());
        tag.m_128405_("Y", pos.m_123342_());
        tag.m_128405_("Z", pos.m_123343_());
        return tag;
    }

    /** readBlockPos */
    public static BlockPos m_129239_(CompoundTag tag) {
        return new BlockPos(tag.m_128451_("X"), tag.m_128451_("Y"), tag.m_128451_("Z"));
    }

    /** createUUID: four ints, most significant first */
    public static IntArrayTag m_129226_(UUID id) {
        long msb = id.getMostSignificantBits(), lsb = id.getLeastSignificantBits();
        return new IntArrayTag(new int[]{(int) (msb >> 32), (int) msb, (int) (lsb >> 32), (int) lsb});
    }

    /** loadUUID: throws IllegalArgumentException unless the tag is an int array of 4 */
    public static UUID m_129233_(Tag tag) {
        if (!(tag instanceof IntArrayTag t) || t.m_128648_().length != 4) {
            throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + tag);
        }
        int[] a = t.m_128648_();
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    /** writeBlockState: {Name: block id, Properties: {name: value} for the properties the block has} */
    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        tag.m_128359_("Name", String.valueOf(id));
        CompoundTag props = new CompoundTag();
        // Only door half and horizontal facing are written in this stub; the game writes every
        // property in the state's definition and reads them back by name.
        for (Property<?> p : PROPERTIES) {
            Comparable<?> value = valueOrNull(state, p);
            if (value != null) props.m_128359_(p.m_61708_(), nameOf(value));
        }
        if (!props.m_128456_()) tag.m_128365_("Properties", props);
        return tag;
    }

    /** readBlockState: the block named by Name through the lookup, with the saved properties; air when missing or unknown */
    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        if (!tag.m_128425_("Name", 8)) return Blocks.f_50016_.m_49966_();
        ResourceLocation id;
        // A malformed Name gives air in this stub; the game builds the id without a catch, so its
        // ResourceLocationException escapes.
        try {
            id = new ResourceLocation(tag.m_128461_("Name"));
        } catch (RuntimeException e) {
            return Blocks.f_50016_.m_49966_();
        }
        Block block = blocks.m_254926_(ResourceKey.m_135785_(Registries.f_256747_, id)).map(Holder::m_203334_).orElse(null);
        if (block == null) return Blocks.f_50016_.m_49966_();
        BlockState state = block.m_49966_();
        CompoundTag props = tag.m_128469_("Properties");
        for (Property<?> p : PROPERTIES) {
            if (props.m_128425_(p.m_61708_(), 8)) state = withNamedValue(state, p, props.m_128461_(p.m_61708_()));
        }
        return state;
    }

    private static <T extends Comparable<T>> T valueOrNull(BlockState state, Property<T> p) {
        try {
            return state.m_61143_(p);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static <T extends Comparable<T>> BlockState withNamedValue(BlockState state, Property<T> p, String name) {
        for (T value : p.m_6908_()) {
            if (nameOf(value).equals(name)) {
                try {
                    return state.m_61124_(p, value);
                } catch (IllegalArgumentException e) {
                    return state;
                }
            }
        }
        return state;
    }

    private static String nameOf(Object value) {
        return value instanceof StringRepresentable s ? s.m_7912_() : String.valueOf(value);
    }
}
