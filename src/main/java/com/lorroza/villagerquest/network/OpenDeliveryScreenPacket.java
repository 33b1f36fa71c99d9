/*
 * Tells the client to open the delivery turn-in screen for a villager. The packet carries the
 * villager UUID, a map from required blocks to counts, and a reward stack. toBytes writes the
 * UUID, the entry count, each block's registry id with its count, and then the stack. The buffer
 * constructor reads them back in that same order. On the client, handle builds a
 * DeliveryTurnInScreen from these values and the local player's inventory.
 */
package com.lorroza.villagerquest.network;

import com.lorroza.villagerquest.client.screen.DeliveryTurnInScreen;

import java.util.HashMap;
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

public class OpenDeliveryScreenPacket {

    private final UUID villagerUUID;
    /**
     * Each key is a block and each value is how many of it the delivery needs; one entry per
     * distinct block.
     */
    private final Map<Block, Integer> requiredItems;
    private final ItemStack rewardStack;

    public OpenDeliveryScreenPacket(UUID villagerUUID, Map<Block, Integer> requiredItems, ItemStack rewardStack) {
        this.villagerUUID = villagerUUID;
        this.requiredItems = requiredItems;
        this.rewardStack = rewardStack;
    }

    public OpenDeliveryScreenPacket(FriendlyByteBuf buf) {
        this.villagerUUID = buf.m_130259_();
        int itemCount = buf.readInt();
        this.requiredItems = new HashMap<>();
        for (int i = 0; i < itemCount; i++) {
            // This reads a raw registry id, so client and server must share the same block
            // registry mapping.
            Block block = buf.readRegistryIdUnsafe(ForgeRegistries.BLOCKS);
            int count = buf.readInt();
            requiredItems.put(block, count);
        }
        this.rewardStack = buf.m_130267_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130077_(villagerUUID);
        buf.writeInt(requiredItems.size());
        // HashMap iteration order is unspecified, but decoding rebuilds a map, so the entry order
        // does not matter.
        for (Map.Entry<Block, Integer> entry : requiredItems.entrySet()) {
            buf.writeRegistryIdUnsafe(ForgeRegistries.BLOCKS, entry.getKey());
            buf.writeInt(entry.getValue());
        }
        buf.m_130055_(rewardStack);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // The screen is opened only on the client side, because it needs the client instance
            // and its local player.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                Minecraft mc = Minecraft.m_91087_();
                mc.m_91152_(new DeliveryTurnInScreen(
                        this.villagerUUID,
                        this.requiredItems,
                        this.rewardStack,
                        mc.f_91074_.m_150109_()
                ));
            });
        });
        ctx.get().setPacketHandled(true);
        return true;
    }
}
