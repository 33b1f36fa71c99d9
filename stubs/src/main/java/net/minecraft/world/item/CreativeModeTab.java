// Plain stand-in for the host class net.minecraft.world.item.CreativeModeTab (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

/** A creative tab: the generator that lists its items (its title and icon are not kept). */
public class CreativeModeTab {
    private final DisplayItemsGenerator displayItemsGenerator;

    private CreativeModeTab(Builder builder) {
        this.displayItemsGenerator = builder.displayItemsGenerator;
    }

    /** builder() */
    public static Builder builder() {
        return new Builder();
    }

    /** getDisplayItems(): runs the generator now and returns what it listed, in order */
    public Collection<ItemStack> m_261235_() {
        List<ItemStack> items = new ArrayList<>();
        displayItemsGenerator.m_257865_(new ItemDisplayParameters(), items::add);
        return items;
    }

    public static class Builder {
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> {
        };

        /** icon(supplier) */
        public Builder m_257737_(Supplier<ItemStack> icon) {
            return this;
        }

        /** title(component) */
        public Builder m_257941_(Component title) {
            return this;
        }

        /** displayItems(generator) */
        public Builder m_257501_(DisplayItemsGenerator generator) {
            displayItemsGenerator = generator;
            return this;
        }

        /** build() */
        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(this);
        }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        /** accept(parameters, output) */
        void m_257865_(ItemDisplayParameters parameters, Output output);
    }

    /** What the tab is being built for (the stand-in has no feature flags or permissions to pass). */
    public static final class ItemDisplayParameters {
    }

    @FunctionalInterface
    public interface Output {
        /** accept(stack) */
        void m_246342_(ItemStack stack);

        /** accept(item): one of that item */
        default void m_246326_(ItemLike item) {
            m_246342_(new ItemStack(item));
        }
    }
}
