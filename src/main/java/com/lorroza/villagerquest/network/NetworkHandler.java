/*
 * Builds the mod's single network channel and registers each packet type on it with its decoder,
 * encoder and handler. Seven packets go from client to server and eight from server to client. Ids
 * come from a counter advanced in registration order, so the order of the messageBuilder calls is
 * part of the protocol. Client and server must register the same list in the same order, and this
 * must happen before any packet is sent.
 */
package com.lorroza.villagerquest.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkHandler {
    /**
     * This string is exchanged when a player connects. Both acceptance predicates demand an exact
     * match, so sides with different values refuse the connection. Changing a packet layout or the
     * registration order calls for a new value here.
     */
    private static final String PROTOCOL_VERSION = "1";

    /**
     * The channel is named villagerquest:main. The first predicate judges the client's version and
     * the second the server's.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("villagerquest", "main"), () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

    /**
     * This is the next discriminator. Starting at 0, the fifteen packets get ids 0 through 14.
     */
    private static int id = 0;

    /**
     * id++ hands out the current value and then increments it. RequestQuestGuiPacket gets 0,
     * QuestResponsePacket 1, and so on up to QuestResultPacket with 14.
     */
    public static void register() {
        // Client to server
        INSTANCE.messageBuilder(RequestQuestGuiPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(RequestQuestGuiPacket::new).encoder(RequestQuestGuiPacket::toBytes).consumerMainThread(RequestQuestGuiPacket::handle).add();
        // Each decoder is a constructor that takes the buffer, and it must read exactly what
        // toBytes writes, in the same order. consumerMainThread runs handle on the game thread.
        INSTANCE.messageBuilder(QuestResponsePacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(QuestResponsePacket::new).encoder(QuestResponsePacket::toBytes).consumerMainThread(QuestResponsePacket::handle).add();
        INSTANCE.messageBuilder(CheckQuestCompletionPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(CheckQuestCompletionPacket::new).encoder(CheckQuestCompletionPacket::toBytes).consumerMainThread(CheckQuestCompletionPacket::handle).add();
        INSTANCE.messageBuilder(GetOpinionPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(GetOpinionPacket::new).encoder(GetOpinionPacket::toBytes).consumerMainThread(GetOpinionPacket::handle).add();
        INSTANCE.messageBuilder(CancelQuestPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(CancelQuestPacket::new).encoder(CancelQuestPacket::toBytes).consumerMainThread(CancelQuestPacket::handle).add();
        INSTANCE.messageBuilder(RequestTradeGuiPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(RequestTradeGuiPacket::new).encoder(RequestTradeGuiPacket::toBytes).consumerMainThread(RequestTradeGuiPacket::handle).add();
        INSTANCE.messageBuilder(SubmitDeliveryPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(SubmitDeliveryPacket::new).encoder(SubmitDeliveryPacket::toBytes).consumerMainThread(SubmitDeliveryPacket::handle).add();
        // Server to client
        INSTANCE.messageBuilder(OpenQuestOfferPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(OpenQuestOfferPacket::new).encoder(OpenQuestOfferPacket::toBytes).consumerMainThread(OpenQuestOfferPacket::handle).add();
        INSTANCE.messageBuilder(SyncActiveQuestPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SyncActiveQuestPacket::new).encoder(SyncActiveQuestPacket::toBytes).consumerMainThread(SyncActiveQuestPacket::handle).add();
        INSTANCE.messageBuilder(QuestDeadlinePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(QuestDeadlinePacket::new).encoder(QuestDeadlinePacket::toBytes).consumerMainThread(QuestDeadlinePacket::handle).add();
        INSTANCE.messageBuilder(OpenDeliveryScreenPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(OpenDeliveryScreenPacket::new).encoder(OpenDeliveryScreenPacket::toBytes).consumerMainThread(OpenDeliveryScreenPacket::handle).add();
        INSTANCE.messageBuilder(SyncQuestMarkersPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SyncQuestMarkersPacket::new).encoder(SyncQuestMarkersPacket::toBytes).consumerMainThread(SyncQuestMarkersPacket::handle).add();
        INSTANCE.messageBuilder(MayorSyncPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(MayorSyncPacket::new).encoder(MayorSyncPacket::toBytes).consumerMainThread(MayorSyncPacket::handle).add();
        INSTANCE.messageBuilder(ZonePreviewPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(ZonePreviewPacket::new).encoder(ZonePreviewPacket::toBytes).consumerMainThread(ZonePreviewPacket::handle).add();
        // A packet added at the end gets the next id and leaves the earlier ids unchanged.
        INSTANCE.messageBuilder(QuestResultPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(QuestResultPacket::new).encoder(QuestResultPacket::toBytes).consumerMainThread(QuestResultPacket::handle).add();
    }

}
