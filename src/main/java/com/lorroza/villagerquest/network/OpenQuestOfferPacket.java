/*
 * Carries everything a QuestOfferScreen needs from server to client and opens that screen when it
 * arrives. The server builds it with one of the field constructors, and toBytes writes the fields
 * in a fixed order. On the client, the buffer constructor reads them back in that same order, and
 * handle opens the screen on the client thread. Any change to the fields must be made the same way
 * in toBytes and in the buffer constructor.
 */
package com.lorroza.villagerquest.network;

import com.lorroza.villagerquest.client.screen.QuestOfferScreen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Server to client: opens the quest screen, either as an offer or, when isActive, as the view of
 * an accepted quest. Sizes arrive in X, Z, Y order.
 */
public class OpenQuestOfferPacket {

    private final UUID villagerUUID;
    private final String title;
    private final String questTypeName;
    /**
     * Decoding uses a LinkedHashMap, so the screen lists blocks in the order the server wrote
     * them.
     */
    private final Map<Block, Integer> requiredBlocks;
    /**
     * The list may hold internal tags such as CHAIN: entries; the screen filters those out before
     * showing amenities.
     */
    private final List<String> amenities;
    private final ItemStack reward;
    private final int sizeX;
    private final int sizeZ;
    private final int sizeY;
    private final boolean isActive;
    /**
     * This flag only matters when isActive is true. Then it gives the receiving player the Turn
     * In, Opinion, Cancel and Trade buttons instead of Trade alone.
     */
    private final boolean isArchitect;
    private final String narrative;

    /**
     * Every caller passes false and an empty list as the last two arguments; nothing reads them,
     * so they are not sent.
     */
    public OpenQuestOfferPacket(UUID villagerUUID, String title, String questTypeName,
                                Map<Block, Integer> requiredBlocks, List<String> amenities, ItemStack reward,
                                int sizeX, int sizeZ, int sizeY, boolean isActive, boolean isArchitect,
                                boolean unusedFlag, List<String> unusedList) {
        // Delegates with an empty narrative, so the screen adds no narrative lines.
        this(villagerUUID, title, questTypeName, requiredBlocks, amenities, reward,
                sizeX, sizeZ, sizeY, isActive, isArchitect, unusedFlag, unusedList, "");
    }

    /**
     * The two unused arguments are accepted here but are neither stored nor written.
     */
    public OpenQuestOfferPacket(UUID villagerUUID, String title, String questTypeName,
                                Map<Block, Integer> requiredBlocks, List<String> amenities, ItemStack reward,
                                int sizeX, int sizeZ, int sizeY, boolean isActive, boolean isArchitect,
                                boolean unusedFlag, List<String> unusedList, String narrative) {
        this.villagerUUID = villagerUUID;
        this.title = title;
        this.questTypeName = questTypeName;
        this.requiredBlocks = requiredBlocks;
        this.amenities = amenities;
        this.reward = reward;
        this.sizeX = sizeX;
        this.sizeZ = sizeZ;
        this.sizeY = sizeY;
        this.isActive = isActive;
        this.isArchitect = isArchitect;
        // m_130070_ cannot write null.
        this.narrative = narrative != null ? narrative : "";
    }

    /**
     * Reads the fields in the order toBytes writes them: UUID, title, type name, block count and
     * block pairs, amenity count and amenity strings, reward stack, the three sizes, the two flags
     * and the narrative.
     */
    public OpenQuestOfferPacket(FriendlyByteBuf buf) {
        this.villagerUUID = buf.m_130259_();
        this.title = buf.m_130277_();
        this.questTypeName = buf.m_130277_();
        // The count is a plain int written by toBytes. A count of zero leaves the map empty, and
        // the same holds for the amenity list below.
        int blockCount = buf.readInt();
        this.requiredBlocks = new LinkedHashMap<>();
        for (int i = 0; i < blockCount; i++) {
            // Blocks travel as numeric registry ids rather than names, so this relies on the id
            // mapping both sides share.
            Block block = buf.readRegistryIdUnsafe(ForgeRegistries.BLOCKS);
            requiredBlocks.put(block, buf.readInt());
        }
        int amenityCount = buf.readInt();
        this.amenities = new ArrayList<>();
        for (int i = 0; i < amenityCount; i++) {
            amenities.add(buf.m_130277_());
        }
        this.reward = buf.m_130267_();
        this.sizeX = buf.readInt();
        this.sizeZ = buf.readInt();
        this.sizeY = buf.readInt();
        this.isActive = buf.readBoolean();
        this.isArchitect = buf.readBoolean();
        // The narrative is never null here, because the field constructor turns null into an empty
        // string before it is written.
        this.narrative = buf.m_130277_();
    }

    /**
     * Writes each count before its entries. For example, one required block and no amenities gives
     * the UUID, title, type, int 1, the block id, its int amount, int 0, then the reward, the
     * sizes, the flags and the narrative.
     */
    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130077_(villagerUUID);
        buf.m_130070_(title);
        buf.m_130070_(questTypeName);
        buf.writeInt(requiredBlocks.size());
        for (Map.Entry<Block, Integer> entry : requiredBlocks.entrySet()) {
            buf.writeRegistryIdUnsafe(ForgeRegistries.BLOCKS, entry.getKey());
            buf.writeInt(entry.getValue());
        }
        buf.writeInt(amenities.size());
        for (String a : amenities) {
            buf.m_130070_(a);
        }
        buf.m_130055_(reward);
        buf.writeInt(sizeX);
        buf.writeInt(sizeZ);
        buf.writeInt(sizeY);
        buf.writeBoolean(isActive);
        buf.writeBoolean(isArchitect);
        buf.m_130070_(narrative);
    }

    /**
     * Runs on the receiving client. enqueueWork moves screen creation onto the client main thread,
     * and DistExecutor keeps the client-only screen code from running on a dedicated server.
     */
    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                Minecraft mc = Minecraft.m_91087_();
                // Replaces whatever screen is open, so an open quest screen is swapped for the new
                // one.
                mc.m_91152_(new QuestOfferScreen(
                        this.villagerUUID, this.title, this.questTypeName,
                        this.requiredBlocks, this.amenities, this.reward,
                        this.sizeX, this.sizeZ, this.sizeY,
                        this.isActive, this.isArchitect, this.narrative
                ));
            });
        });
        // The packet is marked handled at once; the screen opens later, when the queued work runs.
        ctx.get().setPacketHandled(true);
        return true;
    }
}
