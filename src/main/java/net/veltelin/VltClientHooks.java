/*
 * Turns loader events into calls on VltClient. The tick drains key presses into toggles before
 * running the regular client tick. The greeting sets whether the probe should rely on trades sent
 * by the server. Trade payloads are translated entry by entry into BookTrade values, looked up in
 * the receiving level's enchantment registry. init is the one entry point not wrapped in
 * VltSafety.
 */
package net.veltelin;

import java.nio.file.Path;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.veltelin.network.VltPayloads;

import org.jspecify.annotations.Nullable;

/**
 * The entry points the loaders call into: keybind and ticks, and
 * translating received trades.
 *
 * <p>Entry points run through {@link VltSafety}, so a failure turns the
 * mod off instead of escaping into the game.
 */
public final class VltClientHooks {
    private VltClientHooks() {
    }

    /** Called once when the client starts. */
    public static void init(Path configDirectory) {
        VltClient.init(configDirectory);
    }

    public static void clientTick(Minecraft client) {
        VltSafety.run("the client tick", () -> {
            // Drains every press queued since the last tick. Two presses in one tick toggle twice,
            // which ends in the original state.
            while (VltKeybind.get().consumeClick()) {
                VltClient.toggle(client);
            }
            VltClient.clientTick(client);
        });
    }

    /** The server's greeting arrived: decide whether to keep asking for trades. */
    public static void onHello(VltPayloads.Hello hello) {
        VltSafety.run("a server greeting", () -> handleHello(hello));
    }

    private static void handleHello(VltPayloads.Hello hello) {
        Vlt.LOGGER.info(hello.sendsTrades()
                ? "The server sends librarian trades, no interaction needed"
                : "The server stopped sending librarian trades, asking for them again");
        // Passing false makes the probe go back to asking for trades itself, as the log line says.
        VltClient.probe().setServerProvidesTrades(hello.sendsTrades());
    }

    /** Trades as the server sent them. */
    public static void onTrades(@Nullable Level level, VltPayloads.Trades payload) {
        VltSafety.run("trades sent by the server", () -> handleTrades(level, payload));
    }

    private static void handleTrades(@Nullable Level level, VltPayloads.Trades payload) {
        for (VltPayloads.Trade trade : payload.trades()) {
            // A villager that is not a librarian is removed from the cache instead of being
            // reported.
            if (!trade.librarian()) {
                VltClient.cache().forget(trade.villager());
                continue;
            }
            // A librarian with no enchantment is reported with a null trade. A trade whose
            // enchantment cannot be resolved is skipped entirely.
            if (trade.enchantment().isEmpty()) {
                VltClient.onServerTrade(trade.villager(), null);
                continue;
            }
            BookTrade book = toBookTrade(level, trade);
            if (book != null) {
                VltClient.onServerTrade(trade.villager(), book);
            }
        }
    }

    private static @Nullable BookTrade toBookTrade(@Nullable Level level, VltPayloads.Trade trade) {
        Optional<Identifier> id = trade.enchantment();
        // With no level there is no registry to look in, so the trade is dropped.
        if (id.isEmpty() || level == null) {
            return null;
        }
        // lookupOrThrow throws if the registry is absent; VltSafety.run then catches it and turns
        // the mod off.
        Optional<Holder.Reference<Enchantment>> enchantment = level.registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT)
                .get(ResourceKey.create(Registries.ENCHANTMENT, id.get()));
        if (enchantment.isEmpty()) {
            // The enchantment is not in this level's registry.
            return null;
        }
        Enchantment value = enchantment.get().value();
        // The name is the enchantment's description text as the client resolves it. For example, a
        // level 3 offer for an enchantment whose maximum is 5 becomes BookTrade(name, 3, 5).
        return new BookTrade(value.description().getString(), trade.level(), value.getMaxLevel());
    }
}
