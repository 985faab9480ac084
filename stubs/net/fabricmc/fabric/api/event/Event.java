/* Stand-in for the Fabric class of this name: only what the vlt mod calls, not the loader. */
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

/** Callbacks registered for one event, called by the host in order. */
public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    public List<T> listeners() {
        return listeners;
    }
}
