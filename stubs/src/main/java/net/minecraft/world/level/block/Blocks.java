// Plain stand-in for the host class net.minecraft.world.level.block.Blocks (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.Tags;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The vanilla blocks the mod names (plus the few more a world needs: fluids, ground, ...),
 * built from one table and registered as minecraft:id. Columns: id, class, hardness (-1 unbreakable), shape,
 * light, survival rule, tags and flags (R = replaceable, water/lava = holds that fluid).
 */
public final class Blocks {
    private static final TagKey<Block> DIRT = tag("dirt");
    private static final TagKey<Block> SAND = tag("sand");
    private static final TagKey<Block> TERRACOTTA = tag("terracotta");
    private static final List<Direction> HORIZONTAL = List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    private static final Map<String, Block> BY_ID = new LinkedHashMap<>();
    private static final String TABLE = """
            air                       air     0     empty   0     -         R
            gravel                    block   0.6   full    0     -         -
            stone                     block   1.5   full    0     -         -
            cobblestone               block   2.0   full    0     -         -
            mossy_cobblestone         block   2.0   full    0     -         -
            smooth_stone              block   2.0   full    0     -         -
            andesite                  block   1.5   full    0     -         -
            stone_bricks              block   1.5   full    0     -         -
            chiseled_stone_bricks     block   1.5   full    0     -         -
            mud_bricks                block   1.5   full    0     -         -
            prismarine_bricks         block   1.5   full    0     -         -
            cut_sandstone             block   0.8   full    0     -         -
            smooth_sandstone          block   2.0   full    0     -         -
            red_sandstone             block   0.8   full    0     -         -
            quartz_block              block   0.8   full    0     -         -
            quartz_pillar             block   0.8   full    0     -         -
            terracotta                block   1.25  full    0     -         terracotta
            orange_terracotta         block   1.25  full    0     -         terracotta
            coarse_dirt               block   0.5   full    0     -         dirt
            lapis_block               block   3.0   full    0     -         -
            gold_block                block   3.0   full    0     -         -
            iron_block                block   5.0   full    0     -         -
            coal_block                block   5.0   full    0     -         -
            hay_block                 block   0.5   full    0     -         -
            bookshelf                 block   1.5   full    0     -         -
            glowstone                 block   0.3   full    15    -         -
            sea_lantern               block   0.3   full    15    -         -
            target                    block   0.5   full    0     -         -
            oak_log                   block   2.0   full    0     -         logs
            oak_leaves                leaves  0.2   full    0     -         leaves
            spruce_log                block   2.0   full    0     -         logs
            warped_stem               block   2.0   full    0     -         logs
            stripped_oak_log          block   2.0   full    0     -         logs
            stripped_spruce_log       block   2.0   full    0     -         logs
            stripped_birch_log        block   2.0   full    0     -         logs
            stripped_jungle_log       block   2.0   full    0     -         logs
            stripped_acacia_log       block   2.0   full    0     -         logs
            stripped_dark_oak_log     block   2.0   full    0     -         logs
            stripped_mangrove_log     block   2.0   full    0     -         logs
            stripped_cherry_log       block   2.0   full    0     -         logs
            oak_planks                block   2.0   full    0     -         -
            spruce_planks             block   2.0   full    0     -         -
            birch_planks              block   2.0   full    0     -         -
            jungle_planks             block   2.0   full    0     -         -
            acacia_planks             block   2.0   full    0     -         -
            dark_oak_planks           block   2.0   full    0     -         -
            mangrove_planks           block   2.0   full    0     -         -
            cherry_planks             block   2.0   full    0     -         -
            warped_planks             block   2.0   full    0     -         -
            oak_stairs                block   2.0   stairs  0     -         -
            spruce_stairs             block   2.0   stairs  0     -         -
            birch_stairs              block   2.0   stairs  0     -         -
            jungle_stairs             block   2.0   stairs  0     -         -
            acacia_stairs             block   2.0   stairs  0     -         -
            dark_oak_stairs           block   2.0   stairs  0     -         -
            mangrove_stairs           block   2.0   stairs  0     -         -
            cherry_stairs             block   2.0   stairs  0     -         -
            warped_stairs             block   2.0   stairs  0     -         -
            stone_brick_stairs        block   1.5   stairs  0     -         -
            sandstone_stairs          block   0.8   stairs  0     -         -
            red_sandstone_stairs      block   0.8   stairs  0     -         -
            oak_slab                  block   2.0   slab    0     -         -
            stone_slab                block   2.0   slab    0     -         -
            stone_brick_slab          block   2.0   slab    0     -         -
            white_wool                block   0.8   full    0     -         -
            orange_wool               block   0.8   full    0     -         -
            yellow_wool               block   0.8   full    0     -         -
            pink_wool                 block   0.8   full    0     -         -
            blue_wool                 block   0.8   full    0     -         -
            green_wool                block   0.8   full    0     -         -
            red_wool                  block   0.8   full    0     -         -
            orange_carpet             block   0.1   carpet  0     notair    -
            yellow_carpet             block   0.1   carpet  0     notair    -
            pink_carpet               block   0.1   carpet  0     notair    -
            cyan_carpet               block   0.1   carpet  0     notair    -
            purple_carpet             block   0.1   carpet  0     notair    -
            blue_carpet               block   0.1   carpet  0     notair    -
            green_carpet              block   0.1   carpet  0     notair    -
            red_carpet                block   0.1   carpet  0     notair    -
            white_bed                 bed     0.2   bed     0     -         -
            orange_bed                bed     0.2   bed     0     -         -
            yellow_bed                bed     0.2   bed     0     -         -
            pink_bed                  bed     0.2   bed     0     -         -
            gray_bed                  bed     0.2   bed     0     -         -
            purple_bed                bed     0.2   bed     0     -         -
            blue_bed                  bed     0.2   bed     0     -         -
            brown_bed                 bed     0.2   bed     0     -         -
            green_bed                 bed     0.2   bed     0     -         -
            red_bed                   bed     0.2   bed     0     -         -
            grass                     bush    0     none    0     dirt      R
            fern                      bush    0     none    0     dirt      R
            tall_grass                bush    0     none    0     dirt      R
            large_fern                bush    0     none    0     dirt      R
            dead_bush                 bush    0     none    0     deadbush  R
            seagrass                  bush    0     none    0     sturdy    R,water
            dandelion                 bush    0     none    0     dirt      flowers
            poppy                     bush    0     none    0     dirt      flowers
            blue_orchid               bush    0     none    0     dirt      flowers
            allium                    bush    0     none    0     dirt      flowers
            oxeye_daisy               bush    0     none    0     dirt      flowers
            cornflower                bush    0     none    0     dirt      flowers
            oak_sapling               bush    0     none    0     dirt      saplings
            sweet_berry_bush          bush    0     none    0     dirt      -
            cactus                    block   0.4   cactus  0     cactus    -
            sugar_cane                block   0     none    0     cane      -
            bamboo                    block   1.0   bamboo  0     bamboo    -
            kelp                      block   0     none    0     sturdy    water
            vine                      block   0.2   none    0     vine      R
            torch                     block   0     none    14    center    -
            wall_torch                block   0     none    14    wall      -
            soul_torch                block   0     none    10    center    -
            soul_wall_torch           block   0     none    10    wall      -
            lantern                   block   3.5   small   15    center    -
            soul_lantern              block   3.5   small   10    center    -
            candle                    block   0.1   small   0     center    -
            campfire                  block   2.0   low7    15    -         -
            soul_campfire             block   2.0   low7    10    -         -
            oak_door                  door    3.0   door    0     -         wooden_doors
            oak_fence                 block   2.0   fence   0     -         -
            oak_fence_gate            block   2.0   gate    0     -         fence_gates
            iron_bars                 block   5.0   pane    0     -         -
            glass_pane                block   0.3   pane    0     -         glass_panes
            chain                     block   5.0   chain   0     -         -
            blue_stained_glass        block   0.3   full    0     -         glass
            oak_sign                  sign    1.0   none    0     -         -
            spruce_sign               sign    1.0   none    0     -         -
            birch_sign                sign    1.0   none    0     -         -
            acacia_sign               sign    1.0   none    0     -         -
            jungle_sign               sign    1.0   none    0     -         -
            dark_oak_sign             sign    1.0   none    0     -         -
            crimson_sign              sign    1.0   none    0     -         -
            warped_sign               sign    1.0   none    0     -         -
            mangrove_sign             sign    1.0   none    0     -         -
            bamboo_sign               sign    1.0   none    0     -         -
            cherry_sign               sign    1.0   none    0     -         -
            oak_wall_sign             wsign   1.0   none    0     -         -
            spruce_wall_sign          wsign   1.0   none    0     -         -
            birch_wall_sign           wsign   1.0   none    0     -         -
            acacia_wall_sign          wsign   1.0   none    0     -         -
            jungle_wall_sign          wsign   1.0   none    0     -         -
            dark_oak_wall_sign        wsign   1.0   none    0     -         -
            crimson_wall_sign         wsign   1.0   none    0     -         -
            warped_wall_sign          wsign   1.0   none    0     -         -
            mangrove_wall_sign        wsign   1.0   none    0     -         -
            bamboo_wall_sign          wsign   1.0   none    0     -         -
            cherry_wall_sign          wsign   1.0   none    0     -         -
            white_banner              block   1.0   none    0     solid     -
            orange_banner             block   1.0   none    0     solid     -
            magenta_banner            block   1.0   none    0     solid     -
            light_blue_banner         block   1.0   none    0     solid     -
            yellow_banner             block   1.0   none    0     solid     -
            lime_banner               block   1.0   none    0     solid     -
            pink_banner               block   1.0   none    0     solid     -
            gray_banner               block   1.0   none    0     solid     -
            light_gray_banner         block   1.0   none    0     solid     -
            cyan_banner               block   1.0   none    0     solid     -
            purple_banner             block   1.0   none    0     solid     -
            blue_banner               block   1.0   none    0     solid     -
            brown_banner              block   1.0   none    0     solid     -
            green_banner              block   1.0   none    0     solid     -
            red_banner                block   1.0   none    0     solid     -
            black_banner              block   1.0   none    0     solid     -
            white_wall_banner         block   1.0   none    0     wall      -
            orange_wall_banner        block   1.0   none    0     wall      -
            magenta_wall_banner       block   1.0   none    0     wall      -
            light_blue_wall_banner    block   1.0   none    0     wall      -
            yellow_wall_banner        block   1.0   none    0     wall      -
            lime_wall_banner          block   1.0   none    0     wall      -
            pink_wall_banner          block   1.0   none    0     wall      -
            gray_wall_banner          block   1.0   none    0     wall      -
            light_gray_wall_banner    block   1.0   none    0     wall      -
            cyan_wall_banner          block   1.0   none    0     wall      -
            purple_wall_banner        block   1.0   none    0     wall      -
            blue_wall_banner          block   1.0   none    0     wall      -
            brown_wall_banner         block   1.0   none    0     wall      -
            green_wall_banner         block   1.0   none    0     wall      -
            red_wall_banner           block   1.0   none    0     wall      -
            black_wall_banner         block   1.0   none    0     wall      -
            chest                     block   2.5   box     0     -         -
            crafting_table            block   2.5   full    0     -         -
            furnace                   block   3.5   full    0     -         -
            smoker                    block   3.5   full    0     -         -
            blast_furnace             block   3.5   full    0     -         -
            farmland                  block   0.6   farm    0     -         -
            enchanting_table          block   5.0   low12   0     -         -
            brewing_stand             block   0.5   box     1     -         -
            cauldron                  block   2.0   bowl    0     -         -
            composter                 block   0.6   bowl    0     -         -
            tripwire_hook             block   0     none    0     wall      -
            flower_pot                block   0     small   0     -         -
            anvil                     block   5.0   box     0     -         -
            hopper                    block   3.0   hopper  0     -         -
            loom                      block   2.5   full    0     -         -
            barrel                    block   2.5   full    0     -         -
            cartography_table         block   2.5   full    0     -         -
            fletching_table           block   2.5   full    0     -         -
            smithing_table            block   2.5   full    0     -         -
            grindstone                block   2.0   box     0     -         -
            lectern                   block   2.5   lectern 0     -         -
            stonecutter               block   3.5   low9    0     -         -
            bell                      block   5.0   box     0     sturdy    -
            beehive                   block   0.6   full    0     -         -
            water                     fluid   100   empty   0     -         R,water
            lava                      fluid   100   empty   15    -         R,lava
            grass_block               block   0.6   full    0     -         dirt
            dirt                      block   0.5   full    0     -         dirt
            sand                      block   0.5   full    0     -         sand
            bedrock                   block   -1    full    0     -         -
            barrier                   block   -1    full    0     -         -
            obsidian                  block   50    full    0     -         -
            piston                    block   1.5   full    0     -         -
            glass                     block   0.3   full    0     -         glass
            cake                      block   0.5   box     0     solid     -
            """;

