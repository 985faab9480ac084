/* Stand-in for the Fabric class of this name: only what the vlt mod calls, not the loader. */
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    public static final Event<Lifecycle> SERVER_STARTED = new Event<>();
    public static final Event<Lifecycle> SERVER_STOPPED = new Event<>();

    private ServerLifecycleEvents() {
    }

    public interface Lifecycle {
        void onServer(MinecraftServer server);
    }
}
