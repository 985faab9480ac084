/*
 * Holds the mod's client state for one session. The config, trade cache, probe and lectern labels
 * are static singletons that are created once and shared. The trade store is created by init and
 * pointed at a world on each join. Loader hooks call init first, then onJoin, then clientTick
 * every tick, and onDisconnect when leaving. Join and disconnect both clear the labels and reset
 * the probe, so nothing carries over from one connection to the next. Periodic saving counts the
 * probe's own ticks, not wall-clock time.
 */
package net.veltelin;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * Everything the mod keeps while a world is loaded, and the shared part of
 * the loaders' entry points. The loader classes translate to their own
 * event API and end up here.
 */
public final class VltClient {
    /**
     * One shared id, so each toggle updates the toast already on screen instead of stacking a new
     * one.
     */
    private static final SystemToast.SystemToastId TOGGLE_TOAST = new SystemToast.SystemToastId();

    /** How often the trades are written down while playing, in ticks. */
    private static final int SAVE_INTERVAL_TICKS = 1200;

    private static final VltConfig CONFIG = new VltConfig();
    private static final TradeCache CACHE = new TradeCache();
    /**
     * The probe and the labels are given the same cache and config instances, so they share one
     * view of the trades.
     */
    private static final TradeProbe PROBE = new TradeProbe(CACHE, CONFIG);
    private static final LecternLabels LABELS = new LecternLabels(CACHE, CONFIG);

    /**
     * Null until init runs; every use checks for null first.
     */
    private static @Nullable TradeStore store;
    /**
     * The probe tick at or after which the next periodic save is due; it is set one interval ahead
     * on each join and after each save.
     */
    private static long nextSaveTick;
    /**
     * Compared by identity with client.level to notice when the level changes.
     */
    private static @Nullable Object lastLevel;

    /** How many labels were extracted this session. */
    private static int labelsExtracted;

    private VltClient() {
    }

    public static int labelsExtracted() {
        return labelsExtracted;
    }

    public static void onLabelExtracted() {
        labelsExtracted++;
    }

    public static TradeCache cache() {
        return CACHE;
    }

    public static TradeProbe probe() {
        return PROBE;
    }

    public static LecternLabels labels() {
        return LABELS;
    }

    public static VltConfig config() {
        return CONFIG;
    }

    public static boolean isEnabled() {
        return CONFIG.enabled;
    }

    /** Called once when the mod is loaded. */
    public static void init(Path configDirectory) {
        // The config is loaded before the store is built, and both files sit in the same
        // directory.
        CONFIG.load(configDirectory.resolve("vlt.json"));
        store = new TradeStore(configDirectory.resolve("vlt-trades"));
    }

    /** A client tick has happened; drives probing, caching and saving. */
    public static void clientTick(Minecraft client) {
        // Ticks outside a world do nothing, including saving.
        if (client.level == null) {
            return;
        }
        if (lastLevel != client.level) {
            // Labels belong to one level, drop them when the world changes.
            lastLevel = client.level;
            LABELS.clear();
        }
        PROBE.clientTick(client);
        // Nothing is saved until a world id is set, so a join that resolves no id never triggers a
        // periodic write. For example, a join at probe tick 500 sets nextSaveTick to 1700; the
        // first save happens at tick 1700, and the next is then due at 2900.
        if (store != null && store.worldId() != null && PROBE.tick() >= nextSaveTick) {
            nextSaveTick = PROBE.tick() + SAVE_INTERVAL_TICKS;
            store.save(CACHE);
        }
    }

    /** Called when a world has been joined. */
    public static void onJoin(Minecraft client) {
        LABELS.clear();
        lastLevel = null;
        // Decide again what this connection provides, based on the greeting it sends.
        PROBE.setServerProvidesTrades(false);
        PROBE.reset();
        if (store != null) {
            // worldId can return null, which leaves the store without a world and turns off
            // periodic saves in clientTick.
            store.setWorld(worldId(client));
            store.setLanguage(client.getLanguageManager().getSelected());
            // The cache is loaded with the probe tick read after reset, and the save schedule then
            // starts from that same tick.
            store.load(CACHE, PROBE.tick());
            nextSaveTick = PROBE.tick() + SAVE_INTERVAL_TICKS;
        }
    }

    /** Called when leaving the current world, by any way back to the menu. */
    public static void onDisconnect() {
        if (store != null) {
            // saveNow runs before setWorld(null), so the final write still has the world being
            // left.
            store.saveNow(CACHE);
            store.setWorld(null);
        }
        LABELS.clear();
        lastLevel = null;
        PROBE.setServerProvidesTrades(false);
        PROBE.reset();
    }

    /** Receives one trade as the server sent it. */
    public static void onServerTrade(UUID villager, @Nullable BookTrade trade) {
        PROBE.onServerTrade(villager, trade);
    }

    public static void toggle(Minecraft client) {
        CONFIG.enabled = !CONFIG.enabled;
        CONFIG.save();
        // Clearing the labels leaves none that were made under the previous setting.
        LABELS.clear();
        Component title = Component.translatable("toast.vlt.title");
        Component body = Component.translatable(CONFIG.enabled ? "toast.vlt.enabled" : "toast.vlt.disabled");
        SystemToast.addOrUpdate(client.gui.toastManager(), TOGGLE_TOAST, title, body);
    }

    /** Where the trades are saved: per world in singleplayer, per server on multiplayer. */
    private static @Nullable String worldId(Minecraft client) {
        // The singleplayer check comes first, so an integrated server's level name takes priority.
        // A level named Farm is keyed from the sanitized string world-Farm.
        if (client.hasSingleplayerServer() && client.getSingleplayerServer() != null) {
            return TradeStore.sanitize("world-" + client.getSingleplayerServer().getWorldData().getLevelName());
        }
        ServerData server = client.getCurrentServer();
        // With neither an integrated server nor server data, there is no id and nothing is stored.
        return server == null ? null : TradeStore.sanitize("server-" + server.ip);
    }
}
