/*
 * Builds a fixed, ordered table of thirteen quest chains, each with three steps of type WORKPLACE,
 * and offers lookups over that table. Every step in a chain names the same profession, and no two
 * chains share one. The static block fills CHAINS through registerChain once, when the class is
 * first initialised. Nothing in this class adds or removes entries later, so every caller sees the
 * same contents. getChain and allChains read the table directly. getActiveChainFor combines it
 * with a caller-supplied ChainProgressManager to choose the chain a player is offered when talking
 * to a villager of a given profession.
 */
package com.lorroza.villagerquest.quest;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

/**
 * Static registry of all multi-step quest chains.
 *
 * <p>To add a new chain: call {@link #registerChain(QuestChain)} in the static
 * initialiser block below.
 */
public class ChainRegistry {

    /** All registered chains, keyed by chain ID. */
    private static final Map<String, QuestChain> CHAINS = new LinkedHashMap<>();

    static {
        // ── THE FARMER'S JOURNEY ──────────────────────────────────────
        registerChain(new QuestChain(
            "farmer_journey",
            "The Farmer's Journey",

            List.of(
                new ChainStep(
                    "A Proper Barn",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35590_,
                    9, 13, 8,
                    Map.of(
                        Blocks.f_50335_,              6,
                        Blocks.f_50705_,              20,
                        Blocks.f_50132_,              8,
                        Blocks.f_50715_,              1,
                        Blocks.f_50681_,              2
                    ),
                    "My animals are sleeping in the mud! I need a proper barn — hay for feed, "
                    + "a fence to keep them in, and good lighting. Will you build one for me?",
                    "Wonderful! The animals are warm and happy. But now I worry about the "
                    + "harvest — I have nowhere to store it all through the winter...",
                    List.of(
                        new ItemStack(Items.f_42616_,      8),
                        new ItemStack(Items.f_42404_,      16)
                    )
                ),
                new ChainStep(
                    "The Granary",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35590_,
                    8, 12, 7,
                    Map.of(
                        Blocks.f_50618_,              8,
                        Blocks.f_50335_,              4,
                        Blocks.f_50705_,              16,
                        Blocks.f_50398_,              8,
                        Blocks.f_50332_,              2
                    ),
                    "The barn is done, but where will we keep the grain through winter? "
                    + "I need a granary — barrels for storage, hay for insulation, "
                    + "hoppers to sort it all.",
                    "Splendid! The grain will last all winter. But I have been thinking — "
                    + "our village needs to trade its surplus. A market stall would "
                    + "attract travellers...",
                    List.of(
                        new ItemStack(Items.f_42616_,      12),
                        new ItemStack(Items.f_42406_,      16)
                    )
                ),
                new ChainStep(
                    "Market Stall",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35590_,
                    7, 10, 5,
                    Map.of(
                        Blocks.f_50398_,              12,
                        Blocks.f_50132_,              6,
                        Blocks.f_50618_,              4,
                        Blocks.f_50091_,              1,
                        Blocks.f_50681_,              4
                    ),
                    "Our village is thriving! We need a market stall to sell our produce "
                    + "to travellers. Something open, well-lit, and inviting. "
                    + "This is my final ask!",
                    "You have done it! The market is open and the whole village is celebrating. "
                    + "You have truly made this place prosper. I am in your debt, friend.",
                    List.of(
                        new ItemStack(Items.f_42616_,      20),
                        new ItemStack(Items.f_42436_,      2),
                        new ItemStack(Items.f_42415_,      1)
                    )
                )
            )
        ));

        // ── THE ARMORER'S PRIDE ───────────────────────────────────────
        registerChain(new QuestChain(
            "armorer_pride",
            "The Forgemaster's Pride",

            List.of(
                new ChainStep(
                    "The Smelting Shed",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35586_,
                    8, 11, 7,
                    Map.of(
                        Blocks.f_50620_,              2,
                        Blocks.f_50183_,              10,
                        Blocks.f_50222_,              20,
                        Blocks.f_50256_,              1,
                        Blocks.f_50681_,              3
                    ),
                    "My old forge has crumbled to ash! I need a proper smelting shed — "
                    + "blast furnaces to smelt iron, stone walls to keep the heat in, "
                    + "and a cauldron for quenching.",
                    "Finally! The iron flows again. But a single shed won't do — "
                    + "I need room to work at scale. A real foundry, with proper anvils "
                    + "and grinding wheels...",
                    List.of(
                        new ItemStack(Items.f_42616_,      8),
                        new ItemStack(Items.f_42416_,      16)
                    )
                ),
                new ChainStep(
                    "The Foundry",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35586_,
                    10, 14, 9,
                    Map.of(
                        Blocks.f_50620_,              4,
                        Blocks.f_50183_,              18,
                        Blocks.f_50322_,              2,
                        Blocks.f_50623_,              1,
                        Blocks.f_50353_,              3
                    ),
                    "A smelting shed is good, but a foundry is better! I need room for "
                    + "multiple furnaces, heavy anvils for shaping plate, and grindstones "
                    + "for finishing edges.",
                    "Now we are talking! Armor will pour from this foundry. But our village "
                    + "deserves more — a grand armory where warriors can outfit themselves "
                    + "in full...",
                    List.of(
                        new ItemStack(Items.f_42616_,      14),
                        new ItemStack(Items.f_41913_,      3)
                    )
                ),
                new ChainStep(
                    "The Grand Armory",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35586_,
                    12, 16, 11,
                    Map.of(
                        Blocks.f_50620_,              4,
                        Blocks.f_50183_,              28,
                        Blocks.f_50322_,              3,
                        Blocks.f_50225_,              16,
                        Blocks.f_50075_,              4
                    ),
                    "This is my masterwork — a grand armory where the finest armor in "
                    + "the land will be forged! Iron blocks, chiseled stone, and anvils "
                    + "worthy of kings. Help me!",
                    "Magnificent! Warriors from across the land will seek our armor. "
                    + "You have helped build a legacy that will outlast us both. "
                    + "My eternal thanks.",
                    List.of(
                        new ItemStack(Items.f_42616_,      24),
                        new ItemStack(Items.f_41913_,      4),
                        new ItemStack(Items.f_42415_,      2)
                    )
                )
            )
        ));

        // ── THE BUTCHER'S CRAFT ────────────────────────────────────────
        registerChain(new QuestChain(
            "butcher_craft",
            "The Butcher's Craft",

            List.of(
                new ChainStep(
                    "The Smokehouse",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35587_,
                    8, 11, 7,
                    Map.of(
                        Blocks.f_50619_,              2,
                        Blocks.f_50683_,              2,
                        Blocks.f_50132_,              8,
                        Blocks.f_50705_,              16,
                        Blocks.f_50618_,              3
                    ),
                    "I've been cooking meat in the open air — it's no way to run "
                    + "a butchery! I need a proper smokehouse with smokers, campfires, "
                    + "and barrels for storage.",
                    "Ah, the smell of smoked meat! Business is good, but curing takes "
                    + "time. I need a dedicated curing house to age the finest cuts "
                    + "properly...",
                    List.of(
                        new ItemStack(Items.f_42616_,      8),
                        new ItemStack(Items.f_42486_,      16)
                    )
                ),
                new ChainStep(
                    "The Curing House",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35587_,
                    9, 13, 8,
                    Map.of(
                        Blocks.f_50619_,              3,
                        Blocks.f_50618_,              8,
                        Blocks.f_50398_,              12,
                        Blocks.f_50705_,              20,
                        Blocks.f_50681_,              3
                    ),
                    "The smokehouse is wonderful, but I need a separate curing house! "
                    + "Barrels for aging, slabs for the drying racks, and warmth from "
                    + "the smokers. It's an art!",
                    "The finest cured meats in the region, all thanks to you! But word "
                    + "has spread — the whole village wants a proper butcher's hall "
                    + "to gather and feast...",
                    List.of(
                        new ItemStack(Items.f_42616_,      14),
                        new ItemStack(Items.f_42580_,      12)
                    )
                ),
                new ChainStep(
                    "The Butcher's Hall",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35587_,
                    11, 15, 9,
                    Map.of(
                        Blocks.f_50619_,              4,
                        Blocks.f_50618_,              12,
                        Blocks.f_50091_,              2,
                        Blocks.f_50705_,              24,
                        Blocks.f_50681_,              6
                    ),
                    "The whole village is hungry for a grand butcher's hall — a place "
                    + "to prepare, display, and sell the finest meats. This is my "
                    + "dream. Will you make it real?",
                    "A feast fit for a king! The hall is magnificent, and the whole "
                    + "village gathers here every evening. You have fed our community. "
                    + "Truly, thank you.",
                    List.of(
                        new ItemStack(Items.f_42616_,      22),
                        new ItemStack(Items.f_42436_,      3),
                        new ItemStack(Items.f_42415_,      1)
                    )
                )
            )
        ));

        // ── THE CARTOGRAPHER'S QUEST ───────────────────────────────────
        registerChain(new QuestChain(
            "cartographer_journey",
            "Mapping the World",

            List.of(
                new ChainStep(
                    "The Map Room",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35588_,
                    8, 11, 7,
                    Map.of(
                        Blocks.f_50621_,              1,
                        Blocks.f_50078_,              6,
                        Blocks.f_50141_,              4,
                        Blocks.f_50705_,              16,
                        Blocks.f_50185_,              8
                    ),
                    "I cannot chart the world from a market stall! I need a proper "
                    + "map room — a cartography table, bookshelves for my charts, "
                    + "and bright lighting to work by.",
                    "Excellent! My maps are already more accurate. But one room is not "
                    + "enough — I need a full survey office to organize expeditions "
                    + "across the land...",
                    List.of(
                        new ItemStack(Items.f_42616_, 8),
                        new ItemStack(Items.f_42676_, 4)
                    )
                ),
                new ChainStep(
                    "The Survey Office",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35588_,
                    10, 13, 8,
                    Map.of(
                        Blocks.f_50621_,              2,
                        Blocks.f_50078_,              12,
                        Blocks.f_50141_,              6,
                        Blocks.f_50705_,              20,
                        Blocks.f_50681_,              4
                    ),
                    "My maps have attracted expeditioners from far away! I need a "
                    + "survey office — multiple cartography tables, a large bookshelf "
                    + "collection, and proper illumination.",
                    "Now expeditions set out from our very village! But I dream of "
                    + "something grander — an Atlas Hall, a monument to all the "
                    + "knowledge we have gathered...",
                    List.of(
                        new ItemStack(Items.f_42616_,      14),
                        new ItemStack(Items.f_42522_,      2)
                    )
                ),
                new ChainStep(
                    "The Atlas Hall",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35588_,
                    12, 16, 10,
                    Map.of(
                        Blocks.f_50621_,              2,
                        Blocks.f_50078_,              20,
                        Blocks.f_50141_,              10,
                        Blocks.f_50225_,              14,
                        Blocks.f_50185_,              16
                    ),
                    "This is the crowning achievement of my career — the Atlas Hall! "
                    + "A monument to exploration, filled with maps, knowledge, and "
                    + "the light of discovery.",
                    "They will write about this hall in the history books! Every map "
                    + "of the known world lives here now. You have helped me leave a "
                    + "mark on history forever.",
                    List.of(
                        new ItemStack(Items.f_42616_,      24),
                        new ItemStack(Items.f_42522_,      4),
                        new ItemStack(Items.f_42415_,      2)
                    )
                )
            )
        ));

        // ── THE CLERIC'S SACRED PATH ──────────────────────────────────
        registerChain(new QuestChain(
            "cleric_sacred",
            "The Sacred Path",

            List.of(
                new ChainStep(
                    "The Shrine",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35589_,
                    7, 10, 6,
                    Map.of(
                        Blocks.f_50255_,              1,
                        Blocks.f_50078_,              4,
                        Blocks.f_50060_,              1,
                        Blocks.f_50222_,              16,
                        Blocks.f_152482_,             6
                    ),
                    "My congregation prays in the open field! I need a humble "
                    + "shrine — a brewing stand for potions, bookshelves for "
                    + "scripture, and candles to light the way.",
                    "The faithful gather here now, drawn by the candlelight. But our "
                    + "faith deserves a proper chapel — with gold and lapis to "
                    + "honour the divine...",
                    List.of(
                        new ItemStack(Items.f_42616_,      8),
                        new ItemStack(Items.f_42612_,      4)
                    )
                ),
                new ChainStep(
                    "The Chapel",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35589_,
                    10, 13, 9,
                    Map.of(
                        Blocks.f_50255_,              2,
                        Blocks.f_50074_,              2,
                        Blocks.f_50060_,              2,
                        Blocks.f_50222_,              24,
                        Blocks.f_152482_,             12
                    ),
                    "The shrine is blessed, but our growing flock needs a true "
                    + "chapel! Gold and lapis to honour the heavens, two brewing "
                    + "stands, and candles on every wall.",
                    "The blessing of the heavens shines upon this chapel. But I have "
                    + "had a vision — a great cathedral that all will travel far "
                    + "to witness and worship within...",
                    List.of(
                        new ItemStack(Items.f_42616_,      15),
                        new ItemStack(Items.f_42612_,      8)
                    )
                ),
                new ChainStep(
                    "The Cathedral",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35589_,
                    13, 17, 14,
                    Map.of(
                        Blocks.f_50255_,              3,
                        Blocks.f_50074_,              5,
                        Blocks.f_50060_,              4,
                        Blocks.f_50225_,              20,
                        Blocks.f_50682_,              8
                    ),
                    "The vision is clear — a soaring cathedral of chiseled stone, "
                    + "glowing with soul lanterns, gold, and lapis! A place of "
                    + "wonder for all who seek the light.",
                    "The cathedral stands! Pilgrims travel days to see it. You have "
                    + "built a place of eternal peace. May you always know the "
                    + "blessing you have given this village.",
                    List.of(
                        new ItemStack(Items.f_42616_,      26),
                        new ItemStack(Items.f_42612_,      16),
                        new ItemStack(Items.f_42415_,      2)
                    )
                )
            )
        ));

        // ── THE FISHERMAN'S HARBOR ────────────────────────────────────
        registerChain(new QuestChain(
            "fisherman_harbor",
            "From River to Harbor",

            List.of(
                new ChainStep(
                    "The Fishing Shack",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35591_,
                    7, 10, 6,
                    Map.of(
                        Blocks.f_50618_,              4,
                        Blocks.f_50681_,              3,
                        Blocks.f_50132_,              6,
                        Blocks.f_50705_,              16,
                        Blocks.f_50185_,              4
                    ),
                    "I've been fishing from a muddy bank with nowhere to store "
                    + "my catch! I need a fishing shack — barrels for the fish, "
                    + "a fence to hang nets, and light.",
                    "The catch is safe and dry! But word of my fish has spread. "
                    + "I need a proper dock where boats can tie up and fishermen "
                    + "can work side by side...",
                    List.of(
                        new ItemStack(Items.f_42616_,    7),
                        new ItemStack(Items.f_42530_,    16)
                    )
                ),
                new ChainStep(
                    "The Dockside Smokery",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35591_,
                    9, 13, 7,
                    Map.of(
                        Blocks.f_50618_,              8,
                        Blocks.f_50619_,              2,
                        Blocks.f_50681_,              5,
                        Blocks.f_50705_,              20,
                        Blocks.f_50398_,              10
                    ),
                    "The shack is good, but I need a smokery right on the dock! "
                    + "Smokers to preserve the catch, barrels to store it, and "
                    + "a proper structure beside the water.",
                    "The smell of smoked fish fills the whole village! But I dream "
                    + "bigger — a grand harbor that will make our village the "
                    + "trading heart of this entire region...",
                    List.of(
                        new ItemStack(Items.f_42616_,      13),
                        new ItemStack(Items.f_42531_,      12)
                    )
                ),
                new ChainStep(
                    "The Grand Harbor",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35591_,
                    12, 16, 8,
                    Map.of(
                        Blocks.f_50618_,              14,
                        Blocks.f_50681_,              10,
                        Blocks.f_50132_,              16,
                        Blocks.f_50705_,              30,
                        Blocks.f_49999_,              8
                    ),
                    "This is it — the Grand Harbor! Trading ships will dock here "
                    + "from distant lands. I need strong oak logs for the piers, "
                    + "barrels everywhere, and lanterns for night fishing. Our "
                    + "village will become a port city!",
                    "Ships dock here every morning now! Our little village is a "
                    + "port city because of you. Every fisherman in the region "
                    + "owes you their livelihood. Thank you.",
                    List.of(
                        new ItemStack(Items.f_42616_,      24),
                        new ItemStack(Items.f_42415_,      2),
                        new ItemStack(Items.f_42436_,      2)
                    )
                )
            )
        ));

        // ── THE FLETCHER'S ART ────────────────────────────────────────
        registerChain(new QuestChain(
            "fletcher_art",
            "The Bowyer's Art",

            List.of(
                new ChainStep(
                    "The Archery Post",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35592_,
                    7, 10, 6,
                    Map.of(
                        Blocks.f_50622_,              1,
                        Blocks.f_50716_,              2,
                        Blocks.f_50705_,              16,
                        Blocks.f_50132_,              6,
                        Blocks.f_50266_,              2
                    ),
                    "A fletcher must have room to work! I need an archery post — "
                    + "a fletching table to craft with, targets to test my bows, "
                    + "and hooks for hanging strings.",
                    "Excellent! My bows are straighter than ever. But I need a "
                    + "workshop to train others in the art of bowcraft. "
                    + "Knowledge must be passed on...",
                    List.of(
                        new ItemStack(Items.f_42616_,   7),
                        new ItemStack(Items.f_42412_,   32)
                    )
                ),
                new ChainStep(
                    "The Bowyer's Workshop",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35592_,
                    9, 12, 7,
                    Map.of(
                        Blocks.f_50622_,              2,
                        Blocks.f_50716_,              4,
                        Blocks.f_50705_,              22,
                        Blocks.f_50078_,              3,
                        Blocks.f_50681_,              4
                    ),
                    "Now I need a full workshop where I can teach the art of "
                    + "bowcraft! Two fletching tables, targets for practice, "
                    + "bookshelves for technique, and good light.",
                    "Apprentices flock here to learn! The art of the bow will not "
                    + "die with me. But I have one final dream — a grand archery "
                    + "range, the finest in the land...",
                    List.of(
                        new ItemStack(Items.f_42616_,   13),
                        new ItemStack(Items.f_42411_,   1),
                        new ItemStack(Items.f_42412_,   32)
                    )
                ),
                new ChainStep(
                    "The Grand Archery Hall",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35592_,
                    12, 16, 9,
                    Map.of(
                        Blocks.f_50622_,              2,
                        Blocks.f_50716_,              8,
                        Blocks.f_50623_,              1,
                        Blocks.f_50225_,              14,
                        Blocks.f_50705_,              28
                    ),
                    "The grand archery hall of my dreams — eight targets, chiseled "
                    + "stone walls, a grindstone for sharpening, and room for "
                    + "tournaments. Build my legacy!",
                    "Archers travel from distant villages to compete here! You have "
                    + "helped create a tradition of skill and honor that will last "
                    + "generations. Well done.",
                    List.of(
                        new ItemStack(Items.f_42616_,      22),
                        new ItemStack(Items.f_42411_,      2),
                        new ItemStack(Items.f_42415_,      1)
                    )
                )
            )
        ));

        // ── THE LEATHERWORKER'S TRADE ─────────────────────────────────
        registerChain(new QuestChain(
            "leatherworker_trade",
            "The Tanner's Trade",

            List.of(
                new ChainStep(
                    "The Tanning Shed",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35593_,
                    7, 10, 6,
                    Map.of(
                        Blocks.f_50256_,              2,
                        Blocks.f_50132_,              8,
                        Blocks.f_50705_,              16,
                        Blocks.f_50618_,              3,
                        Blocks.f_50681_,              2
                    ),
                    "I have been tanning hides in the open air and the rain ruins "
                    + "everything! I need a shed — cauldrons to soak the hides, "
                    + "barrels for the mordants, and cover.",
                    "The hides are curing beautifully now. I can feel a surge of "
                    + "craft coming — but I need a real tannery with proper "
                    + "washing basins and a drying rack...",
                    List.of(
                        new ItemStack(Items.f_42616_,  7),
                        new ItemStack(Items.f_42454_,  8)
                    )
                ),
                new ChainStep(
                    "The Tannery",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35593_,
                    9, 12, 7,
                    Map.of(
                        Blocks.f_50256_,              4,
                        Blocks.f_50618_,              6,
                        Blocks.f_50705_,              20,
                        Blocks.f_50398_,              10,
                        Blocks.f_50091_,              1
                    ),
                    "Time for a real tannery! Four cauldrons for multiple dye baths, "
                    + "barrels for curing fluid, slab drying racks, and a crafting "
                    + "table for final work.",
                    "The finest leather in the region! Cobblers and armourers come "
                    + "from far away to buy from me. But my craft needs a proper "
                    + "guild hall to teach others...",
                    List.of(
                        new ItemStack(Items.f_42616_,   13),
                        new ItemStack(Items.f_42454_,   16)
                    )
                ),
                new ChainStep(
                    "The Leather Guild",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35593_,
                    11, 15, 9,
                    Map.of(
                        Blocks.f_50256_,              4,
                        Blocks.f_50618_,              10,
                        Blocks.f_50091_,              2,
                        Blocks.f_50225_,              12,
                        Blocks.f_50705_,              22
                    ),
                    "A guild hall for the leather trade! Here apprentices will "
                    + "learn the art, and the finest work will be displayed for "
                    + "all. Chiseled stone walls and multiple work stations — "
                    + "the pride of our village's craftspeople.",
                    "The Leather Guild is open! Our craft will live on through a "
                    + "hundred apprentices. You have secured our trade's future. "
                    + "Remarkable work.",
                    List.of(
                        new ItemStack(Items.f_42616_,      22),
                        new ItemStack(Items.f_42454_,      24),
                        new ItemStack(Items.f_42415_,      1)
                    )
                )
            )
        ));

        // ── THE LIBRARIAN'S SCHOLAR ───────────────────────────────────
        registerChain(new QuestChain(
            "librarian_scholar",
            "The Scholar's Quest",

            List.of(
                new ChainStep(
                    "The Reading Room",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35594_,
                    8, 11, 7,
                    Map.of(
                        Blocks.f_50624_,              1,
                        Blocks.f_50078_,              8,
                        Blocks.f_152482_,             6,
                        Blocks.f_50705_,              16,
                        Blocks.f_50185_,              8
                    ),
                    "I cannot share knowledge without a proper space! I need a "
                    + "reading room — a lectern to speak from, bookshelves for "
                    + "my collection, candles for the dim hours.",
                    "Students are already filling the benches! Knowledge is "
                    + "spreading. But one room cannot hold all I wish to "
                    + "teach. I need a true library...",
                    List.of(
                        new ItemStack(Items.f_42616_,  8),
                        new ItemStack(Items.f_42517_,  8)
                    )
                ),
                new ChainStep(
                    "The Library",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35594_,
                    10, 14, 8,
                    Map.of(
                        Blocks.f_50624_,              2,
                        Blocks.f_50078_,              18,
                        Blocks.f_152482_,             10,
                        Blocks.f_50705_,              22,
                        Blocks.f_50091_,              1
                    ),
                    "The library of my dreams! Two lecterns for lectures and "
                    + "readings, shelves upon shelves of books, and candles "
                    + "burning through the night. Please build it!",
                    "Scholars come from distant lands to read here. Our village "
                    + "is becoming a centre of learning. But I have one greater "
                    + "vision — the Grand Archive...",
                    List.of(
                        new ItemStack(Items.f_42616_,  15),
                        new ItemStack(Items.f_42517_,  16),
                        new ItemStack(Items.f_42612_,  6)
                    )
                ),
                new ChainStep(
                    "The Grand Archive",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35594_,
                    13, 17, 10,
                    Map.of(
                        Blocks.f_50624_,              2,
                        Blocks.f_50078_,              28,
                        Blocks.f_152482_,             16,
                        Blocks.f_50225_,              18,
                        Blocks.f_50185_,              14
                    ),
                    "The Grand Archive — every book ever written, preserved for "
                    + "eternity in chiseled stone walls with glass windows for "
                    + "light and lecterns for scholars. This is my life's "
                    + "crowning purpose. Please help me complete it.",
                    "The Grand Archive stands! Future generations will study here "
                    + "for centuries. You have preserved knowledge itself. There "
                    + "is no greater gift you could give.",
                    List.of(
                        new ItemStack(Items.f_42616_,      28),
                        new ItemStack(Items.f_42517_,      24),
                        new ItemStack(Items.f_42612_,      16),
                        new ItemStack(Items.f_42415_,      2)
                    )
                )
            )
        ));

        // ── THE MASON'S STONES ────────────────────────────────────────
        registerChain(new QuestChain(
            "mason_stones",
            "Stone by Stone",

            List.of(
                new ChainStep(
                    "The Stone Workshop",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35595_,
                    8, 11, 7,
                    Map.of(
                        Blocks.f_50679_,              1,
                        Blocks.f_50222_,              24,
                        Blocks.f_50225_,              8,
                        Blocks.f_50652_,              16,
                        Blocks.f_50681_,              3
                    ),
                    "Every great mason needs a proper workshop! A stonecutter, "
                    + "walls of good stone brick, and chiseled details — a "
                    + "workshop that looks like one, too.",
                    "The workshop rings with the sound of chisel on stone! But "
                    + "I'm outgrowing it. I need a quarry office to manage "
                    + "where the stone comes from...",
                    List.of(
                        new ItemStack(Items.f_42616_, 8),
                        new ItemStack(Items.f_41905_, 32)
                    )
                ),
                new ChainStep(
                    "The Quarry Office",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35595_,
                    10, 14, 8,
                    Map.of(
                        Blocks.f_50679_,              2,
                        Blocks.f_50222_,              36,
                        Blocks.f_50225_,              16,
                        Blocks.f_49994_,              8,
                        Blocks.f_50183_,              8
                    ),
                    "I need a quarry office to manage where the stone comes from! "
                    + "Two stonecutters, iron bars for the tool rack, and fine "
                    + "stone walls — built by a mason's hand.",
                    "Stone orders are flooding in from the whole region! My craft "
                    + "is in demand. But I dream of a grand Mason's Guild Hall "
                    + "— a monument to our stone art...",
                    List.of(
                        new ItemStack(Items.f_42616_, 14),
                        new ItemStack(Items.f_42018_, 32)
                    )
                ),
                new ChainStep(
                    "The Mason's Guild Hall",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35595_,
                    12, 16, 10,
                    Map.of(
                        Blocks.f_50679_,              2,
                        Blocks.f_50222_,              48,
                        Blocks.f_50225_,              28,
                        Blocks.f_50183_,              16,
                        Blocks.f_50185_,              12
                    ),
                    "The Mason's Guild Hall — the crowning glory of my craft! "
                    + "Chiseled stone everywhere, iron bars, glass windows, and "
                    + "two stonecutters humming all day. Build it as only a "
                    + "master would: with pride in every block.",
                    "The Guild Hall is perfect — every stone placed with purpose. "
                    + "Future masons will train here and carry our craft across "
                    + "the world. You honor us, builder.",
                    List.of(
                        new ItemStack(Items.f_42616_, 26),
                        new ItemStack(Items.f_42021_, 32),
                        new ItemStack(Items.f_42415_, 2)
                    )
                )
            )
        ));

        // ── THE SHEPHERD'S FLEECE ─────────────────────────────────────
        registerChain(new QuestChain(
            "shepherd_fleece",
            "Fleece and Fabric",

            List.of(
                new ChainStep(
                    "The Wool Shed",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35597_,
                    8, 11, 6,
                    Map.of(
                        Blocks.f_50617_,              1,
                        Blocks.f_50041_,              12,
                        Blocks.f_50192_,              2,
                        Blocks.f_50132_,              10,
                        Blocks.f_50705_,              16
                    ),
                    "My sheep roam freely and my wool piles up with nowhere "
                    + "to weave! I need a wool shed — a loom, proper fencing "
                    + "for a pen, and space to work the fleece.",
                    "The first bolts of cloth are ready! The colors are beautiful. "
                    + "But one loom is not enough — I need a full weaver's hut "
                    + "to make proper textiles...",
                    List.of(
                        new ItemStack(Items.f_42616_, 7),
                        new ItemStack(Items.f_41870_, 16)
                    )
                ),
                new ChainStep(
                    "The Weaver's Hut",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35597_,
                    9, 13, 7,
                    Map.of(
                        Blocks.f_50617_,              2,
                        Blocks.f_50041_,              16,
                        Blocks.f_50108_,              8,
                        Blocks.f_50705_,              20,
                        Blocks.f_50681_,              4
                    ),
                    "Now I need a proper weaver's hut! Two looms, white wool for "
                    + "the base, red wool for the accent patterns, and warm "
                    + "lantern light to work by all evening.",
                    "The fabrics are magnificent — merchants come from afar to buy "
                    + "them! But I have one final dream: a full textile mill "
                    + "that can clothe an entire village...",
                    List.of(
                        new ItemStack(Items.f_42616_,  13),
                        new ItemStack(Items.f_41870_,  24)
                    )
                ),
                new ChainStep(
                    "The Textile Mill",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35597_,
                    12, 15, 9,
                    Map.of(
                        Blocks.f_50617_,              3,
                        Blocks.f_50041_,              20,
                        Blocks.f_50105_,              8,
                        Blocks.f_50098_,              8,
                        Blocks.f_50225_,              12
                    ),
                    "The Textile Mill — my masterpiece! Three looms, wool in "
                    + "every color, and chiseled stone walls fit for the finest "
                    + "cloth in all the land. Build it for me!",
                    "The mill runs day and night! Our village exports cloth to "
                    + "distant cities. You have woven our prosperity from scratch. "
                    + "I cannot thank you enough.",
                    List.of(
                        new ItemStack(Items.f_42616_,      22),
                        new ItemStack(Items.f_41870_,      32),
                        new ItemStack(Items.f_42415_,      1)
                    )
                )
            )
        ));

        // ── THE TOOLSMITH'S LEGACY ────────────────────────────────────
        registerChain(new QuestChain(
            "toolsmith_legacy",
            "The Craftsman's Legacy",

            List.of(
                new ChainStep(
                    "The Tool Shed",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35598_,
                    7, 10, 6,
                    Map.of(
                        Blocks.f_50625_,              1,
                        Blocks.f_50623_,              1,
                        Blocks.f_50353_,              2,
                        Blocks.f_50705_,              16,
                        Blocks.f_50681_,              2
                    ),
                    "I have been smithing tools in the village square! I need a "
                    + "proper shed — a smithing table, grindstone for sharpening, "
                    + "and coal blocks for the fire.",
                    "The tools I make here are already sharper! But production "
                    + "is slow — I need a full smithy with room to work multiple "
                    + "commissions at once...",
                    List.of(
                        new ItemStack(Items.f_42616_, 7),
                        new ItemStack(Items.f_42385_, 1)
                    )
                ),
                new ChainStep(
                    "The Smithy",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35598_,
                    9, 13, 8,
                    Map.of(
                        Blocks.f_50625_,              2,
                        Blocks.f_50623_,              2,
                        Blocks.f_50353_,              4,
                        Blocks.f_50183_,              8,
                        Blocks.f_50322_,              1
                    ),
                    "A proper smithy at last! Two smithing tables for the apprentices, "
                    + "two grindstones, an anvil for heavy work, and coal enough to "
                    + "burn all day long.",
                    "Our tools are the finest in the region! Farmers, miners, all "
                    + "come to us. But one smithy is not enough — I dream of a "
                    + "Master Forge worthy of legend...",
                    List.of(
                        new ItemStack(Items.f_42616_,        14),
                        new ItemStack(Items.f_42386_,        1),
                        new ItemStack(Items.f_42384_,        1)
                    )
                ),
                new ChainStep(
                    "The Master Forge",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35598_,
                    11, 15, 10,
                    Map.of(
                        Blocks.f_50625_,              2,
                        Blocks.f_50623_,              3,
                        Blocks.f_50353_,              6,
                        Blocks.f_50183_,              18,
                        Blocks.f_50322_,              2
                    ),
                    "The Master Forge — where legendary tools will be born! Two "
                    + "anvils, three grindstones, iron bars lining the walls, and "
                    + "coal enough to smelt for weeks. This is the culmination of "
                    + "a lifetime of craft.",
                    "The Master Forge rings day and night! Adventurers commission "
                    + "legendary tools here. You have helped build something that "
                    + "will outlast us all. Thank you.",
                    List.of(
                        new ItemStack(Items.f_42616_,        24),
                        new ItemStack(Items.f_41913_,        4),
                        new ItemStack(Items.f_42415_,        2)
                    )
                )
            )
        ));

        // ── THE WEAPONSMITH'S BLADES ──────────────────────────────────
        registerChain(new QuestChain(
            "weaponsmith_blades",
            "Blades of the Village",

            List.of(
                new ChainStep(
                    "The Weapon Shop",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35599_,
                    8, 11, 7,
                    Map.of(
                        Blocks.f_50623_,              1,
                        Blocks.f_50322_,              1,
                        Blocks.f_50183_,              10,
                        Blocks.f_50705_,              16,
                        Blocks.f_50681_,              3
                    ),
                    "I forge weapons on an open cart and it is humiliating! I need "
                    + "a proper weapon shop — a grindstone for the edge, an anvil "
                    + "for the blade, iron bars for the display rack. Customers "
                    + "need to see the merchandise!",
                    "Adventurers are already lining up! But I can only make so much "
                    + "here. I need a real armory where we can stock weapons for "
                    + "an entire company...",
                    List.of(
                        new ItemStack(Items.f_42616_,       8),
                        new ItemStack(Items.f_42383_,       1)
                    )
                ),
                new ChainStep(
                    "The Armory",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35599_,
                    10, 14, 9,
                    Map.of(
                        Blocks.f_50623_,              2,
                        Blocks.f_50322_,              2,
                        Blocks.f_50183_,              20,
                        Blocks.f_50222_,              24,
                        Blocks.f_50256_,              1
                    ),
                    "The armory of a true weaponsmith! Two anvils, two grindstones "
                    + "for a razor edge, stone brick walls strong enough to withstand "
                    + "a siege, and a cauldron for quenching the blades. Build it "
                    + "right.",
                    "Companies of soldiers supply here before campaigns! Our village "
                    + "is safe as long as the armory stands. But I have one final "
                    + "vision — the Grand Arsenal...",
                    List.of(
                        new ItemStack(Items.f_42616_,       16),
                        new ItemStack(Items.f_41913_,       3)
                    )
                ),
                new ChainStep(
                    "The Grand Arsenal",
                    VillagerQuest.QuestType.WORKPLACE,
                    VillagerProfession.f_35599_,
                    13, 17, 11,
                    Map.of(
                        Blocks.f_50623_,              2,
                        Blocks.f_50322_,              3,
                        Blocks.f_50183_,              30,
                        Blocks.f_50225_,              20,
                        Blocks.f_50075_,              5
                    ),
                    "The Grand Arsenal — every weapon known to man, forged and "
                    + "stored here! Three anvils, chiseled stone fortifications, "
                    + "iron everywhere. Kings will beg to source their armies "
                    + "from us. Help me build this monument to steel.",
                    "The Grand Arsenal is complete! Kings and generals negotiate "
                    + "at our gates. You have made our village the beating heart "
                    + "of an entire kingdom's defense.",
                    List.of(
                        new ItemStack(Items.f_42616_,        28),
                        new ItemStack(Items.f_41913_,        6),
                        new ItemStack(Items.f_42415_,        3)
                    )
                )
            )
        ));
    }

