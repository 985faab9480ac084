/*
 * Acts as a process-wide off switch. After fail sets broken, run skips its action and get returns
 * its fallback without calling the supplier. This lasts until reset is called.
 */
package net.veltelin;

import java.util.function.Supplier;

/**
 * Keeps the mod's failures out of the game: when something throws, the mod
 * logs what it was doing once, turns itself off for the session, and lets
 * the game run.
 *
 * <p>{@link LinkageError} is caught as well, so a class that fails to load
 * turns the mod off instead of crashing.
 */
public final class VltSafety {
    /**
     * volatile, so a failure recorded on one thread is seen by calls on other threads.
     */
    private static volatile boolean broken;

    private VltSafety() {
    }

    public static boolean isBroken() {
        return broken;
    }

    /** Gives the mod another chance. */
    public static void reset() {
        broken = false;
    }

    /** Runs an entry point, isolating the mod if anything in it throws. */
    public static void run(String what, Runnable action) {
        if (broken) {
            return;
        }
        try {
            action.run();
        } catch (LinkageError | RuntimeException e) {
            fail(what, e);
        }
    }

    /** Runs an entry point that answers a question, isolating the mod if anything in it throws. */
    public static <T> T get(String what, Supplier<T> action, T fallback) {
        // For example, get("x", supplier, 0) after an earlier failure returns 0 without running
        // the supplier.
        if (broken) {
            return fallback;
        }
        try {
            return action.get();
        } catch (LinkageError | RuntimeException e) {
            fail(what, e);
            return fallback;
        }
    }

    private static void fail(String what, Throwable error) {
        // The flag is set before logging, so the mod stays off even if logging fails.
        broken = true;
        Vlt.LOGGER.error("Visible Librarian Trades failed in {} and turned itself off for this session. "
                + "Please report this at https://issues.example/visible-librarian-trades", what, error);
    }
}
