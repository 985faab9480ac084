/*
 * Adapts the TradeBroadcaster to NeoForge on a single lazily created instance. Server lifecycle
 * events set or clear the cached server. Login, logout and entity tracking events are forwarded to
 * the broadcaster, and a tick counter triggers periodic sweeps over online players. The
 * broadcaster gets this object as its Sender, so it calls back into canSend and the two send
 * overloads. The static enable switch reaches connected players only after register() and a
 * started server.
 */
package net.veltelin.neoforge;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.villager.Villager;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.veltelin.network.VltPayloads;
import net.veltelin.server.TradeBroadcaster;

/**
 * Drives the {@link TradeBroadcaster} on the NeoForge EVENT_BUS: server events
 * drive its {@code onX} methods, and this class supplies "how to send" via the
 * {@code canSend}/{@code send} {@link TradeBroadcaster.Sender} methods
 * (hasChannel + sendToPlayer).
 */
public final class VltNeoForgeServer implements TradeBroadcaster.Sender {

	/**
	 * Null until register() runs, which is what the static accessors test for.
	 */
	private static VltNeoForgeServer instance;

	/**
	 * Passing this during construction makes this class the broadcaster's only route to the
	 * network.
	 */
	private final TradeBroadcaster broadcaster = new TradeBroadcaster(this);
	private MinecraftServer server;
	/**
	 * Not reset when a server stops, so the count carries over to the next server started in the
	 * same process.
	 */
	private int tick;

	private VltNeoForgeServer() {}

	/** Current state; reports enabled before the server side is registered. */
	public static boolean isEnabled() {
		return instance == null || instance.broadcaster.isEnabled();
	}

	/** Applies a change to the broadcaster for all currently connected players. */
	public static void setEnabled(boolean value) {
		// Does nothing before register(). With no started server, players() yields an empty list,
		// so the broadcaster is told of no recipients.
		if (instance != null) instance.broadcaster.setEnabled(value, instance.players());
	}

	static void register() {
		// The loader entry point calls this on every side; the guard keeps listeners from being
		// added twice.
		if (instance != null) return; // idempotent
		instance = new VltNeoForgeServer();
		instance.listen();
	}

	private void listen() {
		NeoForge.EVENT_BUS.addListener(ServerStartedEvent.class, e -> server = e.getServer());
		// The server reference is cleared before the broadcaster is told to stop, so a concurrent
		// setEnabled would see no players.
		NeoForge.EVENT_BUS.addListener(ServerStoppedEvent.class, e -> { server = null; broadcaster.onStopped(); });

		NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedInEvent.class, e -> {
			if (e.getEntity() instanceof ServerPlayer sp) broadcaster.onJoin(sp);
		});
		NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedOutEvent.class, e -> {
			if (e.getEntity() instanceof ServerPlayer sp) broadcaster.onDisconnect(sp);
		});

		NeoForge.EVENT_BUS.addListener(PlayerEvent.StartTracking.class, e -> {
			// Only villagers start tracking, while StopTracking below forwards the UUID of any
			// entity.
			if (e.getEntity() instanceof ServerPlayer sp && e.getTarget() instanceof Villager v) {
				broadcaster.onStartTracking(sp, v);
			}
		});
		NeoForge.EVENT_BUS.addListener(PlayerEvent.StopTracking.class, e -> {
			if (e.getEntity() instanceof ServerPlayer sp) broadcaster.onStopTracking(sp, e.getTarget().getUUID());
		});

		// Periodic sweep every 40 server ticks
		NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, e -> {
			// Pre-increment means the first sweep runs at tick SWEEP_INTERVAL_TICKS, not at tick
			// 0. With 40 it runs at ticks 40, 80 and 120.
			if (++tick % TradeBroadcaster.SWEEP_INTERVAL_TICKS == 0) {
				broadcaster.sweep(e.getServer().getPlayerList().getPlayers());
			}
		});
	}

	@Override
	public boolean canSend(ServerPlayer player) {
		// Only the Trades channel is checked, and this result is used as permission to send both
		// payload types.
		return NetworkRegistry.hasChannel(player.connection, VltPayloads.Trades.TYPE.id());
	}

	@Override
	public void send(ServerPlayer player, VltPayloads.Hello message) {
		PacketDistributor.sendToPlayer(player, message);
	}

	@Override
	public void send(ServerPlayer player, VltPayloads.Trades message) {
		PacketDistributor.sendToPlayer(player, message);
	}

	private Iterable<ServerPlayer> players() {
		// Returns an empty list when no server has started, or after ServerStoppedEvent cleared
		// the field.
		return server == null ? List.of() : server.getPlayerList().getPlayers();
	}
}
