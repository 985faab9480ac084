/*
 * Checks the rules the end-to-end jobs rest on, calling them directly without a session. The
 * checks cover label text, the trade cache's lifetimes, backoff, invalidation, forgetting and size
 * bound, the on-disk store, world-id file names, the VltSafety switch and the relay's batching.
 * Ticks are plain numbers passed in, so each timing rule is checked at its boundary tick and at
 * the tick before it.
 */
package net.veltelin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.veltelin.network.VltPayloads;
import net.veltelin.server.TradeBroadcaster;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on, called directly. */
class RulesTest {
    /**
     * new UUID(0, 10) and new UUID(0, 11) print as the ...0a and ...0b UUIDs of JobsTest; new
     * UUID(0, 12), used below, prints ending in -00000000000c.
     */
    private static final UUID A = new UUID(0, 10);
    private static final UUID B = new UUID(0, 11);
    /**
     * Name, level and maximum level; the Sharpness checks below show that a level at or above the
     * maximum counts as maxed.
     */
    private static final BookTrade MENDING = new BookTrade("Mending", 1, 1);

    @TempDir
    Path dir;

    @Test
    void labelsCutLongNamesAndNumberOnlyMultiLevelEnchantments() {
        assertEquals("Fifteen chars..", TradeLabel.truncate("Fifteen chars.."));
        // Fifteen characters pass unchanged; the 21-character name is cut to its first 12,
        // "Projectile P", plus "..", 14 characters in all.
        assertEquals("Projectile P..", TradeLabel.truncate("Projectile Protection"));
        assertEquals("", TradeLabel.truncate(null));
        // A maximum of 1 drops the numeral, and an empty numeral leaves the name alone.
        assertEquals("Mending", TradeLabel.format("Mending", 1, 1, "I"));
        assertEquals("Efficiency III", TradeLabel.format("Efficiency", 3, 5, "III"));
        assertEquals("Efficiency", TradeLabel.format("Efficiency", 3, 5, ""));
        assertEquals("enchantment.level.10", TradeLabel.levelKey(10));
        assertNull(TradeLabel.levelKey(0));
        assertNull(TradeLabel.levelKey(11));
        assertTrue(new BookTrade("Sharpness", 6, 5).isMaxed());
        assertFalse(new BookTrade("Sharpness", 4, 5).isMaxed());
    }

    @Test
    void aProbedTradeIsTrustedForFiveMinutesAndFailuresBackOffUpToAMinute() {
        TradeCache cache = new TradeCache();
        assertTrue(cache.isProbeDue(A, 0));
        // A null trade records "no book" at tick 100; it stays valid for 6000 ticks, so tick 6099
        // is not due and tick 6100 is.
        cache.recordTrade(A, null, 1, 100);
        assertTrue(cache.hasValue(A), "no book is a known answer");
        assertFalse(cache.isProbeDue(A, 6099));
        assertTrue(cache.isProbeDue(A, 6100));
        long tick = 0;
        // Each failure waits twice as long as the one before, starting at 40 ticks and held at
        // 1280 from the sixth failure on; a later real trade resets the count.
        for (long delay : new long[] {40, 80, 160, 320, 640, 1280, 1280}) {
            cache.recordFailure(B, tick);
            assertFalse(cache.isProbeDue(B, tick + delay - 1));
            assertTrue(cache.isProbeDue(B, tick + delay));
            tick += delay;
        }
        assertFalse(cache.hasValue(B));
        cache.recordTrade(B, MENDING, 1, tick);
        assertEquals(0, cache.get(B).failures);
    }

    @Test
    void invalidatingKeepsTheOldTradeButMakesItDueWhileServerTradesStay() {
        TradeCache cache = new TradeCache();
        cache.recordTrade(A, MENDING, 1, 0);
        cache.recordServerTrade(B, MENDING, 0);
        // Invalidation makes A due at once but keeps its old trade, while the relayed entry stays
        // fresh at any later tick.
        cache.invalidate(A, 10);
        cache.invalidate(B, 10);
        assertTrue(cache.isProbeDue(A, 10));
        assertEquals(MENDING, cache.get(A).trade);
        assertFalse(cache.isProbeDue(B, 1_000_000), "the server relays it");
        assertTrue(cache.isFresh(B, 1_000_000));
        cache.clearServerTrades();
        assertEquals(1, cache.size());
        assertTrue(cache.hasValue(A));
    }

    @Test
    void seenVillagersAreForgottenWhenNoLongerLibrariansOrAtAnotherKnownLevel() {
        TradeCache cache = new TradeCache();
        UUID unknown = new UUID(0, 12);
        cache.recordTrade(A, MENDING, 1, 0);
        cache.recordTrade(B, MENDING, 2, 0);
        cache.recordTrade(unknown, MENDING, TradeCache.UNKNOWN_LEVEL, 0);
        int version = cache.version();
        // A seen still a librarian at its recorded level 1, and the unknown-level entry seen at
        // any level, are both kept; a villager never recorded is not added, and the version does
        // not move.
        cache.recordSeen(A, true, 1);
        cache.recordSeen(unknown, true, 4);
        cache.recordSeen(new UUID(0, 13), true, 1);
        assertEquals(3, cache.size());
        assertEquals(version, cache.version());
        // A seen as a non-librarian, and B seen at level 3 instead of its recorded 2, are both
        // dropped.
        cache.recordSeen(A, false, 1);
        cache.recordSeen(B, true, 3);
        assertEquals(1, cache.size());
        assertTrue(cache.hasValue(unknown));
    }

