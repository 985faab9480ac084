/* Stand-in for the Minecraft class of this name: only what the vlt mod calls, not the game. */
package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

public final class SystemToast {
    private SystemToast() {
    }

    public static void addOrUpdate(ToastManager manager, SystemToastId id, Component title, Component body) {
        manager.show(title.getString(), body.getString());
    }

    public static final class SystemToastId {
    }
}
