/* Stand-in for the Minecraft class of this name: only what the vlt mod calls, not the game. */
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final Key UNKNOWN = new Key(-1);

    private InputConstants() {
    }

    public enum Type {
        KEYSYM
    }

    public record Key(int getValue) {
    }
}
