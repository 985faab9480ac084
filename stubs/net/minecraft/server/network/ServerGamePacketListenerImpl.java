/* Stand-in for the Minecraft class of this name: only what the vlt mod calls, not the game. */
package net.minecraft.server.network;

import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/** The server's end of one player's connection: custom payloads leave as bytes on their channel. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    /** The payload channels the client said it can receive. */
    public final Set<Identifier> channels;
    private final BiConsumer<Identifier, byte[]> wire;

    public ServerGamePacketListenerImpl(ServerPlayer player, Set<Identifier> channels, BiConsumer<Identifier, byte[]> wire) {
        this.player = player;
        this.channels = channels;
        this.wire = wire;
    }

    public void sendPayload(Identifier channel, byte[] bytes) {
        wire.accept(channel, bytes);
    }
}
