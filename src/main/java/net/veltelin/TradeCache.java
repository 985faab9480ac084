package net.veltelin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.jspecify.annotations.Nullable;

/**
 * The answers gathered so far, keyed by villager.
 *
 * <p>A probe can observe three different things, and they must not be conflated: a librarian
 * offering an enchanted book, a librarian offering no book trade at all, and no answer yet. The
 * second and third are why {@link #hasValue} and {@link CachedTrade#trade} exist separately — a
 * villager without a book trade is a known fact, not a missing one.
 *
 * <p>Probed observations are treated as valid for a while rather than forever, because trades
 * change.
 */
public final class TradeCache {

    /** Hard bound, so a long exploration cannot grow the cache without limit. */
    public static final int MAX_ENTRIES = 512;

    /** {@link CachedTrade#villagerLevel} sentinel for a villager level that is not known. */
    public static final int UNKNOWN_LEVEL = -1;

    /** How long a probed observation is trusted before the villager may be re-probed. */
    private static final long ENTRY_LIFETIME_TICKS = 6000;

    public static final class CachedTrade {
        /** {@code null} means the villager was observed without an enchanted-book trade. */
        public @Nullable BookTrade trade;

        /** Distinguishes a {@code null} {@link #trade} that means "no book" from one that means "unknown". */
        public boolean hasValue;

        /** When the observation was taken. */
        public long updatedTick;

        /** While strictly before this tick, a probed entry is trusted and left alone. */
        public long freshUntilTick;

        /** Earliest tick this villager may be probed again; backs off after failures. */
        public long nextProbeTick;

        /** Consecutive failed probes, for backoff. */
        public int failures;

        /** The villager's own level when observed, or {@link #UNKNOWN_LEVEL}. */
        public int villagerLevel = UNKNOWN_LEVEL;

        /** The server relays this trade itself, so it is never due for re-probing. */
        public boolean fromServer;
    }

