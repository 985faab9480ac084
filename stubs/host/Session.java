/*
 * Part of the example start: the stand-in game playing one session from a world file, with the mods
 * loaded. It fires the loader events the mod listens to, answers the client's packets as a server does,
 * carries payloads as bytes both ways, draws the lecterns each frame and reports what changed.
 */
package host;

import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.LecternRenderer;
import net.minecraft.client.renderer.blockentity.state.LecternRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundMerchantOffersPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.WorldData;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class Session {
    /** The game's own strings that the mod reads, beside the mods' language files. */
    private static final Map<String, String> GAME_STRINGS = Map.ofEntries(Map.entry("block.minecraft.bookshelf", "Bookshelf"),
            Map.entry("enchantment.level.1", "I"), Map.entry("enchantment.level.2", "II"), Map.entry("enchantment.level.3", "III"),
            Map.entry("enchantment.level.4", "IV"), Map.entry("enchantment.level.5", "V"), Map.entry("enchantment.level.6", "VI"),
            Map.entry("enchantment.level.7", "VII"), Map.entry("enchantment.level.8", "VIII"), Map.entry("enchantment.level.9", "IX"),
            Map.entry("enchantment.level.10", "X"));
    /** The enchantment registry: id, name, maximum level. */
    private static final Object[][] ENCHANTMENTS = {{"mending", "Mending", 1}, {"sharpness", "Sharpness", 5},
            {"efficiency", "Efficiency", 5}, {"unbreaking", "Unbreaking", 3}, {"silk_touch", "Silk Touch", 1},
            {"fortune", "Fortune", 3}, {"protection", "Protection", 4}, {"feather_falling", "Feather Falling", 4},
            {"projectile_protection", "Projectile Protection", 4}};
    private static final Identifier[] MOD_CHANNELS = {Identifier.parse("vlt:hello"), Identifier.parse("vlt:trades")};

    private final Map<String, String> options;
    private final JsonObject world;
    private final boolean fabric;
    private final boolean client;
    /** Whether the server runs the mod: all runs but a remote server without it. */
    private final boolean serverModded;
    private final Path config;
    private final Registry<Enchantment> enchantments = new Registry<>();
    private final ClientLevel level;
    private final MinecraftServer server;
    private final Map<UUID, Villager> villagers = new LinkedHashMap<>();
    private final List<BlockPos> lecterns = new ArrayList<>();
    private final List<Map.Entry<Identifier, byte[]>> inbound = new ArrayList<>();
    private final Map<BlockPos, String> labels = new HashMap<>();
    private final Map<Path, String> files = new HashMap<>();
    private Minecraft minecraft;
    private ClientPacketListener listener;
    private ServerPlayer serverPlayer;
    private int containerIds;

    private Session(Map<String, String> options, JsonObject world) {
        this.options = options;
        this.world = world;
        fabric = options.get("loader").equals("fabric");
        client = !options.get("run").equals("dedicated");
        serverModded = !options.get("run").equals("remote");
        config = Path.of(options.get("gamedir"), "config");
        RegistryAccess registries = new RegistryAccess();
        registries.add(Registries.ENCHANTMENT, enchantments);
        level = new ClientLevel(registries);
        server = new MinecraftServer(new WorldData(text(world, "levelName", "New World")));
    }

    /** Plays the session the options name and returns every line it printed. */
    public static List<String> play(Map<String, String> options) throws Exception {
        PrintStream original = Out.capture();
        try {
            new Session(options, JsonParser.parseString(Files.readString(Path.of(options.get("world")))).getAsJsonObject()).run();
        } finally {
            System.setOut(original);
        }
        return List.copyOf(Out.LINES);
    }

    private void run() throws Exception {
        loadLanguage();
        for (Object[] e : ENCHANTMENTS) {
            enchantments.register(ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse((String) e[0])),
                    new Enchantment(Component.translatable("enchantment.minecraft." + e[0]), (Integer) e[2]));
        }
        for (JsonElement pos : array(world, "lecterns")) {
            BlockPos at = blockPos(pos.getAsJsonArray());
            lecterns.add(at);
            level.blocks.put(at, Blocks.LECTERN.defaultBlockState());
        }
        for (JsonElement element : array(world, "villagers")) {
            JsonObject v = element.getAsJsonObject();
            Villager villager = new Villager(level, UUID.fromString(v.get("uuid").getAsString()), vec(v.getAsJsonArray("pos")),
                    new VillagerData(profession(text(v, "profession", "librarian")), v.has("level") ? v.get("level").getAsInt() : 1));
            villager.baby = v.has("baby") && v.get("baby").getAsBoolean();
            setBook(villager, v.get("book"));
            villagers.put(villager.getUUID(), villager);
            level.entities.add(villager);
        }
        if (client) {
            minecraft = new Minecraft(options.get("lang"));
        }
        FabricLoader.getInstance().configDir = config;
        FMLPaths.CONFIGDIR.set(config);
        startMods();
        join();
        int ticks = world.has("ticks") ? world.get("ticks").getAsInt() : 200;
        for (int t = 1; t <= ticks; t++) {
            Out.tick = t;
            tick(t);
        }
        Out.tick = ticks + 1;
        leave();
        reportFiles();
    }

    private void loadLanguage() throws Exception {
        Map<String, String> strings = new HashMap<>(GAME_STRINGS);
        for (Object[] e : ENCHANTMENTS) {
            strings.put("enchantment.minecraft." + e[0], (String) e[1]);
        }
        var in = Session.class.getClassLoader().getResourceAsStream("assets/vlt/lang/en_us.json");
        if (in != null) {
            strings.putAll(new Gson().<Map<String, String>>fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() {}.getType()));
        }
        Language.getInstance().putAll(strings);
    }

    private void startMods() throws Exception {
        ClassLoader loader = Session.class.getClassLoader();
        if (fabric) {
            ((ModInitializer) loader.loadClass(options.get("main")).getConstructor().newInstance()).onInitialize();
            if (client) {
                ((ClientModInitializer) loader.loadClass(options.get("client")).getConstructor().newInstance()).onInitializeClient();
            }
        } else {
            IEventBus modBus = BusBuilder.builder().build();
            loader.loadClass(options.get("mod")).getConstructor(IEventBus.class, Dist.class)
                    .newInstance(modBus, client ? Dist.CLIENT : Dist.DEDICATED_SERVER);
            modBus.post(new RegisterPayloadHandlersEvent());
            if (client) {
                modBus.post(new RegisterKeyMappingsEvent());
            }
        }
        Out.line("mods started: " + options.get("loader") + " " + options.get("run"));
    }

    private void join() throws ReflectiveOperationException {
        JsonObject p = world.has("player") ? world.getAsJsonObject("player") : new JsonObject();
        // Hashes the bare name into a UUID, unlike the game, which derives an offline player's
        // UUID from "OfflinePlayer:" followed by the name.
        UUID uuid = UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8));
        Vec3 pos = p.has("pos") ? vec(p.getAsJsonArray("pos")) : new Vec3(0, 64, 0);
        Set<Identifier> channels = client ? (fabric ? ClientPlayNetworking.channels() : NetworkRegistry.handledChannels())
                : (!p.has("channel") || p.get("channel").getAsBoolean() ? Set.of(MOD_CHANNELS) : Set.of());
        serverPlayer = new ServerPlayer(level, uuid, pos, "Player");
        serverPlayer.connection = new ServerGamePacketListenerImpl(serverPlayer, channels, (id, bytes) -> {
            Out.line("server sent " + bytes.length + " bytes on " + id);
            inbound.add(Map.entry(id, bytes));
        });
        if (client) {
            LocalPlayer player = new LocalPlayer(level, uuid, pos, "Player");
            if (p.has("look")) {
                player.look = vec(p.getAsJsonArray("look"));
            }
            player.hands.put(InteractionHand.MAIN_HAND, item(text(p, "hand", "air")));
            player.hands.put(InteractionHand.OFF_HAND, item(text(p, "offhand", "air")));
            minecraft.level = level;
            minecraft.player = player;
            listener = new ClientPacketListener(minecraft);
            minecraft.connection = listener;
            minecraft.gameMode = new MultiPlayerGameMode(listener);
            if (options.get("run").equals("singleplayer")) {
                minecraft.singleplayerServer = server;
            } else {
                minecraft.currentServer = new ServerData("Server", text(world, "server", "server.invalid"));
            }
        }
        if (serverModded) {
            post(() -> ServerLifecycleEvents.SERVER_STARTED.listeners().forEach(l -> l.onServer(server)), new ServerStartedEvent(server));
        }
        server.getPlayerList().getPlayers().add(serverPlayer);
        if (client) {
            // Passes null as the packet sender, where Fabric API hands its join listeners a real
            // sender.
            post(() -> ClientPlayConnectionEvents.JOIN.listeners().forEach(l -> l.onPlayReady(listener, null, minecraft)),
                    new ClientPlayerNetworkEvent.LoggingIn());
        }
        if (serverModded) {
            // Null again for the sender, unlike Fabric API, which supplies one to server join
            // listeners.
            post(() -> ServerPlayConnectionEvents.JOIN.listeners().forEach(l -> l.onPlayReady(serverPlayer.connection, null, server)),
                    new PlayerEvent.PlayerLoggedInEvent(serverPlayer));
            for (Villager villager : villagers.values()) {
                post(() -> EntityTrackingEvents.START_TRACKING.listeners().forEach(l -> l.onTracking(villager, serverPlayer)),
                        new PlayerEvent.StartTracking(serverPlayer, villager));
            }
        }
    }

    private void tick(int t) throws Exception {
        for (JsonElement element : array(world, "events")) {
            JsonObject event = element.getAsJsonObject();
            if (event.get("tick").getAsInt() == t) {
                apply(event);
            }
        }
        if (client) {
            answer();
        }
        if (serverModded) {
            post(() -> ServerTickEvents.END_SERVER_TICK.listeners().forEach(l -> l.onEndTick(server)), new ServerTickEvent.Post(server));
        }
        for (var payload : List.copyOf(inbound)) {
            Object decoded = !fabric ? NetworkRegistry.receive(payload.getKey(), payload.getValue())
                    : client ? ClientPlayNetworking.receive(payload.getKey(), payload.getValue(), minecraft)
                    : PayloadTypeRegistry.clientboundPlay().decode(payload.getKey(), payload.getValue());
            Out.line((client ? "client" : "player") + " received " + decoded);
        }
        inbound.clear();
        if (client) {
            post(() -> ClientTickEvents.END_CLIENT_TICK.listeners().forEach(l -> l.onEndTick(minecraft)), new ClientTickEvent.Post());
            render();
        }
        reportFiles();
    }

    private void apply(JsonObject event) throws Exception {
        if (event.has("key")) {
            String name = event.get("key").getAsString();
            KeyMapping.REGISTERED.stream().filter(k -> k.getName().equals(name)).forEach(KeyMapping::click);
            Out.line("key pressed: " + name);
        }
        if (event.has("call")) {
            String call = event.get("call").getAsString();
            int dot = call.lastIndexOf('.');
            boolean value = event.get("value").getAsBoolean();
            Session.class.getClassLoader().loadClass(call.substring(0, dot)).getMethod(call.substring(dot + 1), boolean.class).invoke(null, value);
            Out.line("called " + call + "(" + value + ")");
        }
        if (event.has("interact")) {
            Villager villager = villagers.get(UUID.fromString(event.get("interact").getAsString()));
            Out.line("player interacts with " + villager.getUUID());
            minecraft.gameMode.interact(minecraft.player, villager, new EntityHitResult(villager, villager.getBoundingBox().getCenter()), InteractionHand.MAIN_HAND);
        }
        if (event.has("close") && minecraft.player.containerMenu != null) {
            listener.send(new ServerboundContainerClosePacket(minecraft.player.containerMenu.containerId));
            minecraft.player.containerMenu = null;
            minecraft.gui.setScreen(null);
        }
        if (event.has("villager")) {
            Villager villager = villagers.get(UUID.fromString(event.get("villager").getAsString()));
            if (event.has("book")) {
                setBook(villager, event.get("book"));
            }
            villager.data = new VillagerData(event.has("profession") ? profession(event.get("profession").getAsString())
                    : villager.data.profession(), event.has("level") ? event.get("level").getAsInt() : villager.data.level());
            Out.line("villager " + villager.getUUID() + " is now " + villager.data.profession().unwrapKey().get().identifier()
                    + " level " + villager.data.level() + (event.has("book") ? ", selling " + event.get("book") : ""));
            if (event.has("trade") && client) {
                listener.handleEntityEvent(new ClientboundEntityEventPacket(villager.getId(), (byte) 14));
            }
        }
    }

    /** The server's side of the client's packets: a villager with offers opens its trade screen, unless it never answers. */
    private void answer() {
        List<Packet> packets = List.copyOf(listener.outbox);
        listener.outbox.clear();
        for (Packet packet : packets) {
            if (packet instanceof ServerboundInteractPacket interact && level.getEntity(interact.entityId()) instanceof Villager villager) {
                JsonObject v = array(world, "villagers").asList().stream().map(JsonElement::getAsJsonObject)
                        .filter(o -> o.get("uuid").getAsString().equals(villager.getUUID().toString())).findFirst().orElseThrow();
                if ((v.has("silent") && v.get("silent").getAsBoolean()) || villager.isBaby() || villager.getOffers().isEmpty()) {
                    Out.line("server: no answer from villager " + villager.getUUID());
                    continue;
                }
                // Container ids count up from 1 without ever wrapping, unlike the game's server
                // player, which cycles its counter through 1 to 100.
                int id = ++containerIds;
                listener.handleOpenScreen(new ClientboundOpenScreenPacket(id, MenuType.MERCHANT));
                if (minecraft.player.containerMenu == null || minecraft.player.containerMenu.containerId != id) {
                    Out.line("screen hidden: merchant #" + id);
                }
                listener.handleMerchantOffers(new ClientboundMerchantOffersPacket(id, List.copyOf(villager.getOffers()), villager.data.level()));
            } else if (packet instanceof ServerboundContainerClosePacket close) {
                Out.line("server closed container #" + close.containerId());
            }
        }
    }

    /** One frame: every lectern within 64 blocks is extracted and submitted; changed labels are reported. */
    private void render() {
        LecternRenderer renderer = new LecternRenderer();
        SubmitNodeCollector collector = new SubmitNodeCollector();
        for (BlockPos pos : lecterns) {
            if (Vec3.atCenterOf(pos).distanceToSqr(minecraft.player.position()) < 64 * 64) {
                LecternRenderState state = new LecternRenderState();
                renderer.extractRenderState(level, pos, state);
                renderer.submit(state, collector);
            }
        }
        for (BlockPos pos : lecterns) {
            String now = collector.texts.get(pos);
            if (!Objects.equals(now, labels.get(pos))) {
                Out.line("lectern " + pos.getX() + "," + pos.getY() + "," + pos.getZ() + " label: " + (now == null ? "none" : now));
                labels.put(pos, now);
            }
        }
    }

    private void leave() {
        if (client) {
            post(() -> ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(l -> l.onPlayDisconnect(listener, minecraft)),
                    new ClientPlayerNetworkEvent.LoggingOut());
        }
        if (serverModded) {
            for (Villager villager : villagers.values()) {
                post(() -> EntityTrackingEvents.STOP_TRACKING.listeners().forEach(l -> l.onTracking(villager, serverPlayer)),
                        new PlayerEvent.StopTracking(serverPlayer, villager));
            }
            post(() -> ServerPlayConnectionEvents.DISCONNECT.listeners().forEach(l -> l.onPlayDisconnect(serverPlayer.connection, server)),
                    new PlayerEvent.PlayerLoggedOutEvent(serverPlayer));
        }
        server.getPlayerList().getPlayers().remove(serverPlayer);
        if (serverModded) {
            post(() -> ServerLifecycleEvents.SERVER_STOPPED.listeners().forEach(l -> l.onServer(server)), new ServerStoppedEvent(server));
        }
        Out.line("left the world");
    }

    /** Fires an event the way the loader in use does. */
    private void post(Runnable fabricEvent, Event neoForgeEvent) {
        if (fabric) {
            fabricEvent.run();
        } else {
            NeoForge.EVENT_BUS.post(neoForgeEvent);
        }
    }

    /** Reports each file under the config directory that was written or deleted since the last look. */
    private void reportFiles() throws Exception {
        Map<Path, String> now = new HashMap<>();
        if (Files.isDirectory(config)) {
            try (Stream<Path> walk = Files.walk(config)) {
                for (Path file : walk.filter(Files::isRegularFile).toList()) {
                    now.put(file, Files.readString(file).replaceAll("\\s*\\n\\s*", " "));
                }
            }
        }
        now.forEach((file, text) -> {
            if (!text.equals(files.get(file))) {
                Out.line("file written: " + file + " " + text);
            }
        });
        files.keySet().stream().filter(file -> !now.containsKey(file)).forEach(file -> Out.line("file deleted: " + file));
        files.clear();
        files.putAll(now);
    }

    private void setBook(Villager villager, JsonElement book) {
        villager.offers.clear();
        villager.offers.add(new MerchantOffer(new ItemStack(Items.EMERALD)));
        if (book != null && book.isJsonObject()) {
            var key = ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse(book.getAsJsonObject().get("id").getAsString()));
            ItemStack stack = new ItemStack(Items.ENCHANTED_BOOK);
            stack.set(DataComponents.STORED_ENCHANTMENTS, new ItemEnchantments().with(enchantments.get(key).orElse(new Holder.Reference<>(key, null)),
                    book.getAsJsonObject().get("level").getAsInt()));
            villager.offers.add(new MerchantOffer(stack));
        }
    }

    private static Holder<VillagerProfession> profession(String name) {
        return new Holder.Reference<>(ResourceKey.create(Registries.VILLAGER_PROFESSION, Identifier.parse(name)), new VillagerProfession(name));
    }

    private static ItemStack item(String name) throws ReflectiveOperationException {
        return new ItemStack((net.minecraft.world.item.Item) Items.class.getField(name.toUpperCase()).get(null));
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String text(JsonObject o, String key, String fallback) {
        return o.has(key) ? o.get(key).getAsString() : fallback;
    }

    private static Vec3 vec(JsonArray a) {
        return new Vec3(a.get(0).getAsDouble(), a.get(1).getAsDouble(), a.get(2).getAsDouble());
    }

    private static BlockPos blockPos(JsonArray a) {
        return new BlockPos(a.get(0).getAsInt(), a.get(1).getAsInt(), a.get(2).getAsInt());
    }
}
