/*
 * Plays whole sessions end to end. Each test writes a world description to a temporary JSON file,
 * starts one session through Launch.run with a loader and a run mode, and searches the printed
 * lines for what the mod did: lectern labels with their colours, packets sent, screens, toasts and
 * files. Printed lines carry a "[tick N]" prefix, so several checks pin the tick of an event by
 * including it in the searched text. In "remote" mode the server runs without the mod, so the
 * client must probe villagers itself. ServerJobsTest reuses the static helpers.
 */
package net.veltelin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import host.boot.Launch;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One session a job, played by the example start with the built jar and its mixins, as a player runs it. */
class JobsTest {
    /**
     * Fixed villager UUIDs, written into the world JSON and searched for in the expected packet
     * and trade lines.
     */
    private static final String A = "00000000-0000-0000-0000-00000000000a";
    private static final String B = "00000000-0000-0000-0000-00000000000b";
    /** Librarian A sells Mending at lectern 2,64,1; librarian B sells Sharpness V at lectern 2,64,-3. */
    private static final String VILLAGE = """
            "lecterns": [[2, 64, 1], [2, 64, -3]],
            "villagers": [
              {"uuid": "%s", "pos": [2.5, 64, 0.5], "book": {"id": "mending", "level": 1} %%s},
              {"uuid": "%s", "pos": [1.5, 64, -2.5], "level": 2, "book": {"id": "sharpness", "level": 5}}]
            """.formatted(A, B);
    /**
     * Expected label for villager A's lectern: Mending's maximum level is 1, so level 1 counts as
     * maxed and is drawn gold with no numeral.
     */
    static final String MENDING = "lectern 2,64,1 label: \"Mending\" color #ffffaa00";

    @TempDir
    Path dir;

    private List<String> play(String loader, String run, String world, String... more) throws Exception {
        return play(dir, loader, run, world, more);
    }

    /**
     * Wraps the members in braces to form the world file, points --gamedir at dir/game so the
     * mod's config lands in the temp dir, and appends extra arguments such as --lang de_de after
     * the fixed ones. Calling it twice with the same dir plays a second session over the first
     * one's files.
     */
    static List<String> play(Path dir, String loader, String run, String world, String... more) throws Exception {
        Path file = dir.resolve("world.json");
        Files.writeString(file, "{" + world + "}");
        String[] args = {"--loader", loader, "--run", run, "--world", file.toString(), "--gamedir", dir.resolve("game").toString()};
        String[] all = java.util.stream.Stream.concat(java.util.Arrays.stream(args), java.util.Arrays.stream(more)).toArray(String[]::new);
        return Launch.run(all);
    }

    /**
     * VILLAGE was formatted once with the two UUIDs, which turned its escaped %%s into a plain %s
     * inside villager A's object. This call fills that slot with villagerA, so "" leaves A as
     * written and ", \"silent\": true" adds a field to A alone; events is the inside of the events
     * array.
     */
    static String world(int ticks, String villagerA, String events) {
        return "\"ticks\": " + ticks + ", " + VILLAGE.formatted(villagerA) + ", \"events\": [" + events + "]";
    }

    /**
     * A substring test, so an expected text that starts with "[tick 1] " matches only a line
     * printed in that tick.
     */
    static boolean has(List<String> lines, String text) {
        return lines.stream().anyMatch(line -> line.contains(text));
    }

    private static long count(List<String> lines, String text) {
        return lines.stream().filter(line -> line.contains(text)).count();
    }

    @Test
    void fabricClientStartsAndDrawsRelayedTrades() throws Exception {
        List<String> lines = play("fabric", "singleplayer", world(5, "", ""));
        assertTrue(has(lines, "[VLT-READY] toggle keybind registered"));
        assertTrue(has(lines, "client received Hello[protocol=1, sendsTrades=true]"));
        assertTrue(has(lines, MENDING));
        assertTrue(has(lines, "lectern 2,64,-3 label: \"Sharpness V\" color #ffffaa00"));
        assertFalse(has(lines, "client sent ServerboundInteractPacket"), "the relay makes probing needless");
    }

    @Test
    void neoForgeClientStarts() throws Exception {
        assertTrue(has(play("neoforge", "remote-modded", world(5, "", "")), MENDING));
    }

    @Test
    void probeReadsTheTradeBehindAHiddenScreenAndClosesIt() throws Exception {
        // With the server unmodded, the probe must interact with villager A itself; the merchant
        // screen this opens is kept hidden and then closed by its container id.
        List<String> lines = play("fabric", "remote", world(20, "", ""));
        assertTrue(has(lines, "screen hidden: merchant #1"));
        assertTrue(has(lines, "client sent ServerboundContainerClosePacket[containerId=1]"));
        assertTrue(has(lines, MENDING));
        assertFalse(has(lines, "screen shown"));
    }

