/* Stand-in for the Minecraft class of this name: only what the vlt mod calls, not the game. */
package net.minecraft.network.protocol.game;

import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.trading.MerchantOffer;

public record ClientboundMerchantOffersPacket(int getContainerId, List<MerchantOffer> getOffers, int getVillagerLevel) implements Packet {
}
