// Plain stand-in for the host (an example, not the real game): it loads the mod as Forge would, builds a
// small world with a player and a villager, and plays the player's first quest through clicks and blocks.
package example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Plays one quest from start to finish with no real game and no mouse or keyboard input, as a
 * script that calls the host's methods in order. It loads the mod, fills a 97 by 97 area, five
 * blocks deep, beneath a player and a villager, and reads the blocks the quest needs from the
 * offer screen's text. It takes the site's bounds from the particles spawned near the villager and
 * places the blocks inside them, one block in from the edge. Button presses go straight to the
 * button, and blocks go straight to placeBlock.
 */
public final class VillagerQuestExample {
    private static final Pattern REQUIRED = Pattern.compile("^\\s+(.+) x(\\d+)$");

    public static void main(String[] args) throws Exception {
        Path game = Files.createTempDirectory("villagerquest-example");
        ModLoader.load(game, Dist.CLIENT);

        MinecraftServer server = new MinecraftServer(game.resolve("world"));
        ServerLevel level = server.m_129783_();
        for (int x = -48; x <= 48; x++) {
            for (int z = -48; z <= 48; z++) {
                for (int y = 59; y <= 63; y++) level.m_7731_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_(), 3);
            }
        }
        ServerPlayer player = new ServerPlayer(level, UUID.randomUUID(), "Steve");
        player.m_7678_(0.5, 64, 0.5, 0, 0);
        server.m_6846_().placeNewPlayer(player);
        Villager villager = EntityType.f_20492_.m_20615_(level);
        villager.m_7678_(2.5, 64, 0.5, 0, 0);
        level.m_7967_(villager);
        Minecraft mc = Minecraft.startIntegrated(server, player);

        System.out.println("== Steve right-clicks the villager");
        player.interactOn(villager, InteractionHand.MAIN_HAND);
        List<String> offer = frame(server, mc, 1);
        offer.forEach(line -> System.out.println("  screen: " + line));
        Map<Block, Integer> required = new LinkedHashMap<>();
        for (String line : offer) {
            Matcher m = REQUIRED.matcher(line);
            if (m.matches()) required.put(blockNamed(m.group(1)), Integer.parseInt(m.group(2)));
        }

        System.out.println("== Steve presses Accept and walks to the marked site");
        press(mc, "Accept");
        player.m_7678_(villager.m_20185_(), 64, villager.m_20189_(), 0, 0);
        frame(server, mc, 20);
        BlockPos min = null, max = null;
        for (Level.ParticleSpawned p : mc.f_91073_.particles()) {
            BlockPos at = BlockPos.m_274561_(p.x(), p.y(), p.z());
            min = min == null ? at : new BlockPos(Math.min(min.m_123341_(), at.m_123341_()), Math.min(min.m_123342_(), at.m_123342_()), Math.min(min.m_123343_(), at.m_123343_()));
            max = max == null ? at : new BlockPos(Math.max(max.m_123341_(), at.m_123341_()), Math.max(max.m_123342_(), at.m_123342_()), Math.max(max.m_123343_(), at.m_123343_()));
        }
        System.out.println("  site outlined from " + min + " to " + max);

        System.out.println("== Steve places the required blocks " + required.keySet().stream().map(b -> b.m_49954_().getString()).toList());
        java.util.Iterator<BlockPos> spots = BlockPos.m_121940_(min.m_7918_(1, 0, 1), max.m_7918_(-1, 0, -1)).iterator();
        for (Map.Entry<Block, Integer> need : required.entrySet()) {
            for (int i = 0; i < need.getValue(); i++) {
                BlockPos spot = spots.next();
                while (!level.m_8055_(spot).m_60795_()) spot = spots.next();
                player.placeBlock(spot, need.getKey().m_49966_());
            }
        }
        frame(server, mc, 20).stream().filter(s -> s.contains("left") || s.contains("\u2714")).forEach(s -> System.out.println("  hud: " + s));

        System.out.println("== Steve right-clicks the villager again and presses Turn In");
        player.interactOn(villager, InteractionHand.MAIN_HAND);
        frame(server, mc, 1);
        press(mc, "Turn In");
        frame(server, mc, 200);
        mc.f_91065_.m_93076_().lines().forEach(line -> System.out.println("  chat: " + line));
        System.out.println("== Steve's inventory");
        for (int slot = 0; slot < 36; slot++) {
            if (!player.m_150109_().m_8020_(slot).m_41619_()) System.out.println("  " + player.m_150109_().m_8020_(slot).m_41613_() + " x " + player.m_150109_().m_8020_(slot).m_41786_().getString());
        }
        server.stopServer();
    }

    /** Runs n server and client ticks, then renders one frame and returns the text drawn in it. */
    private static List<String> frame(MinecraftServer server, Minecraft mc, int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
            mc.tick();
        }
        mc.renderFrame();
        return mc.drawnText().stream().map(s -> s.replaceAll("\u00a7.", "")).toList();
    }

    private static void press(Minecraft mc, String label) {
        mc.f_91080_.m_6702_().stream().filter(w -> w instanceof Button b && b.m_6035_().getString().equals(label))
                .map(w -> (Button) w).findFirst().orElseThrow(() -> new IllegalStateException("no button " + label)).m_5691_();
    }

    private static Block blockNamed(String name) {
        return ForgeRegistries.BLOCKS.getValue(new ResourceLocation(name.toLowerCase().replace(' ', '_')));
    }
}
