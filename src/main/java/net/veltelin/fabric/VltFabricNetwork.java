/*
 * Both the client and the server initializer call register. The synchronized flag makes any call
 * after the first return without registering again.
 */
package net.veltelin.fabric;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.veltelin.network.VltPayloads;

/**
 * Registers the mod's client-bound payload types, once, whichever
 * initializer runs first.
 */
public final class VltFabricNetwork {
    private static boolean registered;

    private VltFabricNetwork() {
    }

    public static synchronized void register() {
        if (registered) {
            return;
        }
        // The flag is set before registering, so a register call that throws is not retried.
        registered = true;
        PayloadTypeRegistry.clientboundPlay().register(VltPayloads.Hello.TYPE, VltPayloads.Hello.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(VltPayloads.Trades.TYPE, VltPayloads.Trades.CODEC);
    }
}
