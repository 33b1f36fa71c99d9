/*
 * Asks the server to open the trading screen for a villager given by UUID. The server acts only
 * when the villager is loaded, within 16 blocks, and not held by another player; it then sets the
 * sender on the villager and opens its offers for them.
 */
package com.lorroza.villagerquest.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.network.NetworkEvent;

public class RequestTradeGuiPacket {
    private final UUID villagerUUID;

    public RequestTradeGuiPacket(UUID villagerUUID) {
        this.villagerUUID = villagerUUID;
    }

    public RequestTradeGuiPacket(FriendlyByteBuf buf) {
        // Reads the UUID that toBytes writes.
        this.villagerUUID = buf.m_130259_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130077_(villagerUUID);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            ServerLevel level = (ServerLevel) player.m_9236_();
            // A UUID that is not loaded or is not a Villager is ignored.
            Entity entity = level.m_8791_(villagerUUID);
            if (entity instanceof Villager villager) {
                // Compares squared distance with 16×16 = 256, so the limit is 16 blocks without a
                // square root.
                if (player.m_20280_(villager) > 16.0 * 16.0) return;
                // A villager held by another player is left alone. If the sender already holds it,
                // the screen is simply reopened.
                if (villager.m_7962_() != null && villager.m_7962_() != player) return;
                villager.m_7189_(player);
                villager.m_45301_(player, villager.m_5446_(), villager.m_7141_().m_35576_());
            }
        });
        ctx.get().setPacketHandled(true);
        return true;
    }
}
