/*
 * Carries a set of mayor UUIDs from the server to the client. The set is written as an int count
 * followed by each UUID, and on the client it is passed to VillagerRenderHandler.setMayors.
 */
package com.lorroza.villagerquest.network;

import com.lorroza.villagerquest.client.VillagerRenderHandler;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent from server → client with the set of mayor UUIDs.
 * Client hands the UUIDs to VillagerRenderHandler.
 */
public class MayorSyncPacket {

    private final Set<UUID> mayorUUIDs;

    public MayorSyncPacket(Set<UUID> mayors) {
        // A null set becomes empty, so toBytes then writes a count of 0 and no UUIDs.
        this.mayorUUIDs = mayors != null ? mayors : new HashSet<>();
    }

    public MayorSyncPacket(FriendlyByteBuf buf) {
        // The count is read first, then that many UUIDs; any repeated UUID collapses into one
        // entry of the HashSet.
        int size = buf.readInt();
        this.mayorUUIDs = new HashSet<>();
        for (int i = 0; i < size; i++) {
            this.mayorUUIDs.add(buf.m_130259_());
        }
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(mayorUUIDs.size());
        for (UUID uuid : mayorUUIDs) {
            buf.m_130077_(uuid);
        }
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor runs the call only on the client side, so a dedicated server never touches
        // the client-only render handler.
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                        () -> VillagerRenderHandler.setMayors(mayorUUIDs)));
        ctx.get().setPacketHandled(true);
        return true;
    }
}
