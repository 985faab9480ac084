/* Stand-in for the Minecraft class of this name: only what the vlt mod calls, not the game. */
package net.minecraft.client.gui;

import host.Out;
import net.minecraft.client.gui.components.toasts.ToastManager;

/** Holds the open screen, if any, and the toasts. */
public class Gui {
    private final ToastManager toasts = new ToastManager();
    private String screen;

    public String screen() {
        return screen;
    }

    public void setScreen(String screen) {
        Out.line(screen == null ? "screen closed: " + this.screen : "screen shown: " + screen);
        this.screen = screen;
    }

    public ToastManager toastManager() {
        return toasts;
    }
}