    /**
     * Access-ordered (third argument true): every get, including those behind hasValue, isFresh
     * and isProbeDue, makes an entry most recent. Inserting the 513th entry evicts the least
     * recently used one.
     */
    private final Map<UUID, CachedTrade> entries = new LinkedHashMap<>(64, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<UUID, CachedTrade> eldest) {
            return size() > MAX_ENTRIES;
        }
    };

    /**
     * Bumped on every change. The renderer watches this to know that a cached label is stale before
     * its TTL runs out.
     */
    private int version;

    public int version() {
        return version;
    }

    public @Nullable CachedTrade get(UUID villager) {
        return entries.get(villager);
    }

    public boolean hasValue(UUID villager) {
        CachedTrade entry = entries.get(villager);
        return entry != null && entry.hasValue;
    }

    /** Whether the cached observation should be trusted without re-probing. */
    public boolean isFresh(UUID villager, long tick) {
        CachedTrade entry = entries.get(villager);
        // Server entries are fresh at any tick. Entries made only by recordFailure have no value
        // and are never fresh.
        return entry != null && entry.hasValue && (entry.fromServer || tick < entry.freshUntilTick);
    }

    /** Whether a villager is due to be (re-)probed. */
    public boolean isProbeDue(UUID villager, long tick) {
        CachedTrade entry = entries.get(villager);
        // A server-relayed answer is authoritative; there is nothing to re-ask for.
        if (entry != null && entry.fromServer) {
            return false;
        }
        if (entry == null) {
            return true;
        }
        // Not due while the observation is still trusted; after that, wait out any failure backoff.
        if (isFresh(villager, tick)) {
            return false;
        }
        return tick >= entry.nextProbeTick;
    }

    public void recordTrade(UUID villager, @Nullable BookTrade trade, int villagerLevel, long tick) {
        CachedTrade entry = entry(villager);
        entry.trade = trade;
        entry.hasValue = true;
        entry.updatedTick = tick;
        // 6000 ticks is five minutes at 20 ticks a second.
        entry.freshUntilTick = tick + ENTRY_LIFETIME_TICKS;
        entry.villagerLevel = villagerLevel;
        entry.failures = 0;
        // Set to now, so once freshness lapses the villager is due at once, with no backoff left
        // over from earlier failures.
        entry.nextProbeTick = tick;
        version++;
    }

    /** Records a trade learned from the server, which needs no re-probing. */
    public void recordServerTrade(UUID villager, @Nullable BookTrade trade, long tick) {
        CachedTrade entry = entry(villager);
        entry.trade = trade;
        entry.hasValue = true;
        entry.updatedTick = tick;
        // freshUntilTick, nextProbeTick and villagerLevel are left as they were. The first two no
        // longer matter once fromServer is set, but recordSeen still compares against any level a
        // probe recorded earlier.
        entry.fromServer = true;
        entry.failures = 0;
        version++;
    }

    /** Marks a probe as failed so it is retried later rather than hammered. */
    public void recordFailure(UUID villager, long tick) {
        // On an unknown villager this creates an entry without a value, which only carries the
        // backoff.
        CachedTrade entry = entry(villager);
        // Capped at 6, so the delay runs 40, 80, 160, 320, 640 and then 1280 ticks (64 seconds),
        // and the shift stays small.
        entry.failures = Math.min(entry.failures + 1, 6);
        // Exponential backoff, capped at roughly a minute.
        entry.nextProbeTick = tick + 40L * (1L << (entry.failures - 1));
        version++;
    }

    /**
     * Marks a villager's trade due for re-checking after the player trades with it.
     *
     * <p>"has value" is kept — the old trade is still the best thing to show until a new probe
     * answers — but the lifetime is voided. Server-supplied trades are left alone, since the server
     * relays them itself.
     */
    public void invalidate(UUID villager, long tick) {
        CachedTrade entry = entries.get(villager);
        if (entry == null || entry.fromServer) {
            return;
        }
        // Zero lies before any tick, so isFresh turns false at once. failures is left unchanged.
        entry.freshUntilTick = 0;
        entry.nextProbeTick = tick;
        version++;
    }

    /** Forgets one villager entirely. */
    public void forget(UUID villager) {
        // Bumps the version only when something was actually removed, so repeated forgets leave
        // memoized labels alone.
        if (entries.remove(villager) != null) {
            version++;
        }
    }

    /**
     * Checks a remembered villager against how it looks now, forgetting it if it is no longer a
     * librarian or its known level has changed.
     */
    public void recordSeen(UUID villager, boolean librarian, int villagerLevel) {
        CachedTrade entry = entries.get(villager);
        // Villagers never recorded are not added by being seen.
        if (entry == null) {
            return;
        }
        if (!librarian) {
            forget(villager);
            return;
        }
        // Only a known level can be contradicted; an unknown one is left alone.
        if (entry.villagerLevel != UNKNOWN_LEVEL && entry.villagerLevel != villagerLevel) {
            forget(villager);
        }
    }

    public void clear() {
        // An empty cache is left without a version bump.
        if (!entries.isEmpty()) {
            entries.clear();
            version++;
        }
    }

    /** Drops only server-supplied trades, keeping independently probed ones. */
    public void clearServerTrades() {
        // Removing through the values view removes the whole mapping.
        if (entries.values().removeIf(e -> e.fromServer)) {
            version++;
        }
    }

    public int size() {
        return entries.size();
    }

    /** Iterates entries for persistence. Read-only by convention. */
    public Map<UUID, CachedTrade> entries() {
        // This is the live map. Because it is access-ordered, a get through this class reorders
        // it, so nothing here should be called while iterating it.
        return entries;
    }

    private CachedTrade entry(UUID villager) {
        // A new entry starts without a value, with unknown level, zero ticks and no failures.
        return entries.computeIfAbsent(villager, id -> new CachedTrade());
    }
}
