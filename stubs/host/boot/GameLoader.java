/*
 * Part of the example start: loads the stand-in game and the mods' jars child-first, passing every class
 * through the Mixin transformer, as a loader does.
 */
package host.boot;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;

final class GameLoader extends ClassLoader {
    private static final String[] GAME = {"net.minecraft.", "com.mojang.", "net.fabricmc.api.", "net.fabricmc.fabric.",
            "net.fabricmc.loader.api.", "net.neoforged.neoforge.", "net.neoforged.fml.", "net.neoforged.api.", "host."};

    /** The loader of the session now running; Mixin reads class bytes and resources through it. */
    static GameLoader current;

    private final List<Path> mods;
    private final List<JarFile> jars = new ArrayList<>();

    GameLoader(List<Path> mods, ClassLoader parent) throws IOException {
        super(parent);
        this.mods = mods;
        for (Path mod : mods) {
            jars.add(new JarFile(mod.toFile()));
        }
    }

    private static boolean fromMods(String name) {
        return !name.startsWith("net.minecraft.") && !name.startsWith("com.mojang.") && !name.startsWith("net.fabricmc.")
                && !name.startsWith("net.neoforged.") && !name.startsWith("host.") && !name.startsWith("java")
                && !name.startsWith("org.") && !name.startsWith("io.netty.") && !name.startsWith("com.google.");
    }

    private static boolean fromGame(String name) {
        if (name.startsWith("host.boot.")) {
            return false;
        }
        for (String prefix : GAME) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** A class's bytes: a mod's classes from the mods' jars alone, the game's from the game's path. */
    byte[] classBytes(String name) throws IOException {
        String file = name.replace('.', '/') + ".class";
        try (InputStream in = fromMods(name) ? modResource(file) : getParent().getResourceAsStream(file)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private InputStream modResource(String name) throws IOException {
        for (JarFile jar : jars) {
            var entry = jar.getEntry(name);
            if (entry != null) {
                return jar.getInputStream(entry);
            }
        }
        return null;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!fromMods(name) && !fromGame(name)) {
            // Only names outside the game's and the mods' prefixes reach the parent first. Game
            // and mod classes are defined here, child-first, which reverses the default
            // ClassLoader.loadClass: that one asks the parent before defining anything itself.
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                byte[] bytes;
                try {
                    bytes = classBytes(name);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                if (bytes == null) {
                    throw new ClassNotFoundException(name);
                }
                bytes = MixinService.transformer().transformClassBytes(name, name, bytes);
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            return loaded;
        }
    }

    @Override
    public URL getResource(String name) {
        for (int i = 0; i < jars.size(); i++) {
            if (jars.get(i).getEntry(name) != null) {
                try {
                    return new URL("jar:" + mods.get(i).toUri() + "!/" + name);
                } catch (MalformedURLException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        // The mods' jars are searched before the parent, and META-INF names never reach the parent
        // at all, whereas the default ClassLoader.getResource asks the parent first.
        return name.startsWith("META-INF/") ? null : getParent().getResource(name);
    }

    @Override
    public InputStream getResourceAsStream(String name) {
        try {
            InputStream in = modResource(name);
            return in != null || name.startsWith("META-INF/") ? in : getParent().getResourceAsStream(name);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