    static {
        for (String line : TABLE.strip().split("\n")) {
            String[] c = line.trim().split("\\s+");
            BY_ID.put(c[0], create(c[1], Float.parseFloat(c[2]), c[3], Integer.parseInt(c[4]), c[5], c[6]));
        }
    }

    /** GRAVEL */
    public static final Block f_49994_ = get("gravel");
    /** OAK_LOG */
    public static final Block f_49999_ = get("oak_log");
    /** SPRUCE_LOG */
    public static final Block f_50000_ = get("spruce_log");
    /** STRIPPED_SPRUCE_LOG */
    public static final Block f_50005_ = get("stripped_spruce_log");
    /** STRIPPED_BIRCH_LOG */
    public static final Block f_50006_ = get("stripped_birch_log");
    /** STRIPPED_JUNGLE_LOG */
    public static final Block f_50007_ = get("stripped_jungle_log");
    /** STRIPPED_ACACIA_LOG */
    public static final Block f_50008_ = get("stripped_acacia_log");
    /** STRIPPED_DARK_OAK_LOG */
    public static final Block f_50009_ = get("stripped_dark_oak_log");
    /** STRIPPED_OAK_LOG */
    public static final Block f_50010_ = get("stripped_oak_log");
    /** AIR */
    public static final Block f_50016_ = get("air");
    /** YELLOW_BED */
    public static final Block f_50018_ = get("yellow_bed");
    /** PINK_BED */
    public static final Block f_50020_ = get("pink_bed");
    /** GRAY_BED */
    public static final Block f_50021_ = get("gray_bed");
    /** PURPLE_BED */
    public static final Block f_50024_ = get("purple_bed");
    /** BLUE_BED */
    public static final Block f_50025_ = get("blue_bed");
    /** BROWN_BED */
    public static final Block f_50026_ = get("brown_bed");
    /** GREEN_BED */
    public static final Block f_50027_ = get("green_bed");
    /** RED_BED */
    public static final Block f_50028_ = get("red_bed");
    /** GRASS */
    public static final Block f_50034_ = get("grass");
    /** FERN */
    public static final Block f_50035_ = get("fern");
    /** DEAD_BUSH */
    public static final Block f_50036_ = get("dead_bush");
    /** SEAGRASS */
    public static final Block f_50037_ = get("seagrass");
    /** WHITE_WOOL */
    public static final Block f_50041_ = get("white_wool");
    /** LAPIS_BLOCK */
    public static final Block f_50060_ = get("lapis_block");
    /** CUT_SANDSTONE */
    public static final Block f_50064_ = get("cut_sandstone");
    /** WHITE_BED */
    public static final Block f_50066_ = get("white_bed");
    /** ORANGE_BED */
    public static final Block f_50067_ = get("orange_bed");
    /** STONE */
    public static final Block f_50069_ = get("stone");
    /** GOLD_BLOCK */
    public static final Block f_50074_ = get("gold_block");
    /** IRON_BLOCK */
    public static final Block f_50075_ = get("iron_block");
    /** BOOKSHELF */
    public static final Block f_50078_ = get("bookshelf");
    /** MOSSY_COBBLESTONE */
    public static final Block f_50079_ = get("mossy_cobblestone");
    /** TORCH */
    public static final Block f_50081_ = get("torch");
    /** WALL_TORCH */
    public static final Block f_50082_ = get("wall_torch");
    /** OAK_STAIRS */
    public static final Block f_50086_ = get("oak_stairs");
    /** CHEST */
    public static final Block f_50087_ = get("chest");
    /** CRAFTING_TABLE */
    public static final Block f_50091_ = get("crafting_table");
    /** FARMLAND */
    public static final Block f_50093_ = get("farmland");
    /** FURNACE */
    public static final Block f_50094_ = get("furnace");
    /** OAK_SIGN */
    public static final Block f_50095_ = get("oak_sign");
    /** YELLOW_WOOL */
    public static final Block f_50098_ = get("yellow_wool");
    /** PINK_WOOL */
    public static final Block f_50100_ = get("pink_wool");
    /** BLUE_WOOL */
    public static final Block f_50105_ = get("blue_wool");
    /** RED_WOOL */
    public static final Block f_50108_ = get("red_wool");
    /** DANDELION */
    public static final Block f_50111_ = get("dandelion");
    /** POPPY */
    public static final Block f_50112_ = get("poppy");
    /** BLUE_ORCHID */
    public static final Block f_50113_ = get("blue_orchid");
    /** ALLIUM */
    public static final Block f_50114_ = get("allium");
    /** OXEYE_DAISY */
    public static final Block f_50120_ = get("oxeye_daisy");
    /** CORNFLOWER */
    public static final Block f_50121_ = get("cornflower");
    /** CACTUS */
    public static final Block f_50128_ = get("cactus");
    /** SUGAR_CANE */
    public static final Block f_50130_ = get("sugar_cane");
    /** OAK_FENCE */
    public static final Block f_50132_ = get("oak_fence");
    /** SOUL_TORCH */
    public static final Block f_50139_ = get("soul_torch");
    /** SOUL_WALL_TORCH */
    public static final Block f_50140_ = get("soul_wall_torch");
    /** GLOWSTONE */
    public static final Block f_50141_ = get("glowstone");
    /** SPRUCE_SIGN */
    public static final Block f_50149_ = get("spruce_sign");
    /** BIRCH_SIGN */
    public static final Block f_50150_ = get("birch_sign");
    /** ACACIA_SIGN */
    public static final Block f_50151_ = get("acacia_sign");
    /** JUNGLE_SIGN */
    public static final Block f_50152_ = get("jungle_sign");
    /** DARK_OAK_SIGN */
    public static final Block f_50153_ = get("dark_oak_sign");
    /** OAK_DOOR */
    public static final Block f_50154_ = get("oak_door");
    /** OAK_WALL_SIGN */
    public static final Block f_50158_ = get("oak_wall_sign");
    /** SPRUCE_WALL_SIGN */
    public static final Block f_50159_ = get("spruce_wall_sign");
    /** BIRCH_WALL_SIGN */
    public static final Block f_50160_ = get("birch_wall_sign");
    /** ACACIA_WALL_SIGN */
    public static final Block f_50161_ = get("acacia_wall_sign");
    /** JUNGLE_WALL_SIGN */
    public static final Block f_50162_ = get("jungle_wall_sign");
    /** DARK_OAK_WALL_SIGN */
    public static final Block f_50163_ = get("dark_oak_wall_sign");
    /** IRON_BARS */
    public static final Block f_50183_ = get("iron_bars");
    /** CHAIN */
    public static final Block f_50184_ = get("chain");
    /** GLASS_PANE */
    public static final Block f_50185_ = get("glass_pane");
    /** VINE */
    public static final Block f_50191_ = get("vine");
    /** OAK_FENCE_GATE */
    public static final Block f_50192_ = get("oak_fence_gate");
    /** STONE_BRICK_STAIRS */
    public static final Block f_50194_ = get("stone_brick_stairs");
    /** ENCHANTING_TABLE */
    public static final Block f_50201_ = get("enchanting_table");
    /** BLUE_STAINED_GLASS */
    public static final Block f_50211_ = get("blue_stained_glass");
    /** STONE_BRICKS */
    public static final Block f_50222_ = get("stone_bricks");
    /** CHISELED_STONE_BRICKS */
    public static final Block f_50225_ = get("chiseled_stone_bricks");
    /** BREWING_STAND */
    public static final Block f_50255_ = get("brewing_stand");
    /** CAULDRON */
    public static final Block f_50256_ = get("cauldron");
    /** SANDSTONE_STAIRS */
    public static final Block f_50263_ = get("sandstone_stairs");
    /** TRIPWIRE_HOOK */
    public static final Block f_50266_ = get("tripwire_hook");
    /** SPRUCE_STAIRS */
    public static final Block f_50269_ = get("spruce_stairs");
    /** BIRCH_STAIRS */
    public static final Block f_50270_ = get("birch_stairs");
    /** JUNGLE_STAIRS */
    public static final Block f_50271_ = get("jungle_stairs");
    /** FLOWER_POT */
    public static final Block f_50276_ = get("flower_pot");
    /** QUARTZ_PILLAR */
    public static final Block f_50283_ = get("quartz_pillar");
    /** ORANGE_TERRACOTTA */
    public static final Block f_50288_ = get("orange_terracotta");
    /** ANVIL */
    public static final Block f_50322_ = get("anvil");
    /** HOPPER */
    public static final Block f_50332_ = get("hopper");
    /** QUARTZ_BLOCK */
    public static final Block f_50333_ = get("quartz_block");
    /** ANDESITE */
    public static final Block f_50334_ = get("andesite");
    /** HAY_BLOCK */
    public static final Block f_50335_ = get("hay_block");
    /** ORANGE_CARPET */
    public static final Block f_50337_ = get("orange_carpet");
    /** YELLOW_CARPET */
    public static final Block f_50340_ = get("yellow_carpet");
    /** PINK_CARPET */
    public static final Block f_50342_ = get("pink_carpet");
    /** CYAN_CARPET */
    public static final Block f_50345_ = get("cyan_carpet");
    /** PURPLE_CARPET */
    public static final Block f_50346_ = get("purple_carpet");
    /** BLUE_CARPET */
    public static final Block f_50347_ = get("blue_carpet");
    /** GREEN_CARPET */
    public static final Block f_50349_ = get("green_carpet");
    /** RED_CARPET */
    public static final Block f_50350_ = get("red_carpet");
    /** TERRACOTTA */
    public static final Block f_50352_ = get("terracotta");
    /** COAL_BLOCK */
    public static final Block f_50353_ = get("coal_block");
    /** TALL_GRASS */
    public static final Block f_50359_ = get("tall_grass");
    /** LARGE_FERN */
    public static final Block f_50360_ = get("large_fern");
    /** ACACIA_STAIRS */
    public static final Block f_50372_ = get("acacia_stairs");
    /** DARK_OAK_STAIRS */
    public static final Block f_50373_ = get("dark_oak_stairs");
    /** PRISMARINE_BRICKS */
    public static final Block f_50378_ = get("prismarine_bricks");
    /** SEA_LANTERN */
    public static final Block f_50386_ = get("sea_lantern");
    /** PURPLE_WALL_BANNER */
    public static final Block f_50388_ = get("purple_wall_banner");
    /** BLUE_WALL_BANNER */
    public static final Block f_50389_ = get("blue_wall_banner");
    /** BROWN_WALL_BANNER */
    public static final Block f_50390_ = get("brown_wall_banner");
    /** GREEN_WALL_BANNER */
    public static final Block f_50391_ = get("green_wall_banner");
    /** RED_WALL_BANNER */
    public static final Block f_50392_ = get("red_wall_banner");
    /** BLACK_WALL_BANNER */
    public static final Block f_50393_ = get("black_wall_banner");
    /** RED_SANDSTONE */
    public static final Block f_50394_ = get("red_sandstone");
    /** RED_SANDSTONE_STAIRS */
    public static final Block f_50397_ = get("red_sandstone_stairs");
    /** OAK_SLAB */
    public static final Block f_50398_ = get("oak_slab");
    /** STONE_SLAB */
    public static final Block f_50404_ = get("stone_slab");
    /** STONE_BRICK_SLAB */
    public static final Block f_50411_ = get("stone_brick_slab");
    /** WHITE_BANNER */
    public static final Block f_50414_ = get("white_banner");
    /** ORANGE_BANNER */
    public static final Block f_50415_ = get("orange_banner");
    /** MAGENTA_BANNER */
    public static final Block f_50416_ = get("magenta_banner");
    /** LIGHT_BLUE_BANNER */
    public static final Block f_50417_ = get("light_blue_banner");
    /** YELLOW_BANNER */
    public static final Block f_50418_ = get("yellow_banner");
    /** LIME_BANNER */
    public static final Block f_50419_ = get("lime_banner");
    /** PINK_BANNER */
    public static final Block f_50420_ = get("pink_banner");
    /** GRAY_BANNER */
    public static final Block f_50421_ = get("gray_banner");
    /** LIGHT_GRAY_BANNER */
    public static final Block f_50422_ = get("light_gray_banner");
    /** CYAN_BANNER */
    public static final Block f_50423_ = get("cyan_banner");
    /** PURPLE_BANNER */
    public static final Block f_50424_ = get("purple_banner");
    /** BLUE_BANNER */
    public static final Block f_50425_ = get("blue_banner");
    /** BROWN_BANNER */
    public static final Block f_50426_ = get("brown_banner");
    /** GREEN_BANNER */
    public static final Block f_50427_ = get("green_banner");
    /** RED_BANNER */
    public static final Block f_50428_ = get("red_banner");
    /** BLACK_BANNER */
    public static final Block f_50429_ = get("black_banner");
    /** WHITE_WALL_BANNER */
    public static final Block f_50430_ = get("white_wall_banner");
    /** ORANGE_WALL_BANNER */
    public static final Block f_50431_ = get("orange_wall_banner");
    /** MAGENTA_WALL_BANNER */
    public static final Block f_50432_ = get("magenta_wall_banner");
    /** LIGHT_BLUE_WALL_BANNER */
    public static final Block f_50433_ = get("light_blue_wall_banner");
    /** YELLOW_WALL_BANNER */
    public static final Block f_50434_ = get("yellow_wall_banner");
    /** LIME_WALL_BANNER */
    public static final Block f_50435_ = get("lime_wall_banner");
    /** PINK_WALL_BANNER */
    public static final Block f_50436_ = get("pink_wall_banner");
    /** GRAY_WALL_BANNER */
    public static final Block f_50437_ = get("gray_wall_banner");
    /** LIGHT_GRAY_WALL_BANNER */
    public static final Block f_50438_ = get("light_gray_wall_banner");
    /** CYAN_WALL_BANNER */
    public static final Block f_50439_ = get("cyan_wall_banner");
    /** SMOOTH_STONE */
    public static final Block f_50470_ = get("smooth_stone");
    /** SMOOTH_SANDSTONE */
    public static final Block f_50471_ = get("smooth_sandstone");
    /** COARSE_DIRT */
    public static final Block f_50546_ = get("coarse_dirt");
    /** BAMBOO */
    public static final Block f_50571_ = get("bamboo");
    /** KELP */
    public static final Block f_50575_ = get("kelp");
    /** LOOM */
    public static final Block f_50617_ = get("loom");
    /** BARREL */
    public static final Block f_50618_ = get("barrel");
    /** SMOKER */
    public static final Block f_50619_ = get("smoker");
    /** BLAST_FURNACE */
    public static final Block f_50620_ = get("blast_furnace");
    /** CARTOGRAPHY_TABLE */
    public static final Block f_50621_ = get("cartography_table");
    /** FLETCHING_TABLE */
    public static final Block f_50622_ = get("fletching_table");
    /** GRINDSTONE */
    public static final Block f_50623_ = get("grindstone");
    /** LECTERN */
    public static final Block f_50624_ = get("lectern");
    /** SMITHING_TABLE */
    public static final Block f_50625_ = get("smithing_table");
    /** COBBLESTONE */
    public static final Block f_50652_ = get("cobblestone");
    /** WARPED_PLANKS */
    public static final Block f_50656_ = get("warped_planks");
    /** WARPED_STAIRS */
    public static final Block f_50668_ = get("warped_stairs");
    /** CRIMSON_SIGN */
    public static final Block f_50673_ = get("crimson_sign");
    /** WARPED_SIGN */
    public static final Block f_50674_ = get("warped_sign");
    /** CRIMSON_WALL_SIGN */
    public static final Block f_50675_ = get("crimson_wall_sign");
    /** WARPED_WALL_SIGN */
    public static final Block f_50676_ = get("warped_wall_sign");
    /** STONECUTTER */
    public static final Block f_50679_ = get("stonecutter");
    /** BELL */
    public static final Block f_50680_ = get("bell");
    /** LANTERN */
    public static final Block f_50681_ = get("lantern");
    /** SOUL_LANTERN */
    public static final Block f_50682_ = get("soul_lantern");
    /** CAMPFIRE */
    public static final Block f_50683_ = get("campfire");
    /** SOUL_CAMPFIRE */
    public static final Block f_50684_ = get("soul_campfire");
    /** SWEET_BERRY_BUSH */
    public static final Block f_50685_ = get("sweet_berry_bush");
    /** WARPED_STEM */
    public static final Block f_50686_ = get("warped_stem");
    /** OAK_PLANKS */
    public static final Block f_50705_ = get("oak_planks");
    /** COMPOSTER */
    public static final Block f_50715_ = get("composter");
    /** TARGET */
    public static final Block f_50716_ = get("target");
    /** BEEHIVE */
    public static final Block f_50718_ = get("beehive");
    /** SPRUCE_PLANKS */
    public static final Block f_50741_ = get("spruce_planks");
    /** BIRCH_PLANKS */
    public static final Block f_50742_ = get("birch_planks");
    /** JUNGLE_PLANKS */
    public static final Block f_50743_ = get("jungle_planks");
    /** ACACIA_PLANKS */
    public static final Block f_50744_ = get("acacia_planks");
    /** DARK_OAK_PLANKS */
    public static final Block f_50745_ = get("dark_oak_planks");
    /** OAK_SAPLING */
    public static final Block f_50746_ = get("oak_sapling");
    /** CANDLE */
    public static final Block f_152482_ = get("candle");
    /** STRIPPED_MANGROVE_LOG */
    public static final Block f_220835_ = get("stripped_mangrove_log");
    /** MANGROVE_WALL_SIGN */
    public static final Block f_220839_ = get("mangrove_wall_sign");
    /** MANGROVE_SIGN */
    public static final Block f_220841_ = get("mangrove_sign");
    /** MUD_BRICKS */
    public static final Block f_220844_ = get("mud_bricks");
    /** MANGROVE_STAIRS */
    public static final Block f_220848_ = get("mangrove_stairs");
    /** MANGROVE_PLANKS */
    public static final Block f_220865_ = get("mangrove_planks");
    /** BAMBOO_SIGN */
    public static final Block f_244433_ = get("bamboo_sign");
    /** BAMBOO_WALL_SIGN */
    public static final Block f_244608_ = get("bamboo_wall_sign");
    /** CHERRY_WALL_SIGN */
    public static final Block f_271107_ = get("cherry_wall_sign");
    /** CHERRY_STAIRS */
    public static final Block f_271206_ = get("cherry_stairs");
    /** CHERRY_PLANKS */
    public static final Block f_271304_ = get("cherry_planks");
    /** STRIPPED_CHERRY_LOG */
    public static final Block f_271326_ = get("stripped_cherry_log");
    /** CHERRY_SIGN */
    public static final Block f_271516_ = get("cherry_sign");

