package net.veltelin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Resolves the label shown for each overlaid lectern.
 *
 * <p>Lookups are memoized per position for a short window, and dropped early whenever the trade
 * cache changes.
 */
public final class LecternLabels {

    /**
     * The search box reaches 2.5 blocks past the lectern's block, but resolve also keeps only
     * villagers strictly within 2.5 blocks of its centre (squared 6.25), so those in the box
     * corners are ignored.
     */
    private static final double VILLAGER_RANGE = 2.5;
    /**
     * 20 ticks is one second at the game's 20 ticks a second.
     */
    private static final long TTL_TICKS = 20;

    /**
     * What a lectern should show, and whether the trade on it is already maxed.
     *
     * @param text   The label's content — a truncated name and the level numeral.
     * @param maxed  Whether to tint it.
     */
    public record Label(String text, boolean maxed) {
    }

    private final TradeCache cache;
    private final VltConfig config;

    private record Cached(@Nullable Label label, long expiryTick, int cacheVersion) {
    }

    /**
     * Keyed by BlockPos.asLong, so each block position maps to one entry.
     */
    private final Map<Long, Cached> byPosition = new HashMap<>();

    public LecternLabels(TradeCache cache, VltConfig config) {
        this.cache = cache;
        this.config = config;
    }

    /** Drops the memo, so a config change shows up on the next frame. */
    public void clear() {
        byPosition.clear();
    }

    /**
     * @return The label for the lectern at {@code pos}, or {@code null} when there is no known trade
     *         to show.
     */
    public @Nullable Label labelFor(Level level, BlockPos pos, long tick) {
        // Returns before the memo, so nothing is read or stored while disabled.
        if (!config.enabled) {
            return null;
        }
        long key = pos.asLong();
        Cached cached = byPosition.get(key);
        // The cache-version check means a freshly probed trade shows up on the next frame, even
        // within the memo's TTL window.
        if (cached != null && tick < cached.expiryTick() && cached.cacheVersion() == cache.version()) {
            return cached.label();
        }
        Label label = resolve(level, pos, tick);
        // Keep the memo bounded by clearing it wholesale on overflow.
        if (byPosition.size() > 4096) {
            byPosition.clear();
        }
        byPosition.put(key, new Cached(label, tick + TTL_TICKS, cache.version()));
        return label;
    }

    private @Nullable Label resolve(Level level, BlockPos pos, long tick) {
        AABB box = new AABB(pos).inflate(VILLAGER_RANGE);
        List<Villager> villagers = level.getEntitiesOfClass(Villager.class, box, LecternLabels::isLibrarian);

        Vec3 lectern = Vec3.atCenterOf(pos);
        Villager closest = null;
        double bestDistance = VILLAGER_RANGE * VILLAGER_RANGE;
        // Ties keep the villager found first; only a strictly closer one replaces it.
        for (Villager villager : villagers) {
            double distance = villager.distanceToSqr(lectern);
            if (distance < bestDistance) {
                closest = villager;
                bestDistance = distance;
            }
        }

        // An entry that only ever recorded failures has no value, so it shows nothing here.
        if (closest == null || !cache.hasValue(closest.getUUID())) {
            // No nearby librarian, or nothing known about it yet: show nothing rather than a guess.
            return null;
        }

        TradeCache.CachedTrade entry = cache.get(closest.getUUID());
        BookTrade trade = entry == null ? null : entry.trade;
        if (trade == null) {
            // Observed and found enchantment-less: the lectern shows that as a generic bookshelf.
            return new Label(TradeLabel.truncate(Component.translatable(Items.BOOKSHELF.getDescriptionId()).getString()), false);
        }
        return new Label(
                TradeLabel.format(trade.enchantmentName(), trade.level(), trade.maxLevel(), levelNumeral(trade.level())),
                trade.isMaxed());
    }

    /**
     * The level as the player's language writes it. Vanilla's own level strings carry exactly that,
     * so ask for the matching key and fall back to the plain number outside its range.
     */
    private static String levelNumeral(int level) {
        String key = TradeLabel.levelKey(level);
        return key == null ? Integer.toString(level) : Component.translatable(key).getString();
    }

    /**
     * Babies and dead villagers never count, whatever their profession.
     */
    private static boolean isLibrarian(Villager villager) {
        if (villager.isBaby() || !villager.isAlive()) {
            return false;
        }
        Holder<VillagerProfession> profession = villager.getVillagerData().profession();
        return profession.is(VillagerProfession.LIBRARIAN);
    }
}
