// Plain stand-in for the host class net.minecraft.world.item.Items (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The vanilla items the mod names. Every minecraft block gets its BlockItem under the block's id (wall variants
 * share the item of their standing block, fluids have none); the other items come from the table (id, stack size).
 */
public final class Items {
    private static final Map<String, Item> BY_ID = new LinkedHashMap<>();
    /**
     * Only the berry bush's item takes another id here. In the game other crop blocks also map to
     * differently named items, such as carrots to carrot and potatoes to potato, while here they
     * get an item under the block's own id.
     */
    private static final Map<String, String> ITEM_ID_OF_BLOCK = Map.of("sweet_berry_bush", "sweet_berries");
    private static final String TABLE = """
            iron_sword 1
            iron_shovel 1
            iron_pickaxe 1
            iron_axe 1
            stick 64
            feather 64
            wheat_seeds 64
            wheat 64
            bread 64
            apple 64
            bow 1
            arrow 64
            coal 64
            diamond 64
            iron_ingot 64
            gold_ingot 64
            golden_sword 1
            golden_apple 64
            saddle 1
            redstone 64
            leather 64
            chainmail_chestplate 1
            iron_chestplate 1
            diamond_chestplate 1
            cooked_porkchop 64
            bone_meal 64
            paper 64
            book 64
            compass 64
            fishing_rod 1
            glowstone_dust 64
            cod 64
            salmon 64
            cooked_cod 64
            cooked_salmon 64
            lapis_lazuli 64
            cookie 64
            pumpkin_seeds 64
            cooked_beef 64
            cooked_chicken 64
            ender_pearl 16
            ghast_tear 64
            experience_bottle 64
            emerald 64
            carrot 64
            potato 64
            rabbit_hide 64
            leather_horse_armor 1
            name_tag 64
            baked_potato 64
            map 64
            golden_carrot 64
            firework_rocket 64
            enchanted_book 1
            quartz 64
            prismarine_crystals 64
            nautilus_shell 64
            crossbow 1
            shield 1
            honeycomb 64
            honey_bottle 16
            amethyst_shard 64
            globe_banner_pattern 1
            """;

