/* Stand-in for the NeoForge class of this name: only what the vlt mod calls, not the loader. */
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** The registered payload channels, their codecs and, on a client, their handlers. */
public final class NetworkRegistry {
    private static final Map<Identifier, Channel> CHANNELS = new HashMap<>();

    private NetworkRegistry() {
    }

    record Channel(String version, boolean optional, StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler) {
    }

    static void register(Identifier id, Channel channel) {
        if (CHANNELS.putIfAbsent(id, channel) != null) {
            throw new IllegalStateException("Payload channel registered twice: " + id);
        }
    }

    public static boolean hasChannel(ServerGamePacketListenerImpl connection, Identifier id) {
        return connection.channels.contains(id);
    }

    /** The channels this side can handle, as told to the other side. */
    public static Set<Identifier> handledChannels() {
        return CHANNELS.entrySet().stream().filter(e -> e.getValue().handler() != null).map(Map.Entry::getKey).collect(Collectors.toSet());
    }

    @SuppressWarnings("unchecked")
    public static byte[] encode(CustomPacketPayload payload) {
        var codec = (StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload>) CHANNELS.get(payload.type().id()).codec();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, payload);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        return bytes;
    }

    /** Decodes bytes that arrived on a channel and hands them to its handler, if any; the game thread runs queued work at once. */
    @SuppressWarnings("unchecked")
    public static Object receive(Identifier id, byte[] bytes) {
        Channel channel = CHANNELS.get(id);
        if (channel == null) {
            return null;
        }
        Object payload = channel.codec().decode(new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(bytes)));
        if (channel.handler() != null) {
            ((IPayloadHandler<Object>) channel.handler()).handle(payload, Runnable::run);
        }
        return payload;
    }
}
