package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's client side of the connection to the integrated server. */
public class ClientPacketListener {
    /** Runs the command on the integrated server as the local player. */
    public void sendCommand(String command) {
        Minecraft client = Minecraft.getInstance();
        MinecraftServer server = client.getSingleplayerServer();
        server.getCommands().performPrefixedCommand(server.getPlayerList().getPlayer(client.player.getUUID()).createCommandSourceStack(), command);
    }
}
