/*
 * Fabric's server-side initializer. It feeds connection, tracking and tick events into a
 * TradeBroadcaster and acts as that broadcaster's Sender over Fabric networking. The instance
 * Fabric creates is kept in a static field so that the static isEnabled and setEnabled can reach
 * it. The server reference is held only between SERVER_STARTED and SERVER_STOPPED.
 */
package net.veltelin.fabric;

import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.villager.Villager;
import net.veltelin.network.VltPayloads;
import net.veltelin.server.TradeBroadcaster;

/** The server side of the network. */
public class VltFabricServer implements ModInitializer, TradeBroadcaster.Sender {
    /**
     * Set in onInitialize; before that, the static methods treat shipping as enabled and ignore
     * changes.
     */
    private static VltFabricServer instance;

    private final TradeBroadcaster broadcaster = new TradeBroadcaster(this);
    private MinecraftServer server;
    private int tick;

    /** Whether this server ships trades. */
    public static boolean isEnabled() {
        // Before initialization this answers true.
        return instance == null || instance.broadcaster.isEnabled();
    }

    /** Switches the shipping on or off for the connected players. */
    public static void setEnabled(boolean enabled) {
        if (instance != null) {
            // Passes the current players so the broadcaster can act on them; with no running
            // server the list is empty.
            instance.broadcaster.setEnabled(enabled, instance.players());
        }
    }

    @Override
    public void onInitialize() {
        VltFabricNetwork.register();
        instance = this;

        ServerLifecycleEvents.SERVER_STARTED.register(server -> this.server = server);
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            this.server = null;
            broadcaster.onStopped();
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> broadcaster.onJoin(handler.player));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> broadcaster.onDisconnect(handler.player));
        // Only villagers are forwarded when tracking starts, but stopping is forwarded for any
        // entity's UUID.
        EntityTrackingEvents.START_TRACKING.register((entity, player) -> {
            if (entity instanceof Villager villager) {
                broadcaster.onStartTracking(player, villager);
            }
        });
        EntityTrackingEvents.STOP_TRACKING.register((entity, player) -> broadcaster.onStopTracking(player, entity.getUUID()));

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Sweeps every 40 ticks.
            if (++tick % TradeBroadcaster.SWEEP_INTERVAL_TICKS == 0) {
                broadcaster.sweep(server.getPlayerList().getPlayers());
            }
        });
    }

    @Override
    public boolean canSend(ServerPlayer player) {
        // A player counts as reachable when the player's client can receive the Trades payload
        // type; this check covers both send methods.
        return ServerPlayNetworking.canSend(player, VltPayloads.Trades.TYPE);
    }

    @Override
    public void send(ServerPlayer player, VltPayloads.Hello hello) {
        ServerPlayNetworking.send(player, hello);
    }

    @Override
    public void send(ServerPlayer player, VltPayloads.Trades trades) {
        ServerPlayNetworking.send(player, trades);
    }

    private Iterable<ServerPlayer> players() {
        // Empty outside the started-to-stopped window, when server is null.
        return server == null ? List.of() : server.getPlayerList().getPlayers();
    }
}
