// Plain stand-in for the host class net.minecraftforge.network.simple.SimpleChannel (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraftforge.network.simple;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * In-process channel: each message is encoded to bytes and decoded again, as it would be on the wire. Messages sent
 * to players are kept in a per-player inbox and handled when the player is the local client's player.
 */
public class SimpleChannel {
    private record Codec<M>(Optional<NetworkDirection> direction, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Codec<?>> byType = new ConcurrentHashMap<>();
    private final Map<Integer, Class<?>> byId = new ConcurrentHashMap<>();
    private final Map<UUID, List<Object>> inbox = new ConcurrentHashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {
        if (decoder == null || handler == null) throw new IllegalArgumentException("message " + type.getName() + " needs a decoder and a handler");
        Class<?> old = byId.putIfAbsent(index, type);
        if (old != null) throw new IllegalArgumentException("message id " + index + " of " + name + " already used by " + old.getName());
        if (byType.putIfAbsent(type, new Codec<>(direction, encoder, decoder, handler)) != null) {
            throw new IllegalArgumentException("message " + type.getName() + " registered twice on " + name);
        }
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, Optional.of(direction));
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Codec<M> codec = codec(message, NetworkDirection.PLAY_TO_CLIENT);
        ByteBuf bytes = encode(codec, message);
        Minecraft mc = Minecraft.m_91087_();
        UUID local = mc != null && mc.f_91074_ != null ? mc.f_91074_.m_20148_() : null;
        for (ServerPlayer player : target.players()) {
            M copy = codec.decoder.apply(new FriendlyByteBuf(bytes.copy()));
            UUID id = player.m_20148_();
            received(id).add(copy);
            if (id.equals(local)) handle(codec, copy, new NetworkEvent.Context(null));
        }
    }

    public <M> void sendToServer(M message) {
        Codec<M> codec = codec(message, NetworkDirection.PLAY_TO_SERVER);
        Minecraft mc = Minecraft.m_91087_();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (mc == null || mc.f_91074_ == null || server == null) throw new IllegalStateException("sendToServer needs a client player and a running server");
        // The sender is looked up by the local player's UUID and is null if the server has no such
        // player. Forge instead takes the sender from the connection the packet arrived on.
        ServerPlayer sender = server.m_6846_().m_11259_(mc.f_91074_.m_20148_());
        M copy = codec.decoder.apply(new FriendlyByteBuf(encode(codec, message)));
        handle(codec, copy, new NetworkEvent.Context(sender));
    }

    /** Host: the (decoded copies of the) messages sent to this player, oldest first; the list may be cleared. */
    public List<Object> received(UUID player) {
        return inbox.computeIfAbsent(player, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    @SuppressWarnings("unchecked")
    private <M> Codec<M> codec(M message, NetworkDirection direction) {
        Codec<M> codec = (Codec<M>) byType.get(message.getClass());
        if (codec == null) throw new IllegalArgumentException("message " + message.getClass().getName() + " is not registered on " + name);
        if (codec.direction.isPresent() && codec.direction.get() != direction) {
            throw new IllegalStateException("message " + message.getClass().getName() + " is registered for " + codec.direction.get() + ", not " + direction);
        }
        return codec;
    }

    private static <M> ByteBuf encode(Codec<M> codec, M message) {
        ByteBuf bytes = Unpooled.buffer();
        if (codec.encoder != null) codec.encoder.accept(message, new FriendlyByteBuf(bytes));
        return bytes;
    }

    private static <M> void handle(Codec<M> codec, M message, NetworkEvent.Context context) {
        codec.handler.accept(message, () -> context);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final Optional<NetworkDirection> direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int id, Optional<NetworkDirection> direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler runs on the main thread. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            // The handler is stored as is, and it later runs directly on the thread that calls
            // send or sendToServer. Forge's consumerMainThread wraps it so the work is queued to
            // the receiving side's main thread and the packet is marked handled.
            this.handler = handler;
            return this;
        }

        public void add() {
            channel.registerMessage(id, type, encoder, decoder, handler, direction);
        }
    }
}
