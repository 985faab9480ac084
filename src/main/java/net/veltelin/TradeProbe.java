package net.veltelin;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.game.ClientboundMerchantOffersPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Finds librarians worth asking and asks them, one at a time.
 *
 * <p>A probe sends an interact packet for a nearby librarian, reads the merchant offers that come
 * back and closes the container again: open, read, close.
 */
public final class TradeProbe {

    /** Candidate villagers are considered within this many blocks of the player. */
    private static final double SEARCH_RANGE = 5.0;

    /** Remembered villagers are checked against live ones within this many blocks of the player. */
    private static final double SEEN_RANGE = 24.0;

    /** How far around a villager (horizontally; one block vertically) a lectern is looked for. */
    private static final int LECTERN_RANGE = 2;

    /** Ticks between scans for a villager to probe. */
    private static final int SCAN_INTERVAL_TICKS = 10;

    /** Ticks between checks of remembered villagers against live ones. */
    private static final int SEEN_INTERVAL_TICKS = 20;

    /** Minimum gap between probes, so the overlay fills in steadily rather than in one burst. */
    private static final int PROBE_INTERVAL_TICKS = 5;

    /** A probe that has not answered in this long is written off. */
    private static final int PROBE_TIMEOUT_TICKS = 60;

    /**
     * How long after the player's own interaction a screen is expected from it; probing waits
     * meanwhile, and merchant offers in that window are credited to the villager the player used.
     */
    private static final int PLAYER_INTERACT_TICKS = PROBE_TIMEOUT_TICKS;

    /** Qualifying villagers considered per scan, so a dense village cannot make the scan costly. */
    private static final int MAX_CANDIDATES = 32;

    /** Minimum dot product between the view direction and the direction to a villager to count as facing one. */
    private static final double LOOKED_AT_DOT = 0.9;

    private final TradeCache cache;
    private final VltConfig config;

    private long tick;
    private long nextScanTick;
    private long nextSeenTick;
    private long nextProbeTick;
    /** Probes sent so far. */
    private int probesSent;

    /** Whether the server relays trades itself, in which case no probes are sent. */
    private boolean serverProvidesTrades;

    /** Villager currently being probed; at most one, so trade screens cannot pile up. */
    private @Nullable UUID pendingVillager;
    private long pendingSentTick;
    private long pendingDeadline;
    private int pendingContainerId = -1;

    /** The villager the player last interacted with directly. */
    private @Nullable UUID playerVillager;
    private long playerInteractTick;
    /** Whether a screen opened by the player's own interaction is still expected. */
    private boolean playerScreenExpected;

    public TradeProbe(TradeCache cache, VltConfig config) {
        this.cache = cache;
        this.config = config;
    }

    public long tick() {
        return tick;
    }

    public int probesSent() {
        return probesSent;
    }

    /** Whether a probe is currently in flight. */
    public boolean isProbing() {
        return pendingVillager != null;
    }

    public boolean serverProvidesTrades() {
        return serverProvidesTrades;
    }

    /**
     * Records whether the server relays trades itself.
     *
     * <p>Losing that relay drops everything it supplied, or the cache keeps showing trades that
     * nothing will ever update again.
     */
    public void setServerProvidesTrades(boolean active) {
        // Only the change from active to inactive drops relayed trades. Turning the relay on keeps
        // probed ones.
        if (serverProvidesTrades && !active) {
            cache.clearServerTrades();
        }
        serverProvidesTrades = active;
    }

    public void reset() {
        // Leaves the tick counter, scan timers and probesSent running. A probe in flight is
        // forgotten without a close packet.
        pendingVillager = null;
        pendingContainerId = -1;
        playerVillager = null;
        playerScreenExpected = false;
        cache.clear();
    }

    public void clientTick(Minecraft client) {
        ClientLevel level = client.level;
        LocalPlayer player = client.player;
        if (level == null || player == null) {
            return;
        }
        // Counts only ticks with both a level and a player. This counter, not world time, is the
        // clock for every tick stored in the cache.
        tick++;

        // Stop waiting for the player's screen once its window has passed.
        if (playerScreenExpected && tick - playerInteractTick > PLAYER_INTERACT_TICKS) {
            playerScreenExpected = false;
        }

        // A probe in flight has the whole attempt; nothing else happens until it resolves.
        if (pendingVillager != null) {
            if (tick >= pendingDeadline) {
                failPending(client);
            }
            return;
        }

        if (!config.enabled) {
            return;
        }

        // Checked before the relay test, so remembered villagers are verified either way.
        if (tick >= nextSeenTick) {
            nextSeenTick = tick + SEEN_INTERVAL_TICKS;
            checkRememberedVillagers(level, player);
        }

        // The relay answers for villagers itself; probing would only duplicate it.
        if (serverProvidesTrades) {
            return;
        }

        // nextScanTick is pushed forward even when no target is found. Because scans run at most
        // every 10 ticks, probes in practice end up at least that far apart, not just the 5-tick
        // minimum.
        if (tick < nextProbeTick || tick < nextScanTick || !canProbe(client, player)) {
            return;
        }
        nextScanTick = tick + SCAN_INTERVAL_TICKS;

        Villager target = findTarget(level, player);
        if (target != null) {
            sendProbe(client, player, target);
        }
    }

