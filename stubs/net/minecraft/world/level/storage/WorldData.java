/* Stand-in for the Minecraft class of this name: only what the vlt mod calls, not the game. */
package net.minecraft.world.level.storage;

public record WorldData(String getLevelName) {
}
