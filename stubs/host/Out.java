/* Part of the example start (not the game): where the stand-ins report what happened, per tick. */
package host;

import java.util.ArrayList;
import java.util.List;

public final class Out {
    public static final List<String> LINES = new ArrayList<>();
    public static long tick;

    private Out() {
    }

    public static void line(String text) {
        String line = "[tick " + tick + "] " + text;
        LINES.add(line);
        System.out.println(line);
    }
}
