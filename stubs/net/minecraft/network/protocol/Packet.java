/* Stand-in for the Minecraft class of this name: only what the vlt mod calls, not the game. */
package net.minecraft.network.protocol;

/** Anything sent over a connection. */
public interface Packet {
}
