/*
 * Wires the client side. The config directory is handed to the hooks first. The key mapping,
 * per-tick hook and join/leave notifications are attached to the mod and game buses. Hello and
 * Trades payload receivers are registered for the loader entry point to call during payload
 * registration. Receivers do no work on receipt. They only queue a task, so all state changes
 * happen on the main thread.
 */
package net.veltelin.neoforge;

import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.veltelin.VltClient;
import net.veltelin.VltClientHooks;
import net.veltelin.VltKeybind;
import net.veltelin.network.VltPayloads;

/**
 * Client wiring via NeoForge client events + custom-payload receipt handlers.
 * The login/out/tick events are wired; the {@code KeyMapping} is created via
 * {@link VltKeybind#create()} and registered in {@code RegisterKeyMappingsEvent};
 * payload receipt enqueues {@link VltClientHooks#onHello}/{@link VltClientHooks#onTrades}
 * on the main thread.
 */
final class VltNeoForgeClient {
	private VltNeoForgeClient() {}

	static void init(IEventBus modBus) {
		// Runs during mod construction, before any listener below can fire, so the hooks have
		// their config location before the first tick or join.
		VltClientHooks.init(FMLPaths.CONFIGDIR.get());
		// The mapping is built inside the event, so VltKeybind.create() runs only when the loader
		// asks for key mappings.
		modBus.addListener(RegisterKeyMappingsEvent.class, e -> e.register(VltKeybind.create()));
		// Fires after every client tick, passing the Minecraft singleton so the hooks can inspect
		// the current client state.
		NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, e -> VltClientHooks.clientTick(Minecraft.getInstance()));
		NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingIn.class, e -> VltClient.onJoin(Minecraft.getInstance()));
		// Leaving a server only notifies VltClient; the hooks receive nothing here.
		NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingOut.class, e -> VltClient.onDisconnect());
	}

	static void registerHandlers(PayloadRegistrar reg) {
		// Attaching a handler is what separates this from the dedicated-server registration, which
		// declares the same two types without one.
		reg.playToClient(VltPayloads.Hello.TYPE, VltPayloads.Hello.CODEC, VltNeoForgeClient::onHello);
		reg.playToClient(VltPayloads.Trades.TYPE, VltPayloads.Trades.CODEC, VltNeoForgeClient::onTrades);
	}

	private static void onHello(VltPayloads.Hello payload, IPayloadContext ctx) {
		ctx.enqueueWork(() -> VltClientHooks.onHello(payload));
	}

	private static void onTrades(VltPayloads.Trades payload, IPayloadContext ctx) {
		// The level is read inside the queued task, so it reflects the client level at the time
		// the work runs rather than when the packet arrived.
		ctx.enqueueWork(() -> VltClientHooks.onTrades(Minecraft.getInstance().level, payload));
	}
}
