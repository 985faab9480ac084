/*
 * Runs when the mod loads. It records whether this is the physical client and always installs the
 * server-side listeners. On the client it also wires the client events. Payload registration is
 * hooked on the mod bus and later branches on that stored side flag.
 */
package net.veltelin.neoforge;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.veltelin.network.VltPayloads;

/** Loader entry point: registers the payloads and dispatches by physical side. */
@Mod("vlt")
public class VltNeoForge {
	/**
	 * Captured once in the constructor so the later payload-registration callback can pick its
	 * branch without the Dist.
	 */
	private final boolean client;

	public VltNeoForge(IEventBus modBus, Dist dist) {
		client = dist.isClient();
		modBus.addListener(RegisterPayloadHandlersEvent.class, this::registerPayloads);
		// Called on both physical sides, so a world hosted by the client also gets the broadcaster
		// listeners.
		VltNeoForgeServer.register();
		if (client) {
			VltNeoForgeClient.init(modBus);
		}
	}

	private void registerPayloads(RegisterPayloadHandlersEvent event) {
		// The protocol constant is used as the version string, and optional() lets peers without
		// this channel still connect.
		PayloadRegistrar reg = event.registrar(String.valueOf(VltPayloads.PROTOCOL)).optional();
		if (client) {
			VltNeoForgeClient.registerHandlers(reg);
		} else {
			// Dedicated server only sends, so no handlers are attached
			reg.playToClient(VltPayloads.Hello.TYPE, VltPayloads.Hello.CODEC);
			reg.playToClient(VltPayloads.Trades.TYPE, VltPayloads.Trades.CODEC);
		}
	}
}
