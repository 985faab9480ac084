/* Stand-in for the Minecraft class of this name: only what the vlt mod calls, not the game. */
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.EntityHitResult;

public class MultiPlayerGameMode {
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(ClientPacketListener connection) {
        this.connection = connection;
    }

    /**
     * Always gives SUCCESS, unlike Minecraft, which returns the player's own interaction result,
     * or PASS for a spectator.
     */
    public InteractionResult interact(Player player, Entity target, EntityHitResult hit, InteractionHand hand) {
        connection.send(new ServerboundInteractPacket(target.getId(), hand, hit.getLocation().subtract(target.position()), player.isShiftKeyDown()));
        return InteractionResult.SUCCESS;
    }
}
