/*
 * Answers a client's request for a villager's opinion on a quest build, without changing any
 * state. On the server thread it runs the same StructureValidator check used at turn-in. It sends
 * the sender the style feedback plus each failure reason, or a praise line when there are none.
 */
package com.lorroza.villagerquest.network;

import com.lorroza.villagerquest.quest.QuestManager;
import com.lorroza.villagerquest.quest.StructureValidator;
import com.lorroza.villagerquest.quest.VillagerQuest;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class GetOpinionPacket {
    /**
     * The villager's UUID is the only data carried, and it selects the quest to review.
     */
    private final UUID villagerUUID;

    public GetOpinionPacket(UUID villagerUUID) {
        this.villagerUUID = villagerUUID;
    }

    /**
     * This constructor reads back the single UUID that toBytes writes.
     */
    public GetOpinionPacket(FriendlyByteBuf buf) {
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
            VillagerQuest quest = QuestManager.get(level).getQuestForVillager(villagerUUID);

            // The review runs for any quest found, whether or not it is active; when the villager
            // has no quest, the sender gets no reply at all.
            if (quest != null) {
                StructureValidator.ValidationResult result = StructureValidator.validateStructureWithReasons(quest, level);

                player.m_213846_(Component.m_237113_("§6--- Villager's Honest Review ---"));
                player.m_213846_(Component.m_237113_("§eGeneral Feeling: §f" + result.getStyleFeedback()));

                // The style feedback is always shown, so a build with no failures still gets a
                // general remark before the praise line.
                if (!result.getFailureReasons().isEmpty()) {
                    player.m_213846_(Component.m_237113_("§cIssues found:"));
                    for (String reason : result.getFailureReasons()) {
                        player.m_213846_(Component.m_237113_("§7- " + reason));
                    }
                } else {
                    player.m_213846_(Component.m_237113_("§aI see no structural issues here. Great job!"));
                }
            }
        });
        ctx.get().setPacketHandled(true);
        return true;
    }
}
