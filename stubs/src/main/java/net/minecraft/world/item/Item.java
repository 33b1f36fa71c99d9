// Plain stand-in for the host class net.minecraft.world.item.Item (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.item;

import com.electronwill.nightconfig.json.JsonFormat;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    /** BY_BLOCK: the item of each block (filled by BlockItem) */
    public static final Map<Block, Item> f_41373_ = new HashMap<>();

    private final int maxStackSize;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    /** use(level, player, hand): plain items do nothing */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    /** useOn(context): plain items do nothing */
    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** appendHoverText(stack, level, tooltip, flag): plain items add nothing */
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** getMaxStackSize() */
    public int m_41459_() {
        return maxStackSize;
    }

    /** Host: the lang file (assets/NAMESPACE/lang/en_us.json) of each namespace read so far, null where it ships none */
    private static final Map<String, Map<String, Object>> LANGS = new HashMap<>();

    /**
     * getDescription(): the item of a mod that ships a lang file takes the name there under "item.NAMESPACE.PATH";
     * the host's own items get the English name made from the registry id ("iron_ingot" -> "Iron Ingot")
     */
    public Component m_41466_() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        String translated = id == null ? null : langName("item", id);
        if (translated != null) return Component.m_237113_(translated);
        String path = id == null ? "item" : id.m_135815_();
        StringBuilder sb = new StringBuilder();
        for (String word : path.substring(path.lastIndexOf('/') + 1).split("_")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return Component.m_237113_(sb.toString());
    }

    /**
     * Host: the English name of "KIND.NAMESPACE.PATH" in the namespace's lang file, the key itself where the file
     * lacks it (as the game shows it), null where the namespace ships no lang file
     */
    public static String langName(String kind, ResourceLocation id) {
        String namespace = id.m_135827_();
        if (!LANGS.containsKey(namespace)) {
            InputStream in = Item.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json");
            if (in == null) {
                LANGS.put(namespace, null);
            } else {
                try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    LANGS.put(namespace, JsonFormat.minimalInstance().createParser().parse(reader).valueMap());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        Map<String, Object> lang = LANGS.get(namespace);
        if (lang == null) return null;
        String key = kind + "." + namespace + "." + id.m_135815_();
        Object name = lang.get(key);
        return name == null ? key : name.toString();
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? super.toString() : id.m_135815_();
    }

    public static class Properties {
        private int maxStackSize = 64;

        /** stacksTo(n) */
        public Properties m_41487_(int n) {
            maxStackSize = n;
            return this;
        }
    }
}
