/* Stand-in for the Fabric class of this name: only what the vlt mod calls, not the loader. */
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return player.connection.channels.contains(type.id());
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        player.connection.sendPayload(payload.type().id(), PayloadTypeRegistry.clientboundPlay().encode(payload));
    }
}
