package net.veltelin;

/**
 * Formatting for the label drawn over an overlaid lectern.
 *
 * <p>Kept free of any Minecraft types.
 */
public final class TradeLabel {

    /** Longest label name, in characters, before it is cut. */
    public static final int MAX_LENGTH = 15;

    private TradeLabel() {
    }

    /**
     * Shortens a name longer than {@link #MAX_LENGTH} characters, ending the cut name with
     * {@code ..}.
     *
     * <p>Names that fit are returned untouched; a null or empty name becomes the empty string.
     */
    public static String truncate(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        if (name.length() <= MAX_LENGTH) {
            return name;
        }
        // A 16-character name becomes its first 12 characters plus "..", 14 characters in all.
        return name.substring(0, MAX_LENGTH - 3) + "..";
    }

    /**
     * The truncated enchantment name, followed by the level numeral for multi-level enchantments.
     *
     * @param levelNumeral The level as the language writes it; null or empty adds nothing.
     */
    public static String format(String enchantmentName, int level, int maxLevel, String levelNumeral) {
        String name = truncate(enchantmentName);
        // Single-level enchantments get no numeral, since it would say nothing.
        return maxLevel <= 1 || levelNumeral == null || levelNumeral.isEmpty()
                ? name
                : name + " " + levelNumeral;
    }

    /**
     * Vanilla's translation key for a numeric level, or {@code null} outside vanilla's I–X range.
     *
     * <p>Using these keys shows the level the way the player's own language already writes it.
     */
    public static String levelKey(int level) {
        // Only levels 1 to 10 get a key. 0, negatives and 11 upward return null, and the caller
        // writes the plain number.
        return level > 0 && level <= 10 ? "enchantment.level." + level : null;
    }
}
