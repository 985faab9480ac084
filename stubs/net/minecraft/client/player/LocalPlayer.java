/* Stand-in for the Minecraft class of this name: only what the vlt mod calls, not the game. */
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends Player {
    public LocalPlayer(Level level, UUID uuid, Vec3 position, String name) {
        super(level, uuid, position, name);
    }
}
