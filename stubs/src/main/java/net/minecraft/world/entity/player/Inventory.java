// Plain stand-in for the host class net.minecraft.world.entity.player.Inventory (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int SIZE = 36;

    public int f_35977_;
    private final List<ItemStack> items = new ArrayList<>();

    public Inventory() {
        for (int i = 0; i < SIZE; i++) items.add(ItemStack.f_41583_);
    }

    public ItemStack m_36056_() {
        return items.get(f_35977_);
    }

    /** Adds as much of the stack as fits (merging into equal stacks first); the stack shrinks by what was added. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        for (int i = 0; i < SIZE && !stack.m_41619_(); i++) {
            ItemStack slot = items.get(i);
            if (slot.m_41619_() || !ItemStack.m_150942_(slot, stack)) continue;
            int move = Math.min(stack.m_41613_(), slot.m_41741_() - slot.m_41613_());
            if (move <= 0) continue;
            slot.m_41764_(slot.m_41613_() + move);
            stack.m_41774_(move);
        }
        for (int i = 0; i < SIZE && !stack.m_41619_(); i++) {
            if (!items.get(i).m_41619_()) continue;
            int move = Math.min(stack.m_41613_(), stack.m_41741_());
            ItemStack placed = stack.m_41777_();
            placed.m_41764_(move);
            items.set(i, placed);
            stack.m_41774_(move);
        }
        return stack.m_41613_() < before;
    }

    public boolean add(ItemStack stack) {
        return m_36054_(stack);
    }

    /** getContainerSize() */
    public int m_6643_() {
        return SIZE;
    }

    /** getItem(slot) */
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < SIZE ? items.get(slot) : ItemStack.f_41583_;
    }

    /** Host: puts a stack into a slot. */
    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    /** countItem(item): total count of that item over all slots. */
    public int m_18947_(Item item) {
        int count = 0;
        for (ItemStack stack : items) {
            if (stack.m_150930_(item)) count += stack.m_41613_();
        }
        return count;
    }
}
