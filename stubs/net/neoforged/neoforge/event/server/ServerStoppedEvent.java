/* Stand-in for the NeoForge class of this name: only what the vlt mod calls, not the loader. */
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStoppedEvent extends ServerStartedEvent {
    public ServerStoppedEvent(MinecraftServer server) {
        super(server);
    }
}
