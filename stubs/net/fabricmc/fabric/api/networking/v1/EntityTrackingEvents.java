/* Stand-in for the Fabric class of this name: only what the vlt mod calls, not the loader. */
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class EntityTrackingEvents {
    public static final Event<Tracking> START_TRACKING = new Event<>();
    public static final Event<Tracking> STOP_TRACKING = new Event<>();

    private EntityTrackingEvents() {
    }

    public interface Tracking {
        void onTracking(Entity trackedEntity, ServerPlayer player);
    }
}
