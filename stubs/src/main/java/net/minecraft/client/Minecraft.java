package net.minecraft.client;

import java.io.File;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import xaero.map.WorldMapSession;

/**
 * Stand-in for Minecraft's client: the local player and level while in a world, the open screen
 * (854 x 480), the game folder the host sets, and the integrated server.
 */
public class Minecraft {
    public static final int WIDTH = 854;
    public static final int HEIGHT = 480;
    private static final Minecraft INSTANCE = new Minecraft();

    public File gameDirectory = new File("run");
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Font font = new Font();
    private MinecraftServer singleplayerServer;

    public static Minecraft getInstance() { return INSTANCE; }

    public MinecraftServer getSingleplayerServer() { return singleplayerServer; }
    public void setSingleplayerServer(MinecraftServer server) { this.singleplayerServer = server; }

    /** This client plays singleplayer only. */
    public ServerData getCurrentServer() { return null; }

    /** Opens a screen (sized and initialised), or closes the open one with null. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(WIDTH, HEIGHT);
    }

    public void execute(Runnable task) {
        task.run();
    }

    public void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** The local player logged in: the client's player and level are set, then JOIN fires. */
    public void joinWorld(ServerPlayer serverPlayer) {
        level = new ClientLevel(serverPlayer.level().dimension());
        ClientPacketListener connection = new ClientPacketListener();
        player = new LocalPlayer(level, serverPlayer.getGameProfile(), connection);
        player.setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        WorldMapSession.start();
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, ClientPlayNetworking::send, this);
    }

    public void leaveWorld() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, this);
        WorldMapSession.stop();
        setScreen(null);
        player = null;
        level = null;
    }
}
