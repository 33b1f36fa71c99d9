/*
 * Carries the server's verdict on a finished build to the client: a success flag, a reward count
 * and a list of reasons. On the client, success shows an approval line, plays a sound, clears the
 * client's active quest and closes any open screen. Failure shows a denial line and then one chat
 * line for each reason, in list order.
 */
package com.lorroza.villagerquest.network;

import com.lorroza.villagerquest.client.ClientQuestHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class QuestResultPacket {
    private final boolean success;
    private final int rewardCount;
    private final List<String> reasons;

    public QuestResultPacket(boolean success, int rewardCount, List<String> reasons) {
        this.success = success;
        this.rewardCount = rewardCount;
        // A null list becomes empty, so toBytes can always write a size, which is 0 in that case.
        this.reasons = reasons != null ? reasons : new ArrayList<>();
    }

    public QuestResultPacket(FriendlyByteBuf buf) {
        this.success = buf.readBoolean();
        this.rewardCount = buf.readInt();
        // The reasons are sent as an int count followed by that many strings, matching the order
        // toBytes writes them.
        int size = buf.readInt();
        this.reasons = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            this.reasons.add(buf.m_130277_());
        }
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeBoolean(success);
        buf.writeInt(rewardCount);
        buf.writeInt(reasons.size());
        for (String s : reasons) {
            buf.m_130070_(s);
        }
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor limits the body to the client distribution, so the Minecraft client classes
        // are only touched there.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            Minecraft mc = Minecraft.m_91087_();
            if (success) {
                mc.f_91065_.m_93076_().m_93785_(Component.m_237113_("§a§l[APPROVED] §fThe villager loves the construction!"));
                mc.f_91074_.m_5496_(SoundEvents.f_12275_, 1.0f, 1.0f);
                ClientQuestHandler.clearActiveQuest();
                if (mc.f_91080_ != null) mc.f_91080_.m_7379_();
            } else {
                mc.f_91065_.m_93076_().m_93785_(Component.m_237113_("§c§l[DENIED] §fThe villager is displeased..."));
                mc.f_91074_.m_5496_(SoundEvents.f_12507_, 1.0f, 1.0f);
                for (String r : reasons) {
                    mc.f_91065_.m_93076_().m_93785_(Component.m_237113_("§7- " + r));
                }
            }
        }));
        ctx.get().setPacketHandled(true);
        return true;
    }
}