    @Test
    void theCacheDropsTheLeastRecentlyUsedVillagerPastItsBound() {
        TradeCache cache = new TradeCache();
        for (int i = 0; i < TradeCache.MAX_ENTRIES; i++) {
            cache.recordTrade(new UUID(1, i), MENDING, 1, 0);
        }
        // Reading entry 0 marks it as used, so adding A evicts entry 1, now the least recently
        // used.
        cache.hasValue(new UUID(1, 0));
        cache.recordTrade(A, MENDING, 1, 0);
        assertEquals(TradeCache.MAX_ENTRIES, cache.size());
        assertTrue(cache.hasValue(new UUID(1, 0)), "just read");
        assertFalse(cache.hasValue(new UUID(1, 1)));
    }

    @Test
    void theStoreKeepsProbedTradesOfTheLast30DaysInTheSameLanguage() throws Exception {
        TradeCache cache = new TradeCache();
        cache.recordTrade(A, MENDING, 1, 0);
        cache.recordTrade(B, null, 2, 0);
        cache.recordServerTrade(new UUID(0, 12), MENDING, 0);
        TradeStore store = new TradeStore(dir);
        store.setLanguage("en_us");
        // Sanitising lowercases the name and turns both the space and the "!" into "_", giving
        // my_world_.json.
        store.setWorld(TradeStore.sanitize("My World!"));
        store.saveNow(cache);
        Path file = dir.resolve("my_world_.json");
        assertFalse(Files.readString(file).contains("-00000000000c"), "relayed trades are not stored");

        TradeCache loaded = new TradeCache();
        // Loaded at tick 500, A's lifetime runs from there: 500 + 6000 = 6500, so tick 6499 is not
        // yet due.
        store.load(loaded, 500);
        assertEquals(MENDING, loaded.get(A).trade);
        assertTrue(loaded.hasValue(B));
        assertFalse(loaded.isProbeDue(A, 6499), "a full lifetime from the load");

        TradeStore german = new TradeStore(dir);
        german.setLanguage("de_de");
        german.setWorld("my_world_");
        TradeCache other = new TradeCache();
        german.load(other, 0);
        // Only B, which has no book and so no name to translate, survives the change of language.
        assertEquals(Collections.singleton(B), other.entries().keySet(), "a name in another language is left out");

        // Dates the save 31 days back, past the 30-day limit, so nothing loads.
        Files.writeString(file, Files.readString(file).replaceAll("\"savedAtMillis\":\\d+", "\"savedAtMillis\":"
                + (System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000)));
        TradeCache old = new TradeCache();
        store.load(old, 0);
        assertEquals(0, old.size());

        // Saving an empty cache deletes the file, and loading broken JSON adds nothing without
        // throwing.
        store.saveNow(new TradeCache());
        assertFalse(Files.exists(file), "nothing to keep removes the file");
        Files.writeString(file, "[{ broken");
        store.load(old, 0);
        assertEquals(0, old.size());
    }

    @Test
    void worldIdsBecomeSafeDistinctFileNames() {
        assertEquals("world", TradeStore.sanitize(""));
        assertEquals("server-mc.example.org_25565", TradeStore.sanitize("server-mc.example.org:25565"));
        String longId = "a".repeat(70);
        // Long ids keep 64 characters and get "_" plus a suffix that tells apart ids sharing that
        // prefix.
        assertTrue(TradeStore.sanitize(longId).startsWith("a".repeat(64) + "_"));
        assertFalse(TradeStore.sanitize(longId).equals(TradeStore.sanitize(longId + "b")));
    }

    @Test
    void aFailureTurnsTheModOffUntilReset() {
        // VltSafety keeps its state across tests, so the test starts from a reset.
        VltSafety.reset();
        int[] calls = {0};
        VltSafety.run("test", () -> {
            throw new NoClassDefFoundError("missing");
        });
        assertTrue(VltSafety.isBroken());
        VltSafety.run("test", () -> calls[0]++);
        // While broken, get skips the supplier and returns the fallback 7, so calls stays 0; after
        // the reset the supplier runs, giving 1.
        assertEquals(7, VltSafety.get("test", () -> ++calls[0], 7));
        assertEquals(0, calls[0]);
        VltSafety.reset();
        assertEquals(1, VltSafety.get("test", () -> ++calls[0], 7));
    }

    @Test
    void tradesAreSentInBatchesThePayloadAccepts() {
        VltPayloads.Trade trade = new VltPayloads.Trade(A, true, Optional.empty(), 0);
        List<List<VltPayloads.Trade>> batches = TradeBroadcaster.batches(Collections.nCopies(600, trade));
        // 600 trades split into 256 + 256 + 88, and an empty list gives no batches.
        assertEquals(List.of(256, 256, 88), batches.stream().map(List::size).toList());
        assertTrue(TradeBroadcaster.batches(List.of()).isEmpty());
    }
}
