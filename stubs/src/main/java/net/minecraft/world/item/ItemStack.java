// Plain stand-in for the host class net.minecraft.world.item.ItemStack (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.item;

import java.util.Objects;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

/** An item with a count and an optional NBT tag (the custom name lives in tag.display.Name). */
public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);

    @Nullable
    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** isEmpty() */
    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    /** getItem(): AIR when empty */
    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    /** is(item) */
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    /** getCount() */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    /** setCount(n) */
    public void m_41764_(int n) {
        count = n;
    }

    /** shrink(n) */
    public void m_41774_(int n) {
        count -= n;
    }

    /** getMaxStackSize() */
    public int m_41741_() {
        return m_41720_().m_41459_();
    }

    /** copy() */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    /** isSameItemSameTags(a, b): same item and equal tags (counts may differ) */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && Objects.equals(a.tag, b.tag);
    }

    /** getHoverName(): the custom name when set, else the item's name */
    public Component m_41786_() {
        if (m_41788_()) return Component.m_237113_(tag.m_128469_("display").m_128461_("Name"));
        return m_41720_().m_41466_();
    }

    /** hasCustomHoverName() */
    public boolean m_41788_() {
        return tag != null && tag.m_128469_("display").m_128441_("Name");
    }

    /** setHoverName(name): sets or (with null) removes the custom name */
    public ItemStack m_41714_(@Nullable Component name) {
        if (name == null) {
            if (tag != null) tag.m_128469_("display").m_128473_("Name");
            return this;
        }
        if (tag == null) tag = new CompoundTag();
        CompoundTag display = tag.m_128469_("display");
        display.m_128359_("Name", name.getString());
        tag.m_128365_("display", display);
        return this;
    }

    /** save(tag): id, Count and the stack's own tag */
    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128344_("Count", (byte) m_41613_());
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    /** of(tag): the stack saved by save(tag); EMPTY when the item is unknown */
    public static ItemStack m_41712_(CompoundTag in) {
        Item item;
        try {
            item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(in.m_128461_("id")));
        } catch (RuntimeException e) {
            return f_41583_;
        }
        if (item == null || item == Items.f_41852_) return f_41583_;
        ItemStack stack = new ItemStack(item, in.m_128445_("Count"));
        if (in.m_128441_("tag")) stack.tag = in.m_128469_("tag").m_6426_();
        return stack;
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
