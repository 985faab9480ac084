package net.veltelin;

/**
 * A villager's enchanted-book trade.
 *
 * <p>{@code maxLevel} is read from the enchantment registry rather than inferred from the observed
 * level, so maxed trades are recognised as maxed even when the cache has never seen them at their
 * highest level.
 */
public record BookTrade(String enchantmentName, int level, int maxLevel) {

    /** Whether the traded book is already at its enchantment's maximum level. */
    public boolean isMaxed() {
        // Uses >= so a level above the registry maximum also counts as maxed.
        return level >= maxLevel;
    }
}
