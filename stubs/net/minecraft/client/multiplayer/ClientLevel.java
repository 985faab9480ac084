/* Stand-in for the Minecraft class of this name: only what the vlt mod calls, not the game. */
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(RegistryAccess registryAccess) {
        super(registryAccess);
    }
}