    static {
        // Blocks first: its static initialiser registers every vanilla block.
        if (Blocks.f_50016_ == null) throw new IllegalStateException("Blocks not initialised");
        Map<String, Block> walls = new LinkedHashMap<>();
        for (ResourceLocation key : ForgeRegistries.BLOCKS.getKeys()) {
            if (!key.m_135827_().equals("minecraft")) continue;
            String id = key.m_135815_();
            Block block = ForgeRegistries.BLOCKS.getValue(key);
            if (id.contains("wall_")) {
                walls.put(id.replace("wall_", ""), block);
                continue;
            }
            // Only water and lava are left without an item. In the game many other blocks, such as
            // fire, portals and potted plants, have no item of their own, but here each of them
            // gets one.
            if (id.equals("water") || id.equals("lava")) continue;
            // Every block gets a plain BlockItem that places a single block. In the game some,
            // such as beds, doors and torches, use their own item classes that place extra or wall
            // blocks.
            BY_ID.put(ITEM_ID_OF_BLOCK.getOrDefault(id, id), new BlockItem(block, new Item.Properties().m_41487_(stackSize(id, block))));
        }
        walls.forEach((standing, wall) -> Item.f_41373_.put(wall, BY_ID.get(standing)));
        for (String line : TABLE.strip().split("\n")) {
            String[] c = line.trim().split(" ");
            BY_ID.put(c[0], new Item(new Item.Properties().m_41487_(Integer.parseInt(c[1]))));
        }
        BY_ID.forEach((id, item) -> ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", id), item));
    }

    /** GRAVEL */
    public static final Item f_41832_ = get("gravel");
    /** OAK_LOG */
    public static final Item f_41837_ = get("oak_log");
    /** AIR */
    public static final Item f_41852_ = get("air");
    /** PISTON */
    public static final Item f_41869_ = get("piston");
    /** WHITE_WOOL */
    public static final Item f_41870_ = get("white_wool");
    /** ORANGE_WOOL */
    public static final Item f_41871_ = get("orange_wool");
    /** YELLOW_WOOL */
    public static final Item f_41874_ = get("yellow_wool");
    /** PINK_WOOL */
    public static final Item f_41876_ = get("pink_wool");
    /** STONE */
    public static final Item f_41905_ = get("stone");
    /** IRON_BLOCK */
    public static final Item f_41913_ = get("iron_block");
    /** BLUE_WOOL */
    public static final Item f_41934_ = get("blue_wool");
    /** GREEN_WOOL */
    public static final Item f_41936_ = get("green_wool");
    /** RED_WOOL */
    public static final Item f_41937_ = get("red_wool");
    /** BOOKSHELF */
    public static final Item f_41997_ = get("bookshelf");
    /** STONE_BRICKS */
    public static final Item f_42018_ = get("stone_bricks");
    /** CHISELED_STONE_BRICKS */
    public static final Item f_42021_ = get("chiseled_stone_bricks");
    /** BARRIER */
    public static final Item f_42127_ = get("barrier");
    /** IRON_SWORD */
    public static final Item f_42383_ = get("iron_sword");
    /** IRON_SHOVEL */
    public static final Item f_42384_ = get("iron_shovel");
    /** IRON_PICKAXE */
    public static final Item f_42385_ = get("iron_pickaxe");
    /** IRON_AXE */
    public static final Item f_42386_ = get("iron_axe");
    /** STICK */
    public static final Item f_42398_ = get("stick");
    /** FEATHER */
    public static final Item f_42402_ = get("feather");
    /** WHEAT_SEEDS */
    public static final Item f_42404_ = get("wheat_seeds");
    /** WHEAT */
    public static final Item f_42405_ = get("wheat");
    /** BREAD */
    public static final Item f_42406_ = get("bread");
    /** APPLE */
    public static final Item f_42410_ = get("apple");
    /** BOW */
    public static final Item f_42411_ = get("bow");
    /** ARROW */
    public static final Item f_42412_ = get("arrow");
    /** COAL */
    public static final Item f_42413_ = get("coal");
    /** DIAMOND */
    public static final Item f_42415_ = get("diamond");
    /** IRON_INGOT */
    public static final Item f_42416_ = get("iron_ingot");
    /** GOLD_INGOT */
    public static final Item f_42417_ = get("gold_ingot");
    /** GOLDEN_SWORD */
    public static final Item f_42430_ = get("golden_sword");
    /** GOLDEN_APPLE */
    public static final Item f_42436_ = get("golden_apple");
    /** SADDLE */
    public static final Item f_42450_ = get("saddle");
    /** REDSTONE */
    public static final Item f_42451_ = get("redstone");
    /** LEATHER */
    public static final Item f_42454_ = get("leather");
    /** CHAINMAIL_CHESTPLATE */
    public static final Item f_42465_ = get("chainmail_chestplate");
    /** IRON_CHESTPLATE */
    public static final Item f_42469_ = get("iron_chestplate");
    /** DIAMOND_CHESTPLATE */
    public static final Item f_42473_ = get("diamond_chestplate");
    /** COOKED_PORKCHOP */
    public static final Item f_42486_ = get("cooked_porkchop");
    /** BONE_MEAL */
    public static final Item f_42499_ = get("bone_meal");
    /** CAKE */
    public static final Item f_42502_ = get("cake");
    /** PAPER */
    public static final Item f_42516_ = get("paper");
    /** BOOK */
    public static final Item f_42517_ = get("book");
    /** COMPASS */
    public static final Item f_42522_ = get("compass");
    /** FISHING_ROD */
    public static final Item f_42523_ = get("fishing_rod");
    /** GLOWSTONE_DUST */
    public static final Item f_42525_ = get("glowstone_dust");
    /** COD */
    public static final Item f_42526_ = get("cod");
    /** SALMON */
    public static final Item f_42527_ = get("salmon");
    /** COOKED_COD */
    public static final Item f_42530_ = get("cooked_cod");
    /** COOKED_SALMON */
    public static final Item f_42531_ = get("cooked_salmon");
    /** LAPIS_LAZULI */
    public static final Item f_42534_ = get("lapis_lazuli");
    /** COOKIE */
    public static final Item f_42572_ = get("cookie");
    /** PUMPKIN_SEEDS */
    public static final Item f_42577_ = get("pumpkin_seeds");
    /** COOKED_BEEF */
    public static final Item f_42580_ = get("cooked_beef");
    /** COOKED_CHICKEN */
    public static final Item f_42582_ = get("cooked_chicken");
    /** ENDER_PEARL */
    public static final Item f_42584_ = get("ender_pearl");
    /** GHAST_TEAR */
    public static final Item f_42586_ = get("ghast_tear");
    /** EXPERIENCE_BOTTLE */
    public static final Item f_42612_ = get("experience_bottle");
    /** EMERALD */
    public static final Item f_42616_ = get("emerald");
    /** EMERALD (mapped name, same object) */
    public static final Item EMERALD = f_42616_;
    /** CARROT */
    public static final Item f_42619_ = get("carrot");
    /** POTATO */
    public static final Item f_42620_ = get("potato");
    /** OAK_PLANKS */
    public static final Item f_42647_ = get("oak_planks");
    /** RABBIT_HIDE */
    public static final Item f_42649_ = get("rabbit_hide");
    /** LEATHER_HORSE_ARMOR */
    public static final Item f_42654_ = get("leather_horse_armor");
    /** NAME_TAG */
    public static final Item f_42656_ = get("name_tag");
    /** BAKED_POTATO */
    public static final Item f_42674_ = get("baked_potato");
    /** MAP */
    public static final Item f_42676_ = get("map");
    /** GOLDEN_CARROT */
    public static final Item f_42677_ = get("golden_carrot");
    /** FIREWORK_ROCKET */
    public static final Item f_42688_ = get("firework_rocket");
    /** ENCHANTED_BOOK */
    public static final Item f_42690_ = get("enchanted_book");
    /** QUARTZ */
    public static final Item f_42692_ = get("quartz");
    /** PRISMARINE_CRYSTALS */
    public static final Item f_42696_ = get("prismarine_crystals");
    /** NAUTILUS_SHELL */
    public static final Item f_42715_ = get("nautilus_shell");
    /** CROSSBOW */
    public static final Item f_42717_ = get("crossbow");
    /** SHIELD */
    public static final Item f_42740_ = get("shield");
    /** BELL */
    public static final Item f_42777_ = get("bell");
    /** HONEYCOMB */
    public static final Item f_42784_ = get("honeycomb");
    /** BEEHIVE */
    public static final Item f_42786_ = get("beehive");
    /** HONEY_BOTTLE */
    public static final Item f_42787_ = get("honey_bottle");
    /** AMETHYST_SHARD */
    public static final Item f_151049_ = get("amethyst_shard");
    /** GLOBE_BANNER_PATTERN */
    public static final Item f_186364_ = get("globe_banner_pattern");

    private Items() {
    }

    private static Item get(String id) {
        return BY_ID.get(id);
    }

    private static int stackSize(String id, Block block) {
        // Only beds, cake, signs and banners get smaller stacks here. In the game some other
        // blocks, such as shulker boxes, also stack to 1.
        if (block instanceof BedBlock || id.equals("cake")) return 1;
        if (id.endsWith("_sign") || id.endsWith("_banner")) return 16;
        return 64;
    }
}
