package com.lorroza.villagerquest.network;

import com.lorroza.villagerquest.client.ClientQuestHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client packet that syncs the quest deadline to the client.
 */
public class QuestDeadlinePacket {

    /** Whether the current quest has a time limit. */
    private final boolean hasDeadline;

    /** The deadline as a server game time. */
    private final long deadlineGameTime;

    public QuestDeadlinePacket(boolean hasDeadline, long deadlineGameTime) {
        this.hasDeadline = hasDeadline;
        this.deadlineGameTime = deadlineGameTime;
    }

    public QuestDeadlinePacket(FriendlyByteBuf buf) {
        this.hasDeadline = buf.readBoolean();
        this.deadlineGameTime = buf.readLong();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeBoolean(hasDeadline);
        buf.writeLong(deadlineGameTime);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                        () -> ClientQuestHandler.setDeadline(hasDeadline, deadlineGameTime)));
        ctx.get().setPacketHandled(true);
        return true;
    }
}
