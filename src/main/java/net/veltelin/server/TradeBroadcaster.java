package net.veltelin.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.phys.AABB;
import net.veltelin.Vlt;
import net.veltelin.network.VltPayloads;

/**
 * Decides which villager trades each player should hear about, and when.
 *
 * <p>The sending itself is abstracted behind {@link Sender}.
 */
public final class TradeBroadcaster {

    /** How often players are swept for villagers near them. */
    public static final int SWEEP_INTERVAL_TICKS = 40;

    /** How far around a player a sweep looks for villagers. */
    private static final double SWEEP_RANGE = 48.0;

    private final Sender sender;

    /** The last fingerprint each player was sent for each villager, keyed by player then villager. */
    private final Map<UUID, Map<UUID, String>> sent = new HashMap<>();
    /** Players that have been sent a {@link VltPayloads.Hello}. */
    private final Set<UUID> greeted = new HashSet<>();

    private boolean enabled;

    public TradeBroadcaster(Sender sender) {
        this.sender = sender;
        // Enabled unless the system property is exactly "false"; absent or any other value enables
        // it.
        this.enabled = !"false".equals(System.getProperty("vlt.server"));
    }

    /** How payloads reach players. */
    public interface Sender {
        boolean canSend(ServerPlayer player);

        void send(ServerPlayer player, VltPayloads.Trades packet);

        void send(ServerPlayer player, VltPayloads.Hello packet);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Tells every greeted player about the change; turning off forgets what was sent.
     */
    public void setEnabled(boolean enabled, Iterable<ServerPlayer> players) {
        // Repeated calls with the same value send nothing.
        if (this.enabled == enabled) return;
        this.enabled = enabled;

        for (ServerPlayer player : players) {
            if (greeted.contains(player.getUUID())) {
                // Only greeted players are told, since the others never learned the protocol was
                // active.
                sender.send(player, new VltPayloads.Hello(VltPayloads.PROTOCOL, enabled));
            }
        }

        if (!enabled) {
            // Clearing fingerprints means that turning back on resends every villager's trade in
            // full.
            sent.clear();
        }
    }

    public void onJoin(ServerPlayer player) {
        greet(player);
    }

    public void onDisconnect(ServerPlayer player) {
        sent.remove(player.getUUID());
        greeted.remove(player.getUUID());
    }

    /** Forgets every player. */
    public void onStopped() {
        sent.clear();
        greeted.clear();
    }

    /** A villager walking into view of a player who had not heard of them. */
    public void onStartTracking(ServerPlayer player, Villager villager) {
        if (enabled) {
            // Goes through collect, so an unchanged fingerprint sends an empty list, which
            // produces no packet.
            send(player, collect(player, List.of(villager)));
        }
    }

    /** Forgets what the player was told about that villager, so it is sent again when seen again. */
    public void onStopTracking(ServerPlayer player, UUID villagerUuid) {
        Map<UUID, String> known = sent.get(player.getUUID());
        if (known != null) {
            known.remove(villagerUuid);
        }
    }

    /** Greets players that can hear us and sends them what changed among the villagers near them. */
    public void sweep(Iterable<ServerPlayer> players) {
        if (!enabled) return;

        for (ServerPlayer player : players) {
            // Players without the client-side channel are skipped entirely and get no fingerprint
            // map.
            if (!sender.canSend(player)) continue;
            greet(player);
            AABB box = player.getBoundingBox().inflate(SWEEP_RANGE);
            send(player, collect(player, player.level().getEntitiesOfClass(Villager.class, box)));
        }
    }

    private void greet(ServerPlayer player) {
        // Greets at most once per player until disconnect or stop; this is also retried on every
        // sweep for players who could not hear us at join.
        if (!enabled || greeted.contains(player.getUUID())) return;
        if (!sender.canSend(player)) return;

        greeted.add(player.getUUID());
        sender.send(player, new VltPayloads.Hello(VltPayloads.PROTOCOL, true));
        Vlt.LOGGER.info("{} is running Visible Librarian Trades, sending trades directly",
                player.getName().getString());
    }

    /**
     * The trades among {@code villagers} that the player has not been sent yet, plus a non-librarian
     * entry for each villager the player knew as a librarian that no longer is one.
     */
    private List<VltPayloads.Trade> collect(ServerPlayer player, List<Villager> villagers) {
        if (!enabled || !sender.canSend(player)) {
            return List.of();
        }

        // A player's map is created on first use and removed on disconnect.
        Map<UUID, String> known = sent.computeIfAbsent(player.getUUID(), uuid -> new HashMap<>());
        List<VltPayloads.Trade> changed = new ArrayList<>();

        for (Villager villager : villagers) {
            var profession = villager.getVillagerData().profession();
            // Baby villagers count as non-librarians even when their profession is librarian.
            boolean librarian = profession.is(VillagerProfession.LIBRARIAN) && !villager.isBaby();

            if (!librarian) {
                // A removal notice is sent only if the player had been told about this villager;
                // unknown non-librarians produce nothing.
                if (known.remove(villager.getUUID()) != null) {
                    changed.add(new VltPayloads.Trade(villager.getUUID(), false, Optional.empty(), 0));
                }
                continue;
            }

            var trade = readTrade(villager);
            // Example: enchantment id "x:y" at level 3 gives "x:y@3", and no book gives "none@0".
            // The trade is resent only when this string changes.
            String fingerprint = trade.enchantment().map(Identifier::toString).orElse("none")
                    + "@" + trade.level();

            if (!fingerprint.equals(known.get(villager.getUUID()))) {
                known.put(villager.getUUID(), fingerprint);
                changed.add(trade);
            }
        }

        return changed;
    }

    private void send(ServerPlayer player, List<VltPayloads.Trade> trades) {
        // An empty list yields no batches, so no packet is sent.
        for (List<VltPayloads.Trade> batch : batches(trades)) {
            sender.send(player, new VltPayloads.Trades(batch));
        }
    }

    /** Splits trades into batches of at most {@link VltPayloads#MAX_TRADES_PER_PACKET}. */
    public static List<List<VltPayloads.Trade>> batches(List<VltPayloads.Trade> trades) {
        List<List<VltPayloads.Trade>> batches = new ArrayList<>();
        // Example: 600 trades give batches of 256, 256 and 88.
        for (int from = 0; from < trades.size(); from += VltPayloads.MAX_TRADES_PER_PACKET) {
            int to = Math.min(from + VltPayloads.MAX_TRADES_PER_PACKET, trades.size());
            // Copied so each packet does not hold a view onto the caller's list.
            batches.add(List.copyOf(trades.subList(from, to)));
        }
        return batches;
    }

    /** The first stored enchantment and its level found among the villager's offers. */
    private static VltPayloads.Trade readTrade(Villager villager) {
        for (MerchantOffer offer : villager.getOffers()) {
            ItemStack result = offer.getResult();
            ItemEnchantments stored = result.get(DataComponents.STORED_ENCHANTMENTS);
            if (stored == null || stored.isEmpty()) continue;

            // Only the first entry with a resolvable key is used, and later offers are never
            // looked at.
            for (var entry : stored.keySet()) {
                var id = entry.unwrapKey().map(ResourceKey::identifier);
                if (id.isPresent()) {
                    return new VltPayloads.Trade(villager.getUUID(), true, id, stored.getLevel(entry));
                }
            }
        }
        // No enchanted book on offer.
        return new VltPayloads.Trade(villager.getUUID(), true, Optional.empty(), 0);
    }
}