    static {
        BY_ID.forEach((id, block) -> ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", id), block));
    }

    private Blocks() {
    }

    private static Block get(String id) {
        return BY_ID.get(id);
    }

    private static TagKey<Block> tag(String id) {
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", id));
    }

    /**
     * Only hardness, light, outline, collision, survival, replaceability, fluid and tags come from
     * a row. The game's blocks also carry sound type, map colour and tool requirements, which
     * nothing here sets.
     */
    private static Block create(String kind, float hardness, String shape, int light, String rule, String extra) {
        // Light is one fixed number per block, so a campfire always gives 15, whereas the game's
        // campfire goes dark when unlit.
        BlockBehaviour.Properties p = BlockBehaviour.Properties.m_284310_().m_60978_(hardness).m_60953_(state -> light);
        VoxelShape outline = shape(shape);
        p.shape(outline == null ? Shapes.m_83040_() : outline);
        if (outline == null || shape.equals("none")) p.m_60910_();
        if (!rule.equals("-")) p.survival(rule(rule));
        List<String> flags = List.of(extra.split(","));
        if (flags.contains("R")) p.m_280170_();
        if (flags.contains("water")) p.liquid(Fluids.f_76193_);
        if (flags.contains("lava")) p.liquid(Fluids.f_76195_);
        // Tags come from each row's flags, so among these blocks minecraft:dirt holds only dirt,
        // coarse dirt and grass block, and minecraft:sand only sand. The game's tags also take
        // podzol, mycelium, mud, red sand and more.
        p.tags(flags.stream().map(Blocks::tagOf).filter(t -> t != null).toArray(TagKey[]::new));
        // Water, lava, sugar cane, cactus, fences, stairs and the rest fall to a plain Block with
        // no states. The game gives each its own class with states such as facing, age or level;
        // here only beds, doors, signs, leaves and bushes get classes of their own.
        return switch (kind) {
            case "air" -> new Block(p.air());
            case "bed" -> new BedBlock(p);
            case "bush" -> new BushBlock(p);
            case "leaves" -> new LeavesBlock(p);
            case "door" -> new DoorBlock(p);
            case "sign" -> new StandingSignBlock(p);
            case "wsign" -> new WallSignBlock(p);
            default -> new Block(p);
        };
    }

    private static TagKey<Block> tagOf(String name) {
        return switch (name) {
            case "logs" -> BlockTags.f_13106_;
            case "leaves" -> BlockTags.f_13035_;
            case "flowers" -> BlockTags.f_13041_;
            case "saplings" -> BlockTags.f_13104_;
            case "wooden_doors" -> BlockTags.f_13095_;
            case "fence_gates" -> BlockTags.f_13055_;
            case "glass" -> Tags.Blocks.GLASS;
            case "glass_panes" -> Tags.Blocks.GLASS_PANES;
            case "dirt" -> DIRT;
            case "sand" -> SAND;
            case "terracotta" -> TERRACOTTA;
            default -> null;
        };
    }

    /** The outline in pixels; null for no outline at all (air, fluids). */
    private static VoxelShape shape(String name) {
        // Each shape name gives one fixed outline whatever the state, whereas the game works
        // outlines out from facing, half and connections.
        return switch (name) {
            case "empty" -> null;
            case "full" -> Shapes.m_83144_();
            // Torches, signs, banners, plants and the like all share this one box. In the game
            // each has its own outline; a standing sign, for one, is 4..12 wide and 16 high.
            case "none" -> Block.m_49796_(2, 0, 2, 14, 13, 14);
            // Stairs get only the lower half, and slabs are always the bottom half. The game's
            // stairs add a raised back step that turns with facing and half.
            case "slab", "stairs" -> Block.m_49796_(0, 0, 0, 16, 8, 16);
            case "carpet" -> Block.m_49796_(0, 0, 0, 16, 1, 16);
            case "bed", "low9" -> Block.m_49796_(0, 0, 0, 16, 9, 16);
            case "low7" -> Block.m_49796_(0, 0, 0, 16, 7, 16);
            case "low12" -> Block.m_49796_(0, 0, 0, 16, 12, 16);
            // A door is always this one panel at z 13..16, whereas the game's door outline turns
            // with facing, hinge and open state.
            case "door" -> Block.m_49796_(0, 0, 13, 16, 16, 16);
            case "gate" -> Block.m_49796_(0, 0, 6, 16, 16, 10);
            // A fence is only its centre post, a pane only its middle strip and a gate always lies
            // along one axis. The game adds arms toward connected neighbours and turns gates with
            // their facing.
            case "fence" -> Block.m_49796_(6, 0, 6, 10, 16, 10);
            case "pane" -> Block.m_49796_(7, 0, 7, 9, 16, 9);
            case "chain", "bamboo" -> Block.m_49796_(6.5, 0, 6.5, 9.5, 16, 9.5);
            case "cactus" -> Block.m_49796_(1, 0, 1, 15, 16, 15);
            case "small" -> Block.m_49796_(5, 0, 5, 11, 7, 11);
            case "box" -> Block.m_49796_(1, 0, 1, 15, 14, 15);
            case "farm" -> Block.m_49796_(0, 0, 0, 16, 15, 16);
            // Only the hopper's top bowl, 10..16 pixels up, is kept; the game's outline also takes
            // in the funnel below.
            case "hopper" -> Block.m_49796_(0, 10, 0, 16, 16, 16);
            case "bowl" -> Block.m_49796_(0, 0, 0, 16, 15.5, 16);
            case "lectern" -> Block.m_49796_(0, 0, 0, 16, 14, 16);
            default -> throw new IllegalArgumentException("unknown shape " + name);
        };
    }

    private static BiPredicate<LevelReader, BlockPos> rule(String name) {
        return switch (name) {
            case "dirt" -> (level, pos) -> below(level, pos).m_204336_(DIRT) || below(level, pos).m_60713_(get("farmland"));
            case "deadbush" -> (level, pos) -> below(level, pos).m_204336_(SAND) || below(level, pos).m_204336_(TERRACOTTA)
                    || below(level, pos).m_204336_(DIRT);
            case "sturdy" -> (level, pos) -> below(level, pos).m_60783_(level, pos.m_7495_(), Direction.UP);
            case "center" -> Blocks::supportsCenter;
            case "notair" -> (level, pos) -> !below(level, pos).m_60795_();
            case "solid" -> (level, pos) -> hasCollision(level, pos.m_7495_());
            // Wall torches, wall banners and tripwire hooks always check the block to their south,
            // whatever way they face. The game checks the block behind their facing.
            case "wall" -> (level, pos) -> level.m_8055_(pos.m_121945_(Direction.SOUTH)).m_60783_(level, pos.m_121945_(Direction.SOUTH), Direction.NORTH);
            // Only collision beside the cactus counts here. The game also refuses lava beside it
            // and liquid above it.
            case "cactus" -> (level, pos) -> (below(level, pos).m_60713_(get("cactus")) || below(level, pos).m_204336_(SAND))
                    && HORIZONTAL.stream().noneMatch(d -> hasCollision(level, pos.m_121945_(d)));
            // Only water beside the ground counts here; the game also accepts frosted ice next to
            // the block below.
            case "cane" -> (level, pos) -> below(level, pos).m_60713_(get("sugar_cane"))
                    || ((below(level, pos).m_204336_(DIRT) || below(level, pos).m_204336_(SAND))
                    && HORIZONTAL.stream().anyMatch(d -> level.m_8055_(pos.m_7495_().m_121945_(d)).m_60819_().m_76152_() == Fluids.f_76193_));
            case "bamboo" -> (level, pos) -> below(level, pos).m_60713_(get("bamboo")) || below(level, pos).m_60713_(get("gravel"))
                    || below(level, pos).m_204336_(DIRT) || below(level, pos).m_204336_(SAND);
            // Any sturdy face above or beside keeps a vine, whatever sides it is attached on. The
            // game ties survival to the faces set in the vine's state.
            case "vine" -> (level, pos) -> level.m_8055_(pos.m_7494_()).m_60783_(level, pos.m_7494_(), Direction.DOWN)
                    || HORIZONTAL.stream().anyMatch(d -> level.m_8055_(pos.m_121945_(d)).m_60783_(level, pos.m_121945_(d), d.m_122424_()));
            default -> throw new IllegalArgumentException("unknown survival rule " + name);
        };
    }

    private static BlockState below(LevelReader level, BlockPos pos) {
        return level.m_8055_(pos.m_7495_());
    }

    private static boolean hasCollision(LevelReader level, BlockPos pos) {
        return !level.m_8055_(pos).m_60812_(level, pos).m_83281_();
    }

    /** canSupportCenter: the block below reaches its top in the middle column (full blocks, fences, ...). */
    private static boolean supportsCenter(LevelReader level, BlockPos pos) {
        // A single box must span the whole 7..9 middle and reach the top. The game tests the
        // block's joined top face, so several boxes that meet there together can count.
        BlockPos down = pos.m_7495_();
        for (AABB b : level.m_8055_(down).m_60812_(level, down).m_83299_()) {
            if (b.f_82292_ >= 1 && b.f_82288_ <= 7 / 16.0 && b.f_82291_ >= 9 / 16.0 && b.f_82290_ <= 7 / 16.0 && b.f_82293_ >= 9 / 16.0) return true;
        }
        return false;
    }
}