    /**
     * Stores a chain under its own id. It is only called from the static block, and that block
     * works only because CHAINS is declared and assigned above it: Java runs static initialisers
     * in textual order, so moving the block above the field would leave CHAINS null here. If an id
     * is registered twice, the later chain replaces the earlier one, but LinkedHashMap keeps the
     * first insertion position. Any exception raised while building the arguments aborts class
     * initialisation with ExceptionInInitializerError. Examples are a repeated key or a null in
     * Map.of, or a null in List.of. After that, every later use of ChainRegistry fails with
     * NoClassDefFoundError.
     */
    private static void registerChain(QuestChain chain) {
        // The key is the same chain.id() string that getActiveChainFor passes to
        // ChainProgressManager.getStep. A chain's registry key and its progress key therefore
        // always match, and changing an id string here also changes which stored progress the
        // chain picks up.
        CHAINS.put(chain.id(), chain);
    }

    /**
     * Look up a chain by ID.
     *
     * @param id the chain identifier
     * @return the chain, or null if not found
     */
    public static QuestChain getChain(String id) {
        // This is a plain map lookup with no fallback. An unknown id returns null, and so does a
        // null id, because LinkedHashMap accepts null keys and none is ever stored. Callers must
        // null-check the result before calling chain methods on it. For example,
        // getChain("farmer_journey") returns the first registered chain, while getChain("farmer")
        // returns null because ids must match exactly, including case.
        return CHAINS.get(id);
    }

