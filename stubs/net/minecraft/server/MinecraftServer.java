/* Stand-in for the Minecraft class of this name: only what the vlt mod calls, not the game. */
package net.minecraft.server;

import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.WorldData;

public class MinecraftServer {
    private final PlayerList players = new PlayerList();
    private final WorldData worldData;

    public MinecraftServer(WorldData worldData) {
        this.worldData = worldData;
    }

    public PlayerList getPlayerList() {
        return players;
    }

    public WorldData getWorldData() {
        return worldData;
    }
}