    @Test
    void probeOfASilentVillagerTimesOutAndBacksOff() throws Exception {
        List<String> lines = play("fabric", "remote", "\"ticks\": 130, \"lecterns\": [[2, 64, 1]], \"villagers\": [{\"uuid\": \"" + A
                + "\", \"pos\": [2.5, 64, 0.5], \"silent\": true, \"book\": {\"id\": \"mending\", \"level\": 1}}]");
        // sent at tick 1, written off once its 60 ticks are past, retried 40 ticks later.
        assertEquals(2, count(lines, "client sent ServerboundInteractPacket"));
        // Timeline: the probe goes out at tick 1 and its 60 ticks are past at tick 62; the first
        // backoff of 40 ticks then gives 62 + 40 = 102. A further retry would need another 60-tick
        // wait, ending beyond tick 130, so the count stays at two.
        assertTrue(has(lines, "[tick 102] client sent ServerboundInteractPacket"));
        // A silent villager never sends offers, so no label of any kind appears.
        assertFalse(has(lines, "label: \""));
    }

    @Test
    void noProbeForBabiesOtherProfessionsVillagersWithoutLecternOrUnsafeHands() throws Exception {
        String others = "\"ticks\": 30, \"lecterns\": [[9, 64, 9]], \"villagers\": ["
                + "{\"uuid\": \"" + A + "\", \"pos\": [2.5, 64, 0.5], \"baby\": true, \"book\": null},"
                + "{\"uuid\": \"" + B + "\", \"pos\": [1.5, 64, -1.5], \"book\": null}]";
        assertFalse(has(play("fabric", "remote", others), "ServerboundInteractPacket"), "no lectern near, or a baby");
        String farmer = "\"ticks\": 30, \"lecterns\": [[2, 64, 1]], \"villagers\": [{\"uuid\": \"" + A
                + "\", \"pos\": [2.5, 64, 0.5], \"profession\": \"farmer\", \"book\": null}]";
        assertFalse(has(play("fabric", "remote", farmer), "ServerboundInteractPacket"));
        String leads = "\"player\": {\"pos\": [0, 64, 0], \"hand\": \"lead\", \"offhand\": \"villager_spawn_egg\"}, " + world(30, "", "");
        assertFalse(has(play("fabric", "remote", leads), "ServerboundInteractPacket"));
    }

    @Test
    void theProbeWaitsWhileTheScreenIsOpenAndThePlayersOwnScreenIsCredited() throws Exception {
        List<String> lines = play("fabric", "remote", world(60,
                "", "{\"tick\": 1, \"interact\": \"" + A + "\"}, {\"tick\": 40, \"close\": true}"));
        assertTrue(has(lines, "screen shown: merchant #1"));
        assertTrue(has(lines, "[tick 1] " + MENDING), "credited from the player's own screen");
        // One packet is the player's own at tick 1; the other is the probe's for villager B, which
        // has to wait until tick 40, when the screen closes.
        assertEquals(2, count(lines, "client sent ServerboundInteractPacket"));
        assertTrue(has(lines, "[tick 40] client sent ServerboundInteractPacket[entityId=2"), "no probe while the screen is open");
        assertTrue(has(lines, "lectern 2,64,-3 label: \"Sharpness V\""), "probed once the screen closed");
    }

    @Test
    void aCompletedTradeInvalidatesTheEntryAndTheLibrarianIsProbedAgain() throws Exception {
        List<String> lines = play("fabric", "remote", world(60, "",
                "{\"tick\": 30, \"villager\": \"" + A + "\", \"trade\": true, \"book\": {\"id\": \"efficiency\", \"level\": 3}}"));
        // At tick 30 villager A trades and now sells Efficiency III; Efficiency goes to level 5,
        // so level 3 is not maxed and the label is white.
        assertTrue(has(lines, "lectern 2,64,1 label: \"Efficiency III\" color #ffffffff"));
    }

    @Test
    void labelsShowBookshelfTruncateAndTintOnlyMaxedLevels() throws Exception {
        List<String> lines = play("fabric", "singleplayer", world(45, "",
                "{\"tick\": 2, \"villager\": \"" + A + "\", \"book\": {\"id\": \"projectile_protection\", \"level\": 3}},"
                        + "{\"tick\": 2, \"villager\": \"" + B + "\", \"book\": null}"));
        // The 21-character name is cut to its first 12 characters plus "..", and " III" is
        // appended; level 3 of a maximum of 4 stays white.
        assertTrue(has(lines, "lectern 2,64,1 label: \"Projectile P.. III\" color #ffffffff"));
        assertTrue(has(lines, "lectern 2,64,-3 label: \"Bookshelf\" color #ffffffff"));
    }

