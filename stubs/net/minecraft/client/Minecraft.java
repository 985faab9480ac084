/* Stand-in for the Minecraft class of this name: only what the vlt mod calls, not the game. */
package net.minecraft.client;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.server.MinecraftServer;

public class Minecraft {
    private static Minecraft instance;

    public final Gui gui = new Gui();
    private final Thread gameThread = Thread.currentThread();
    private final LanguageManager languageManager;
    public ClientLevel level;
    public LocalPlayer player;
    public ClientPacketListener connection;
    public MultiPlayerGameMode gameMode;
    public MinecraftServer singleplayerServer;
    public ServerData currentServer;

    public Minecraft(String language) {
        languageManager = new LanguageManager(language);
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == gameThread;
    }

    /**
     * Returns the connection field even when there is no player, unlike Minecraft, which reads the
     * connection from the player and gives null without one.
     */
    public ClientPacketListener getConnection() {
        return connection;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer != null;
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }
}
