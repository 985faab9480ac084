package net.veltelin;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jspecify.annotations.Nullable;

/**
 * The remembered trades on disk, one JSON file per world.
 *
 * <p>Only probed trades are stored; server-relayed ones are left out.
 */
public final class TradeStore {

    private static final Gson GSON = new Gson();

    /** Background writer for {@link #save(TradeCache)}, and the one thread that writes files. */
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "vlt-trade-store");
        thread.setDaemon(true);
        return thread;
    });

    /** Bound on the number of entries written. */
    private static final int MAX_STORED = TradeCache.MAX_ENTRIES;

    /** Older observations are not worth resurrecting. */
    private static final long MAX_AGE_MILLIS = 30L * 24 * 60 * 60 * 1000;

    private final Path directory;
    /** The world being persisted, or null when there is none. */
    private @Nullable String worldId;

    /** One stored trade, as read and written. */
    private static final class StoredTrade {
        String villager = "";
        /** The language the enchantment name was recorded in. */
        @Nullable String language;
        @Nullable String enchantment;
        int level;
        int maxLevel;
        int villagerLevel = TradeCache.UNKNOWN_LEVEL;
        long savedAtMillis;
    }

    /** The client's language code, so a trade learned in one language is not shown in another. */
    private String language = "";

    public TradeStore(Path directory) {
        this.directory = directory;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /** Directs persistence at a world, or at none with {@code null}. */
    public void setWorld(@Nullable String worldId) {
        this.worldId = worldId;
    }

    /** The world currently being persisted, or {@code null}. */
    public @Nullable String worldId() {
        return worldId;
    }

    /** Seeds the cache from the current world's file, synchronously. */
    public void load(TradeCache cache, long tick) {
        // Saves still queued or being written finish first, so the file is read whole.
        CompletableFuture.runAsync(() -> {}, WRITER).join();
        Path file = file();
        if (file == null || !Files.isRegularFile(file)) {
            return;
        }
        List<StoredTrade> stored;
        try {
            // An empty file parses to null, which is handled below.
            stored = GSON.fromJson(Files.readString(file), new TypeToken<List<StoredTrade>>() {}.getType());
        } catch (IOException | JsonSyntaxException e) {
            Vlt.LOGGER.warn("Could not read {}", file, e);
            return;
        }
        if (stored == null) {
            return;
        }
        long now = System.currentTimeMillis();
        int loaded = 0;
        for (StoredTrade entry : stored) {
            // A missing savedAtMillis reads as 0, so such entries count as ancient and are
            // skipped.
            if (now - entry.savedAtMillis > MAX_AGE_MILLIS) {
                continue;
            }
            // Enchantment names are translated, so skip ones recorded in another language.
            if (entry.enchantment != null && !language.equals(entry.language)) {
                continue;
            }
            UUID villager;
            try {
                // A missing villager field stays "", which does not parse and is skipped.
                villager = UUID.fromString(entry.villager);
            } catch (IllegalArgumentException e) {
                continue;
            }
            // Loaded as previously probed trades, so they age out and get re-probed as usual.
            BookTrade trade = entry.enchantment == null
                    ? null
                    : new BookTrade(entry.enchantment, entry.level, entry.maxLevel);
            // Stamped with the load tick, so each loaded trade gets a full lifetime from now, not
            // from when it was saved.
            cache.recordTrade(villager, trade, entry.villagerLevel, tick);
            loaded++;
        }
        Vlt.LOGGER.info("Loaded {} remembered trade(s) for {}", loaded, worldId);
    }

    /** Writes the cache to disk and returns once it is written. */
    public void saveNow(TradeCache cache) {
        Path file = file();
        if (file != null) {
            String json = snapshot(cache);
            // Queued behind the periodic saves and waited for, so no older snapshot lands after it.
            CompletableFuture.runAsync(() -> write(file, json), WRITER).join();
        }
    }

    /** Writes the cache to disk, off the calling thread. */
    public void save(TradeCache cache) {
        Path file = file();
        if (file == null) {
            return;
        }
        // Only the finished string crosses to the writer thread; the cache itself is never read
        // there.
        String json = snapshot(cache);
        WRITER.execute(() -> write(file, json));
    }

    /**
     * Captures the cache as JSON on the calling thread, so the snapshot never races the cache
     * mutating. Server-relayed and value-less entries are skipped; {@code null} when nothing is left.
     */
    private @Nullable String snapshot(TradeCache cache) {
        long now = System.currentTimeMillis();
        List<StoredTrade> stored = new ArrayList<>();
        for (Map.Entry<UUID, TradeCache.CachedTrade> entry : cache.entries().entrySet()) {
            TradeCache.CachedTrade cached = entry.getValue();
            if (cached.fromServer || !cached.hasValue) {
                continue;
            }
            StoredTrade out = new StoredTrade();
            out.villager = entry.getKey().toString();
            out.language = language;
            out.enchantment = cached.trade == null ? null : cached.trade.enchantmentName();
            out.level = cached.trade == null ? 0 : cached.trade.level();
            out.maxLevel = cached.trade == null ? 0 : cached.trade.maxLevel();
            out.villagerLevel = cached.villagerLevel;
            // Every save restamps all written entries, loaded ones included, so age counts from
            // the latest save.
            out.savedAtMillis = now;
            stored.add(out);
            // The same bound as the cache, so a full cache is written whole.
            if (stored.size() >= MAX_STORED) {
                break;
            }
        }
        // null makes write delete the file, not leave an empty list behind.
        return stored.isEmpty() ? null : GSON.toJson(stored);
    }

    /** A null snapshot removes the file rather than writing an empty one. */
    private static void write(Path file, @Nullable String json) {
        try {
            Files.createDirectories(file.getParent());
            if (json == null) {
                Files.deleteIfExists(file);
            } else {
                Files.writeString(file, json);
            }
        } catch (IOException e) {
            Vlt.LOGGER.warn("Could not write {}", file, e);
        }
    }

    private @Nullable Path file() {
        // worldId goes into the file name as given; sanitize is what makes an id fit for that.
        return worldId == null ? null : directory.resolve(worldId + ".json");
    }

    /** A world id becomes part of a filename, so anything not filesystem-safe is replaced. */
    public static String sanitize(String worldId) {
        // "My World!" becomes "my_world_". Ids differing only in case map to the same file.
        String clean = worldId.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9._-]", "_");
        if (clean.length() > 64) {
            // Keep distinct ids distinct after truncation.
            clean = clean.substring(0, 64) + "_" + Integer.toHexString(worldId.hashCode());
        }
        // An empty id gets a fixed name, never a bare ".json".
        return clean.isEmpty() ? "world" : clean;
    }
}
