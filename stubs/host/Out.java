/* Part of the example start (not the game): what the session prints, tick by tick, kept for its caller. */
package host;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public final class Out {
    public static final List<String> LINES = new ArrayList<>();
    public static long tick;

    private Out() {
    }

    public static void line(String text) {
        System.out.println("[tick " + tick + "] " + text);
    }

    /** Keeps every line printed to standard output, the mod's log lines included, until the returned stream is restored. */
    static PrintStream capture() {
        PrintStream original = System.out;
        System.setOut(new PrintStream(original, true) {
            @Override
            public void println(String line) {
                LINES.add(line);
                super.println(line);
            }
        });
        return original;
    }
}