    /**
     * Return all registered chains (read-only view).
     *
     * @return immutable collection of all chains
     */
    public static Collection<QuestChain> allChains() {
        // This wraps the live values() view instead of copying it. Iteration therefore follows
        // registration order, starting with farmer_journey and ending with weaponsmith_blades. Any
        // attempt to remove an element through the returned collection or its iterator throws
        // UnsupportedOperationException. Because CHAINS is only written during class
        // initialisation, the view's contents never change after this method can first be called.
        // The chains themselves are returned as they are, so the collection is only as read-only
        // as QuestChain is.
        return Collections.unmodifiableCollection(CHAINS.values());
    }

    /**
     * Find which chain is currently active for the given player and profession.
     * Returns the first unfinished chain whose current step matches the given
     * profession, or null.
     *
     * @param playerUUID the player
     * @param profession the villager profession they are talking to
     * @param progress   the chain progress manager
     * @return the in-progress chain matching this profession, or null
     */
    public static QuestChain getActiveChainFor(
            UUID playerUUID,
            VillagerProfession profession,
            ChainProgressManager progress) {

        // This scans chains in registration order and returns the first match, so earlier chains
        // take priority. With the chains registered above, each profession appears in exactly one
        // chain, so at most one chain can match. If a new chain reuses a profession that an
        // earlier chain also uses, the earlier chain shadows it. The later chain is offered only
        // once the player has finished the earlier one. The cost is one getStep call per
        // registered chain for each lookup.
        for (QuestChain chain : CHAINS.values()) {
            // The step position is read per player and per chain id from the caller's
            // ChainProgressManager. This method never advances or writes progress. Whatever value
            // getStep returns for a player with no stored progress decides which step is checked
            // first, so that default must be a value QuestChain.step accepts as the opening step.
            int step = progress.getStep(playerUUID, chain.id());
            // Completed chains are skipped, and the scan moves on to the next chain instead of
            // returning. A player who has finished the only chain for a profession therefore falls
            // through every remaining chain. Since no other chain uses that profession, the method
            // ends with null rather than offering the completed chain again.
            if (chain.isFinished(step)) continue;
            // The lookup is kept separate from the finished check because step may still return
            // null for a position isFinished did not reject. The null test on the next line then
            // makes that chain count as a non-match instead of throwing a NullPointerException.
            ChainStep current = chain.step(step);
            // Professions are compared by reference with ==, not equals. A match therefore needs
            // the exact profession instance used in the step definitions above. Only the current
            // step's profession matters. If a chain's steps named different professions, the chain
            // would be offered to whichever villager matches the step the player is currently on.
            if (current != null && current.requiredProfession() == profession) {
                // This returns the whole chain, not the matched step. A caller that needs the
                // step's dialogue, required blocks or rewards must look the step up again using
                // the same progress value, and that value must not change in between.
                return chain;
            }
        }
        // Null covers every no-match case: no chain uses this profession, every chain for it is
        // finished, or the current step lookup returned null. Callers cannot tell these cases
        // apart from the return value alone.
        return null;
    }
}
