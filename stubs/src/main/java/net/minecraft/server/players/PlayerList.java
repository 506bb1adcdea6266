package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Minecraft's PlayerList: the players online, their login and logout. */
public class PlayerList {
    private final MinecraftServer server;
    private List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) if (player.getUUID().equals(id)) return player;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) if (player.getGameProfile().name().equalsIgnoreCase(name)) return player;
        return null;
    }

    /** The host's only client keeps no tab list, so there is no one to deliver these to. */
    public void broadcastAll(Packet<?> packet) {
    }

    /**
     * Logs a player in with an offline-mode profile. While the client has no player, the new one
     * is the local client's: the client joins the world after the server's JOIN event.
     */
    public ServerPlayer placeNewPlayer(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Minecraft client = Minecraft.getInstance();
        ServerPlayer player = new ServerPlayer(server.overworld(), new GameProfile(id, name), client.player == null);
        players.add(player);
        server.services().nameToIdCache().add(new NameAndId(id, name));
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, payload -> ServerPlayNetworking.send(player, payload), server);
        if (player.hasClient()) client.joinWorld(player);
        return player;
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
        if (player.hasClient()) Minecraft.getInstance().leaveWorld();
    }
}
