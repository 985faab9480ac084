/* Stand-in for the Minecraft class of this name: only what the vlt mod calls, not the game. */
package net.minecraft.client.resources.language;

public record LanguageManager(String getSelected) {
}
