/*
 * Checks mod setup that needs no gameplay: the order and names of the creative tab's items, and
 * how custom reward entries become reward stacks for each quest type. The entries come either from
 * the config file or are set directly. The last test also covers the warnings printed for bad
 * entries.
 */
package com.lorroza.villagerquest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.lorroza.villagerquest.config.CustomRewardHelper;
import com.lorroza.villagerquest.config.QuestConfig;
import com.lorroza.villagerquest.quest.VillagerQuest.QuestType;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.Test;

class ModStartTest extends GameTestBase {

    /**
     * Renders each stack as its count and display name, e.g. "5 Emerald", so one assertion checks
     * both.
     */
    private static List<String> describe(List<ItemStack> stacks) {
        return stacks.stream().map(s -> s.m_41613_() + " " + s.m_41786_().getString()).toList();
    }

    @Test
    void creativeTabListsTheThreeItemsInOrderByTheirLangFileNames() {
        List<ItemStack> tab = List.copyOf(ModCreativeTabs.VILLAGER_QUEST_TAB.get().m_261235_());
        List<Object> shown = tab.stream().map(s -> (Object) s.m_41720_()).toList();
        assertEquals(List.of(ModItems.QUEST_MARKER_ITEM.get(), ModItems.ZONING_TOOL.get(), ModItems.VILLAGE_MAP.get()), shown);
        assertEquals(List.of("1 Quest Marker", "1 Zoning Tool", "1 Village Map"), describe(tab));
    }

    @Test
    void configFileChangesTheCustomRewards() throws Exception {
        // The file lives in the shared game directory, so the finally block writes the original
        // text back and reloads it for later tests.
        Path file = gameDir.resolve("config/villagerquest-common.toml");
        String defaults = Files.readString(file);
        try {
            // String.replace leaves the text unchanged if the default lines differ even slightly,
            // and then the assertions below fail instead of testing the new list.
            Files.writeString(file, defaults.replace("customRewardsEnabled = false", "customRewardsEnabled = true")
                    .replace("customRewardList = [\"minecraft:emerald:5\"]",
                            "customRewardList = [\"WORKPLACE:minecraft:diamond:2\", \"minecraft:emerald:5\"]"));
            ModLoader.reloadConfigs();
            // The WORKPLACE prefix limits the diamond entry to that type, while the unprefixed
            // emerald entry applies to every type. So WORKPLACE gets both in list order and
            // DELIVERY only the emeralds.
            assertEquals(List.of("2 Diamond", "5 Emerald"), describe(CustomRewardHelper.getRewardsFor(QuestType.WORKPLACE)));
            assertEquals(List.of("5 Emerald"), describe(CustomRewardHelper.getRewardsFor(QuestType.DELIVERY)));
        } finally {
            Files.writeString(file, defaults);
            ModLoader.reloadConfigs();
        }
    }

    @Test
    void badRewardEntriesAreWarnedAboutAndSkipped() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        QuestConfig.CUSTOM_REWARDS_ENABLED.set(true);
        // Only the last of the six entries is valid; the unknown item and the uppercase path are
        // expected to be skipped too, though only three warnings are checked below.
        QuestConfig.CUSTOM_REWARD_LIST.set(List.of("minecraft:emerald:99", "minecraft:diamond", "minecraft:emerald:x",
                "minecraft:no_such_item:1", "minecraft:Diamond:1", "minecraft:emerald:5"));
        try {
            // Autoflush makes each warning reach the buffer as soon as it is printed.
            System.setErr(new PrintStream(log, true));
            assertEquals(List.of("5 Emerald"), describe(CustomRewardHelper.getRewardsFor(QuestType.PERSONAL_RESIDENCE)));
        } finally {
            System.setErr(err);
            // These are the same values the config file holds by default, which
            // configFileChangesTheCustomRewards expects to find there.
            QuestConfig.CUSTOM_REWARDS_ENABLED.set(false);
            QuestConfig.CUSTOM_REWARD_LIST.set(List.of("minecraft:emerald:5"));
        }
        // Read after System.err is restored; each assertion prints the whole log when it fails.
        String warnings = log.toString();
        assertTrue(warnings.contains("Count out of range (1-64) in custom reward entry \"minecraft:emerald:99\""), warnings);
        assertTrue(warnings.contains("Invalid custom reward entry (expected [TYPE:]namespace:item:count): \"minecraft:diamond\""), warnings);
        assertTrue(warnings.contains("Invalid count in custom reward entry \"minecraft:emerald:x\""), warnings);
    }
}
