/* Stand-in for the Minecraft class of this name: only what the vlt mod calls, not the game. */
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public record ClientboundEntityEventPacket(int entityId, byte getEventId) implements Packet {
    public Entity getEntity(Level level) {
        return level.getEntity(entityId);
    }
}
