/* Stand-in for the Minecraft class of this name: only what the vlt mod calls, not the game. */
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

/** A text that is resolved through the current language when read. */
public record Component(String key) {
    public static Component translatable(String key) {
        return new Component(key);
    }

    public String getString() {
        return Language.getInstance().getOrDefault(key);
    }
}
