/*
 * Holds one shared KeyMapping. It is built on the first call to create or get, and the same
 * instance is returned afterwards. The Fabric initializer registers it through create, and the
 * client tick reads its clicks through get.
 */
package net.veltelin;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

/**
 * The toggle key binding, unbound by default and created lazily on first use.
 */
public final class VltKeybind {
    /** The translation key of the binding. */
    public static final String TRANSLATION_KEY = "key.vlt.toggle";

    /** Logged once the binding exists. */
    public static final String READY_MARKER = "[VLT-READY] toggle keybind registered";

    /**
     * Null until the first create; the check-then-assign is not synchronized.
     */
    private static KeyMapping instance;

    private VltKeybind() {
    }

    /** Creates the binding if it does not exist yet. */
    public static KeyMapping create() {
        if (instance == null) {
            instance = new KeyMapping(TRANSLATION_KEY, InputConstants.Type.KEYSYM,
                    InputConstants.UNKNOWN.getValue(), KeyMapping.Category.MISC);
            Vlt.LOGGER.info(READY_MARKER);
        }
        return instance;
    }

    public static KeyMapping get() {
        return create();
    }
}
