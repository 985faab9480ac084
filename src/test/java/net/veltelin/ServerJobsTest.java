/*
 * Plays dedicated-server sessions through JobsTest's helpers. No client runs, so the checks look
 * at what the simulated player receives, the Hello and Trades payloads, and at a system property
 * that starts the server with its relay off.
 */
package net.veltelin;

import static net.veltelin.JobsTest.has;
import static net.veltelin.JobsTest.play;
import static net.veltelin.JobsTest.world;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The dedicated server's jobs, in a JVM of their own since Mixin takes the server side. */
class ServerJobsTest {
    @TempDir
    Path dir;

    @Test
    void fabricDedicatedServerGreetsAndSendsTradesToAPlayerWithTheChannel() throws Exception {
        List<String> lines = play(dir, "fabric", "dedicated", world(2, "", ""));
        assertTrue(has(lines, "player received Hello[protocol=1, sendsTrades=true]"));
        // The trade payload names the enchantment by its id and carries the level.
        assertTrue(has(lines, "enchantment=Optional[minecraft:mending], level=1"));
    }

    @Test
    void neoForgeDedicatedServerGreets() throws Exception {
        assertTrue(has(play(dir, "neoforge", "dedicated", world(2, "", "")), "player received Hello[protocol=1, sendsTrades=true]"));
    }

    @Test
    void theRelayIsOffWhenTheServerIsStartedWithItOff() throws Exception {
        // Set before the session and cleared in finally, so the property cannot reach later
        // sessions in this JVM.
        System.setProperty("vlt.server", "false");
        try {
            // Not even the Hello greeting reaches the player.
            assertFalse(has(play(dir, "neoforge", "dedicated", world(45, "", "")), "player received"));
        } finally {
            System.clearProperty("vlt.server");
        }
    }
}
