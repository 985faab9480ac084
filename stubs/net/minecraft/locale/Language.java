/* Stand-in for the Minecraft class of this name: only what the vlt mod calls, not the game. */
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

/** The loaded language table; a missing key reads as itself. */
public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> table = new HashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }

    public void putAll(Map<String, String> entries) {
        table.putAll(entries);
    }
}
