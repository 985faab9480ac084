/*
 * Wires the shared client code to Fabric's client events. Payload types are registered before the
 * receivers for them are added. init runs before any tick or join handler is registered, so the
 * store exists by the first join.
 */
package net.veltelin.fabric;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.veltelin.VltClient;
import net.veltelin.VltClientHooks;
import net.veltelin.VltKeybind;
import net.veltelin.network.VltPayloads;

public class VisibleLibrarianTradesFabric implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        VltFabricNetwork.register();
        VltClientHooks.init(FabricLoader.getInstance().getConfigDir());

        // create builds the binding and hands it to Fabric here; the tick later reads clicks from
        // the same instance through get.
        KeyMappingHelper.registerKeyMapping(VltKeybind.create());
        ClientTickEvents.END_CLIENT_TICK.register(VltClientHooks::clientTick);

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> VltClient.onJoin(client));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> VltClient.onDisconnect());

        ClientPlayNetworking.registerGlobalReceiver(VltPayloads.Hello.TYPE, (payload, context) -> VltClientHooks.onHello(payload));
        // The level passed on is the client's level when the payload arrives, and may be null.
        ClientPlayNetworking.registerGlobalReceiver(VltPayloads.Trades.TYPE, (payload, context) -> VltClientHooks.onTrades(context.client().level, payload));
    }
}
