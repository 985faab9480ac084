/*
 * Holds the mod id and the shared logger that the trade store uses for read failures, write
 * failures and load counts.
 */
package net.veltelin;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Vlt {

    public static final String MOD_ID = "vlt";

    public static final Logger LOGGER = LoggerFactory.getLogger("Visible Librarian Trades");

    private Vlt() {
    }
}
