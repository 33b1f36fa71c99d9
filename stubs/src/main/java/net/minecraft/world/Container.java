// Plain stand-in for the host class net.minecraft.world.Container (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface Container {
    /** getContainerSize() */
    int m_6643_();

    /** getItem(slot) */
    ItemStack m_8020_(int slot);

    /** countItem(item): total count of that item over all slots. */
    default int m_18947_(Item item) {
        int total = 0;
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack stack = m_8020_(i);
            if (!stack.m_41619_() && stack.m_150930_(item)) total += stack.m_41613_();
        }
        return total;
    }
}