    /** Re-checks remembered villagers that are loaded near the player against their current state. */
    private void checkRememberedVillagers(ClientLevel level, LocalPlayer player) {
        if (cache.size() == 0) {
            return;
        }
        AABB box = player.getBoundingBox().inflate(SEEN_RANGE);
        // Unfiltered, unlike findTarget, because a remembered villager that is no longer a
        // librarian must be seen to be forgotten.
        for (Villager villager : level.getEntitiesOfClass(Villager.class, box)) {
            if (cache.get(villager.getUUID()) != null) {
                cache.recordSeen(villager.getUUID(), isLibrarian(villager), villager.getVillagerData().level());
            }
        }
    }

    private boolean canProbe(Minecraft client, LocalPlayer player) {
        // Never probe while a screen is open, while riding or while dead.
        if (client.gui.screen() != null || player.isPassenger() || !player.isAlive()) {
            return false;
        }
        // Wait until the screen from the player's own interaction has arrived or timed out.
        if (playerScreenExpected) {
            return false;
        }
        // Only probe with a hand holding nothing that would act on the villager.
        return probeHand(player) != null;
    }

    /**
     * The hand the probe may interact with: one not holding a spawn egg, name tag or lead, which
     * would do something to the villager.
     */
    private static @Nullable InteractionHand probeHand(LocalPlayer player) {
        // Tried in enum order, so the main hand is used whenever it qualifies.
        for (InteractionHand hand : InteractionHand.values()) {
            if (isSafeToInteractWith(player.getItemInHand(hand))) {
                return hand;
            }
        }
        return null;
    }

    private static boolean isSafeToInteractWith(ItemStack stack) {
        return !(stack.getItem() instanceof SpawnEggItem)
                && !stack.is(Items.NAME_TAG)
                && !stack.is(Items.LEAD);
    }

    private @Nullable Villager findTarget(ClientLevel level, LocalPlayer player) {
        AABB box = player.getBoundingBox().inflate(SEARCH_RANGE);
        List<Villager> villagers = level.getEntitiesOfClass(Villager.class, box, this::isLibrarian);
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        Villager best = null;
        // Lowest score wins: squared distance, with a bonus for the villager the player is facing.
        double bestScore = Double.MAX_VALUE;
        int candidates = 0;
        for (Villager villager : villagers) {
            // Only villagers the player could interact with directly, with no extra margin, and
            // only those the cache says are due.
            if (!player.isWithinEntityInteractionRange(villager, 0) || !cache.isProbeDue(villager.getUUID(), tick)) {
                continue;
            }

            double distance = villager.distanceToSqr(player);
            if (!hasLecternNearby(level, villager)) {
                continue;
            }
            // Counted only once a villager qualifies, so rejected ones do not use up the budget.
            if (candidates++ >= MAX_CANDIDATES) {
                break;
            }
            // The facing bonus is 25 (SEARCH_RANGE squared). A faced villager 4 blocks away scores
            // 16 − 25 = −9 and beats an unfaced one 1 block away, which scores 1.
            double score = isLookedAt(villager, eye, look) ? distance - SEARCH_RANGE * SEARCH_RANGE : distance;
            if (score < bestScore) {
                bestScore = score;
                best = villager;
            }
        }
        return best;
    }

    /**
     * Whether {@code villager} is roughly in the direction the player is looking, aiming at the
     * centre of its bounding box.
     */
    private static boolean isLookedAt(Villager villager, Vec3 eye, Vec3 look) {
        Vec3 toVillager = villager.getBoundingBox().getCenter().subtract(eye);
        double length = toVillager.length();
        // The length guard avoids dividing by near zero when the eye sits inside the box. A dot of
        // 0.9 is a cone of about 25.8 degrees.
        return length > 0.0001 && toVillager.scale(1.0 / length).dot(look) >= LOOKED_AT_DOT;
    }

    /** Whether a lectern stands within {@link #LECTERN_RANGE} blocks around the villager. */
    private static boolean hasLecternNearby(ClientLevel level, Villager villager) {
        BlockPos at = villager.blockPosition();
        // Scans a 5 × 3 × 5 box, 75 block positions, centred on the villager's block.
        for (BlockPos pos : BlockPos.betweenClosed(at.offset(-LECTERN_RANGE, -1, -LECTERN_RANGE),
                at.offset(LECTERN_RANGE, 1, LECTERN_RANGE))) {
            if (level.getBlockState(pos).is(Blocks.LECTERN)) {
                return true;
            }
        }
        return false;
    }

    private boolean isLibrarian(Villager villager) {
        if (villager.isBaby() || !villager.isAlive()) {
            return false;
        }
        Holder<VillagerProfession> profession = villager.getVillagerData().profession();
        return profession.is(VillagerProfession.LIBRARIAN);
    }

