/*
 * Stores the mod's only setting as pretty-printed JSON through Gson. load remembers the path, so
 * later save calls write back to the same file. save does nothing until load has run.
 */
package net.veltelin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jspecify.annotations.Nullable;

public final class VltConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Public, and read and flipped directly by VltClient.
     */
    public boolean enabled = true;

    /**
     * Marked transient so Gson leaves the path out of the JSON.
     */
    private transient @Nullable Path file;

    /** Reads the file, creates it with the defaults if needed. */
    public void load(Path file) {
        this.file = file;
        if (!Files.isRegularFile(file)) {
            save();
            return;
        }
        try {
            VltConfig read = GSON.fromJson(Files.readString(file), VltConfig.class);
            // Gson returns null for an empty file, in which case the current values stay as they
            // are.
            if (read != null) {
                this.enabled = read.enabled;
            }
        } catch (IOException | JsonSyntaxException e) {
            Vlt.LOGGER.warn("Could not read {}, using the defaults", file, e);
        }
    }

    public void save() {
        if (file == null) {
            return;
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(this));
        } catch (IOException e) {
            Vlt.LOGGER.warn("Could not write {}", file, e);
        }
    }
}
