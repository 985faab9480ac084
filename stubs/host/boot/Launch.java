/*
 * The example start, standing in for a mod loader: reads each mod jar's metadata (fabric.mod.json or
 * META-INF/neoforge.mods.toml), sets up the real Mixin library with the jar's mixin config, and plays a
 * session of the stand-in game (host.Session) with the mods loaded the way a player drops them into the
 * mods folder.
 *
 * Options: --loader fabric|neoforge, --run singleplayer|remote|remote-modded|dedicated, --world FILE,
 * --gamedir DIR (config in DIR/config), --mods DIR (default target), --lang CODE (default en_us).
 */
package host.boot;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launch {
    private static boolean mixinStarted;

    private Launch() {
    }

    public static void main(String[] args) throws Exception {
        run(args);
    }

    /** Plays one session and returns what it printed. */
    @SuppressWarnings("unchecked")
    public static synchronized List<String> run(String... args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        Map<String, String> options = new HashMap<>(Map.of("loader", "fabric", "run", "singleplayer", "mods", "target",
                "gamedir", "run", "lang", "en_us"));
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        List<Path> mods;
        try (Stream<Path> files = Files.list(Path.of(options.get("mods")))) {
            mods = files.filter(p -> p.toString().endsWith(".jar")).sorted().toList();
        }
        List<String> configs = new ArrayList<>();
        for (Path mod : mods) {
            readMetadata(mod, options, configs);
        }
        GameLoader loader = new GameLoader(mods, Launch.class.getClassLoader());
        GameLoader.current = loader;
        startMixin(options.get("run").equals("dedicated") ? "SERVER" : "CLIENT", configs);
        Class<?> session = loader.loadClass("host.Session");
        Method play = session.getMethod("play", Map.class);
        return (List<String>) play.invoke(null, options);
    }

    private static void readMetadata(Path mod, Map<String, String> options, List<String> configs) throws IOException {
        try (JarFile jar = new JarFile(mod.toFile())) {
            if (options.get("loader").equals("fabric")) {
                var entry = jar.getEntry("fabric.mod.json");
                if (entry == null) {
                    return;
                }
                JsonObject meta = JsonParser.parseReader(new InputStreamReader(jar.getInputStream(entry), StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject entrypoints = meta.getAsJsonObject("entrypoints");
                // Only the first "main" and the first "client" entrypoint are kept, and a jar
                // lacking either array fails here, whereas Fabric Loader treats entrypoints as
                // optional and calls every one listed.
                options.put("main", entrypoints.getAsJsonArray("main").get(0).getAsString());
                options.put("client", entrypoints.getAsJsonArray("client").get(0).getAsString());
                // Each mixins entry is read as a string; Fabric Loader also accepts an object
                // naming a config and an environment, which getAsString would reject.
                meta.getAsJsonArray("mixins").forEach(config -> configs.add(config.getAsString()));
                return;
            }
            var entry = jar.getEntry("META-INF/neoforge.mods.toml");
            if (entry == null) {
                return;
            }
            String toml = new String(jar.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
            Matcher config = Pattern.compile("(?m)^config\\s*=\\s*\"([^\"]+)\"").matcher(toml);
            while (config.find()) {
                configs.add(config.group(1));
            }
            Matcher modId = Pattern.compile("(?m)^modId\\s*=\\s*\"([^\"]+)\"").matcher(toml);
            // Only the first modId line is read, whereas NeoForge reads every [[mods]] entry a
            // mods.toml lists.
            String id = modId.find() ? modId.group(1) : "";
            // The @Mod class is found by scanning the jar's classes, without loading them.
            for (var e = jar.entries(); e.hasMoreElements(); ) {
                var file = e.nextElement();
                if (file.getName().endsWith(".class") && id.equals(modAnnotation(jar.getInputStream(file).readAllBytes()))) {
                    // options holds a single main, client and mod class, so a later jar in sorted
                    // order overwrites an earlier jar's, unlike real loaders, which initialize
                    // every mod they find.
                    options.put("mod", file.getName().replace(".class", "").replace('/', '.'));
                }
            }
        }
    }

    private static String modAnnotation(byte[] bytes) {
        String[] value = new String[1];
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                return !descriptor.equals("Lnet/neoforged/fml/common/Mod;") ? null : new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object v) {
                        value[0] = String.valueOf(v);
                    }
                };
            }
        }, ClassReader.SKIP_CODE);
        return value[0];
    }

    private static void startMixin(String side, List<String> configs) throws Exception {
        if (mixinStarted) {
            return;
        }
        mixinStarted = true;
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.valueOf(side));
        configs.forEach(Mixins::addConfiguration);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
    }
}
