/*
 * Hooks the start of three client packet handlers and hands what they carry to the probe from
 * VltClient: merchant offers as they arrive, screen openings together with whether the menu is a
 * merchant menu, and entity events that mark a villager trade. Each hook first returns unless it
 * runs on the client thread, then wraps the probe call in VltSafety with a label naming the step.
 * Only the screen hook can change vanilla behaviour, by cancelling the opening when the probe
 * claims the screen.
 */
package net.veltelin.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundMerchantOffersPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.inventory.MenuType;
import net.veltelin.VltClient;
import net.veltelin.VltSafety;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hears the packets that carry a villager's trades, the screens they open, and completed trades.
 */
@Mixin(ClientPacketListener.class)
public class ClientPacketListenerMixin {

    /**
     * Each entity event packet's id is compared with this value, and every other id is ignored.
     */
    private static final int VILLAGER_TRADED_EVENT = 14;

    /** A villager's trades arriving, on any screen. */
    @Inject(method = "handleMerchantOffers", at = @At("HEAD"))
    private void vlt$onMerchantOffers(ClientboundMerchantOffersPacket packet, CallbackInfo info) {
        Minecraft client = Minecraft.getInstance();
        // Returning when off the client thread means the probe only ever sees these packets on the
        // client thread.
        if (!client.isSameThread()) return;
        VltSafety.run("reading merchant offers", () -> VltClient.probe().onMerchantOffers(client, packet));
    }

    /**
     * A screen opening. When the probe claims it as its own, the screen is not opened.
     */
    @Inject(method = "handleOpenScreen", at = @At("HEAD"), cancellable = true)
    private void vlt$onOpenScreen(ClientboundOpenScreenPacket packet, CallbackInfo info) {
        Minecraft client = Minecraft.getInstance();
        if (!client.isSameThread()) return;

        // The last argument is false, and the handler is cancelled only when the result is true.
        boolean ours = VltSafety.get("handling an opened screen",
                () -> VltClient.probe().onOpenScreen(packet.getContainerId(), packet.getType() == MenuType.MERCHANT),
                false);
        if (ours) {
            info.cancel();
        }
    }

    /** A trade completing. */
    @Inject(method = "handleEntityEvent", at = @At("HEAD"))
    private void vlt$onEntityEvent(ClientboundEntityEventPacket packet, CallbackInfo info) {
        Minecraft client = Minecraft.getInstance();
        // The level is needed below to resolve the packet's entity id.
        if (!client.isSameThread() || client.level == null) return;
        if (packet.getEventId() != VILLAGER_TRADED_EVENT) return;

        Entity entity = packet.getEntity(client.level);
        // An entity id that does not resolve, or resolves to anything but a villager, ends here.
        if (!(entity instanceof Villager villager)) return;

        VltSafety.run("noting a completed trade", () -> VltClient.probe().onVillagerTraded(villager));
    }
}