    @Test
    void theToggleKeyFlipsAndSavesTheSettingClearsLabelsAndShowsAToast() throws Exception {
        List<String> lines = play("fabric", "singleplayer", world(20, "", "{\"tick\": 10, \"key\": \"key.vlt.toggle\"}"));
        assertTrue(has(lines, "[tick 10] toast: Visible Librarian Trades / Trades hidden"));
        assertTrue(has(lines, "[tick 10] lectern 2,64,1 label: none"));
        // The toggle saved the setting to this file, which no longer holds true.
        assertFalse(Files.readString(dir.resolve("game/config/vlt.json")).contains("true"));
        assertFalse(has(play("fabric", "singleplayer", world(5, "", "")), "label: \""), "off stays off on the next start");
    }

    @Test
    void aCorruptConfigFallsBackToTheDefaults() throws Exception {
        Files.createDirectories(dir.resolve("game/config"));
        Files.writeString(dir.resolve("game/config/vlt.json"), "{ not json");
        assertTrue(has(play("fabric", "singleplayer", world(5, "", "")), MENDING));
    }

    @Test
    void tradesAreSavedPeriodicallyAndOnLeavingAndLoadedOnTheNextJoinInTheSameLanguage() throws Exception {
        // 1210 ticks give the periodic save time to run. The regex accepts, in any tick from 1200
        // to 1299, a write of the file named after the default server address that contains
        // Mending.
        List<String> first = play("fabric", "remote", world(1210, "", ""));
        assertTrue(first.stream().anyMatch(l -> l.matches("\\[tick 12\\d\\d] file written: .*server-server.invalid.json.*Mending.*")));
        String silent = world(5, ", \"silent\": true", "");
        assertTrue(has(play("fabric", "remote", silent), "[tick 1] " + MENDING), "loaded, not probed");
        assertFalse(has(play("fabric", "remote", silent, "--lang", "de_de"), MENDING), "names kept in another language are left out");
    }

    @Test
    void theRelaySendsOnlyChangesAndCanBeSwitchedOff() throws Exception {
        // At tick 50 villager A becomes a farmer; at tick 100 the relay is switched off through a
        // reflective call of setEnabled(false).
        List<String> lines = play("fabric", "singleplayer", world(130, "",
                "{\"tick\": 50, \"villager\": \"" + A + "\", \"profession\": \"farmer\"},"
                        + "{\"tick\": 100, \"call\": \"net.veltelin.fabric.VltFabricServer.setEnabled\", \"value\": false}"));
        assertEquals(2, count(lines, "librarian=true"), "unchanged villagers are not sent again");
        assertTrue(has(lines, "[tick 80] client received Trades[trades=[Trade[villager=" + A + ", librarian=false"));
        assertTrue(has(lines, "lectern 2,64,1 label: none"), "a non-librarian is forgotten");
        assertTrue(has(lines, "client received Hello[protocol=1, sendsTrades=false]"));
        assertTrue(has(lines, "[tick 100] lectern 2,64,-3 label: none"), "relayed trades are dropped when the relay stops");
        assertTrue(has(lines, "[tick 100] client sent ServerboundInteractPacket"), "and the probe asks again");
    }

    @Test
    void aThrowingHookTurnsTheModOffOnceAndTheGameGoesOn() throws Exception {
        // The book's enchantment id is not in the registry, so reading this villager's offers
        // fails inside the mod's guarded code.
        String unbound = "\"ticks\": 30, \"lecterns\": [[2, 64, 1]], \"villagers\": [{\"uuid\": \"" + A
                + "\", \"pos\": [2.5, 64, 0.5], \"book\": {\"id\": \"datapack:lost\", \"level\": 1}}]";
        List<String> lines = play("fabric", "remote", unbound);
        assertEquals(1, count(lines, "failed in reading merchant offers and turned itself off"));
        assertEquals(1, count(lines, "client sent ServerboundInteractPacket"), "off for the rest of the session");
        assertTrue(has(lines, "[tick 31] left the world"));
    }

    @Test
    void rememberedVillagersThatChangeLevelAreForgottenAndProbedAgain() throws Exception {
        List<String> lines = play("fabric", "remote", world(80, "", "{\"tick\": 30, \"villager\": \"" + A + "\", \"level\": 3}"));
        // Somewhere in ticks 30 to 49 the lectern loses its label; the probe then reads Mending
        // again, so the Mending label line appears twice.
        assertTrue(lines.stream().anyMatch(l -> l.matches("\\[tick (3\\d|4\\d)] lectern 2,64,1 label: none")));
        assertEquals(2, count(lines, "label: \"Mending\""));
    }
}
