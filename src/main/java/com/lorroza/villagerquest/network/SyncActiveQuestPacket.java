package com.lorroza.villagerquest.network;

import com.lorroza.villagerquest.client.ClientQuestHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * S→C: carries the player's active quest data, or signals that there is no active quest.
 */
public class SyncActiveQuestPacket {

    /** {@code true} if the player has an active quest; {@code false} clears it on the client. */
    private final boolean          has;

    /** UUID of the villager who issued the quest. */
    private final UUID             vUUID;

    /** Quest title. */
    private final String           title;

    /** Minimum corner of the build zone. */
    private final BlockPos         min;

    /** Maximum corner of the build zone. */
    private final BlockPos         max;

    /** Requirements (Block → quantity). */
    private final Map<Block, Integer> reqs;

    /** Reward item (may be empty). */
    private final ItemStack        reward;

    public SyncActiveQuestPacket(boolean has, UUID vUUID, String title,
                                 BlockPos min, BlockPos max,
                                 Map<Block, Integer> requirements, ItemStack reward) {
        this.has    = has;
        this.vUUID  = vUUID;
        this.title  = title;
        // Null corners, requirements and reward are replaced with defaults here so toBytes can
        // write them without null checks.
        this.min    = min != null ? min : BlockPos.f_121853_;
        this.max    = max != null ? max : BlockPos.f_121853_;
        this.reqs   = requirements != null ? requirements : new HashMap<>();
        this.reward = reward != null ? reward : ItemStack.f_41583_;
    }

    /** Decoder constructor. */
    public SyncActiveQuestPacket(FriendlyByteBuf buf) {
        // The flag is read first and decides whether any more fields follow. The read order must
        // match the write order in toBytes exactly.
        this.has = buf.readBoolean();
        if (this.has) {
            this.vUUID = buf.m_130259_();
            this.title = buf.m_130277_();
            this.min   = buf.m_130135_();
            this.max   = buf.m_130135_();
            // Count prefix for the requirement map. Each entry is a block registry id followed by
            // an int quantity, and a count of 0 leaves the map empty.
            int s = buf.readInt();
            this.reqs  = new HashMap<>();
            for (int i = 0; i < s; i++)
                this.reqs.put(buf.readRegistryIdUnsafe(ForgeRegistries.BLOCKS), buf.readInt());
            this.reward = buf.m_130267_();
        } else {
            // Empty/no-quest packet; fill fields with safe defaults.
            this.vUUID = null;
            this.title = "";
            this.min   = BlockPos.f_121853_;
            this.max   = BlockPos.f_121853_;
            this.reqs  = new HashMap<>();
            this.reward = ItemStack.f_41583_;
        }
    }

    public void toBytes(FriendlyByteBuf buf) {
        // When has is false only this flag is written, and the other fields are ignored whatever
        // they hold.
        buf.writeBoolean(this.has);
        if (this.has) {
            buf.m_130077_(this.vUUID);
            buf.m_130070_(this.title);
            buf.m_130064_(this.min);
            buf.m_130064_(this.max);
            // The size goes out before the entries so the decoder knows how many id/quantity pairs
            // to read.
            buf.writeInt(this.reqs.size());
            this.reqs.forEach((b, c) -> {
                buf.writeRegistryIdUnsafe(ForgeRegistries.BLOCKS, b);
                buf.writeInt(c);
            });
            buf.m_130055_(this.reward);
        }
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        // The work is queued rather than run inline, and DistExecutor limits it to the client, so
        // ClientQuestHandler is only touched on that side.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            // The flag alone picks between setting and clearing. A "no quest" packet needs no
            // other valid field.
            if (this.has) ClientQuestHandler.setActiveQuestData(this.vUUID, this.title, this.min, this.max, this.reqs, this.reward);
            else          ClientQuestHandler.clearActiveQuest();
        }));
        // The packet is marked handled here even though the queued work runs later.
        ctx.get().setPacketHandled(true);
        return true;
    }
}
