/* Stand-in for the Minecraft class of this name: only what the vlt mod calls, not the game. */
package net.minecraft.client.gui.components.toasts;

import host.Out;

public class ToastManager {
    public void show(String title, String body) {
        Out.line("toast: " + title + " / " + body);
    }
}