    private void sendProbe(Minecraft client, LocalPlayer player, Villager villager) {
        InteractionHand hand = probeHand(player);
        if (hand == null) {
            return;
        }

        // Set before the packet goes out, so the screen it opens already finds a probe in flight
        // in onOpenScreen.
        pendingVillager = villager.getUUID();
        pendingContainerId = -1;
        pendingSentTick = tick;
        pendingDeadline = tick + PROBE_TIMEOUT_TICKS;
        nextProbeTick = tick + PROBE_INTERVAL_TICKS;
        probesSent++;

        // The interact packet carries the hit location as an offset from the entity's position;
        // aim at the middle of its bounding box.
        Vec3 hit = villager.getBoundingBox().getCenter().subtract(villager.position());
        // The shift flag passes the player's current sneaking state along with the interaction.
        client.getConnection().send(new ServerboundInteractPacket(villager.getId(), hand, hit, player.isShiftKeyDown()));
    }

    /** Notes that the player just interacted with {@code villager} directly. */
    public void onPlayerInteract(UUID villager) {
        playerVillager = villager;
        playerInteractTick = tick;
        playerScreenExpected = true;
    }

    /**
     * Records a screen opening, so a probe's trade can be attributed to it by its container id.
     *
     * @return Whether this screen was opened to answer one of our probes, and so must be kept from
     *         the player.
     */
    public boolean onOpenScreen(int containerId, boolean isMerchant) {
        // The pending probe, if any, is left untouched here.
        if (!isMerchant) {
            // Whatever the player's interaction opened has arrived; it was not a probe's.
            playerScreenExpected = false;
            return false;
        }
        // The player's screen if they interacted before any probe in flight was sent.
        boolean expectedByPlayer = playerScreenExpected
                && (pendingVillager == null || playerInteractTick <= pendingSentTick);
        if (expectedByPlayer) {
            playerScreenExpected = false;
            return false;
        }
        if (pendingVillager != null) {
            pendingContainerId = containerId;
            // Only this true return hides the screen. Offers are then matched to the probe through
            // the id stored here.
            return true;
        }
        return false;
    }

    public void onMerchantOffers(Minecraft client, ClientboundMerchantOffersPacket packet) {
        UUID villager = pendingVillager;
        // A probe's trade is matched to the probe by container id.
        if (villager != null && pendingContainerId == packet.getContainerId()) {
            cache.recordTrade(villager, readBookTrade(packet), packet.getVillagerLevel(), tick);
            closePending(client, packet.getContainerId());
            return;
        }

        // Otherwise, offers for the merchant menu the player opened shortly after interacting are
        // credited to the villager the player used.
        if (playerVillager != null && tick - playerInteractTick <= PLAYER_INTERACT_TICKS && isOpenMerchantMenu(client, packet.getContainerId())) {
            cache.recordTrade(playerVillager, readBookTrade(packet), packet.getVillagerLevel(), tick);
        }
    }

    /** Whether the local player's open menu is a merchant menu with the given container id. */
    private static boolean isOpenMerchantMenu(Minecraft client, int containerId) {
        if (client.player == null) {
            return false;
        }
        AbstractContainerMenu menu = client.player.containerMenu;
        return menu instanceof MerchantMenu && menu.containerId == containerId;
    }

    /** A trade happened: whatever was known about that villager may now be wrong. */
    public void onVillagerTraded(Villager villager) {
        cache.invalidate(villager.getUUID(), tick);
    }

    /** The server relayed a trade, so this villager never needs probing again. */
    public void onServerTrade(UUID villager, @Nullable BookTrade trade) {
        cache.recordServerTrade(villager, trade, tick);
    }

    /**
     * The first offer whose result carries stored enchantments, read as its first enchantment, or
     * {@code null} when no offer does.
     */
    private static @Nullable BookTrade readBookTrade(ClientboundMerchantOffersPacket packet) {
        // Only one enchantment is kept: the first key of the first offer whose result has stored
        // enchantments. Its name comes from the client's current language, which is why TradeStore
        // tags it.
        for (MerchantOffer offer : packet.getOffers()) {
            ItemStack result = offer.getResult();
            ItemEnchantments stored = result.get(DataComponents.STORED_ENCHANTMENTS);
            if (stored == null || stored.isEmpty()) {
                continue;
            }
            for (Holder<Enchantment> enchantment : stored.keySet()) {
                int level = stored.getLevel(enchantment);
                String name = enchantment.value().description().getString();
                // The registry's own ceiling, not the book's current level.
                return new BookTrade(name, level, enchantment.value().getMaxLevel());
            }
        }
        return null;
    }

    /**
     * If no screen opened, pendingContainerId is −1 and closePending sends nothing.
     */
    private void failPending(Minecraft client) {
        UUID villager = pendingVillager;
        if (villager != null) {
            cache.recordFailure(villager, tick);
        }
        closePending(client, pendingContainerId);
    }

    private void closePending(Minecraft client, int containerId) {
        // Close exactly the container the probe opened; when none opened there is nothing to close.
        if (containerId >= 0 && client.getConnection() != null) {
            client.getConnection().send(new ServerboundContainerClosePacket(containerId));
        }
        // Cleared whichever way the probe ended, so scanning resumes on a later tick.
        pendingVillager = null;
        pendingContainerId = -1;
    }
}
