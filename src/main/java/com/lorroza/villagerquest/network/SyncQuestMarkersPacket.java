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
 * S→C: carries two sets of villager UUIDs used for the client's quest markers.
 * <ul>
 *   <li><b>availableUUIDs</b> — villagers with a quest available.</li>
 *   <li><b>activeUUIDs</b> — villagers whose quest is currently active.</li>
 * </ul>
 */
public class SyncQuestMarkersPacket {

    /** UUIDs of villagers who have a quest available. */
    private final Set<UUID> availableUUIDs;

    /** UUIDs of villagers whose quest is active. */
    private final Set<UUID> activeUUIDs;

    public SyncQuestMarkersPacket(Set<UUID> available, Set<UUID> active) {
        // Null sets become empty ones, so toBytes writes a count of 0 instead of failing.
        this.availableUUIDs = available != null ? available : new HashSet<>();
        this.activeUUIDs    = active    != null ? active    : new HashSet<>();
    }

    /** Decoder constructor. */
    public SyncQuestMarkersPacket(FriendlyByteBuf buf) {
        // The available set is read first and the active set second, matching toBytes. A UUID
        // repeated on the wire collapses into one set entry.
        int availableCount = buf.readInt();
        this.availableUUIDs = new HashSet<>();
        for (int i = 0; i < availableCount; i++) this.availableUUIDs.add(buf.m_130259_());
        int activeCount = buf.readInt();
        this.activeUUIDs = new HashSet<>();
        for (int i = 0; i < activeCount; i++) this.activeUUIDs.add(buf.m_130259_());
    }

    public void toBytes(FriendlyByteBuf buf) {
        // Each set is written as an int count followed by that many UUIDs.
        buf.writeInt(this.availableUUIDs.size());
        for (UUID u : this.availableUUIDs) buf.m_130077_(u);
        buf.writeInt(this.activeUUIDs.size());
        for (UUID u : this.activeUUIDs) buf.m_130077_(u);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        // Both sets are handed over on every packet, so an empty set still reaches the client as a
        // count of 0 rather than being skipped.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            VillagerRenderHandler.setQuestMarkers(this.availableUUIDs);
            VillagerRenderHandler.setActiveQuests(this.activeUUIDs);
        }));
        ctx.get().setPacketHandled(true);
        return true;
    }
}
