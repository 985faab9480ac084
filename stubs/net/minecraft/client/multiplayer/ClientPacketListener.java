/* Stand-in for the Minecraft class of this name: only what the vlt mod calls, not the game. */
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import host.Out;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundMerchantOffersPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.MerchantMenu;

/** The client's end of the connection: packets sent wait in the outbox for the server. */
public class ClientPacketListener {
    public final List<Packet> outbox = new ArrayList<>();
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void send(Packet packet) {
        Out.line("client sent " + packet);
        outbox.add(packet);
    }

    /**
     * Runs on whatever thread calls it, unlike Minecraft, whose handlers first hand the packet
     * over to the game thread.
     */
    public void handleOpenScreen(ClientboundOpenScreenPacket packet) {
        minecraft.player.containerMenu = packet.getType() == MenuType.MERCHANT
                ? new MerchantMenu(packet.getContainerId()) : new AbstractContainerMenu(packet.getContainerId());
        minecraft.gui.setScreen(packet.getType().name() + " #" + packet.getContainerId());
    }

    /**
     * Only logs the offer count and stores nothing in the menu, unlike Minecraft, which sets the
     * offers and merchant level on the matching menu.
     */
    public void handleMerchantOffers(ClientboundMerchantOffersPacket packet) {
        if (minecraft.player.containerMenu instanceof MerchantMenu menu && menu.containerId == packet.getContainerId()) {
            Out.line("merchant screen #" + menu.containerId + " shows " + packet.getOffers().size() + " offer(s)");
        }
    }

    public void handleEntityEvent(ClientboundEntityEventPacket packet) {
        Out.line("entity event " + packet.getEventId() + " for entity " + packet.entityId());
    }
}
