package net.minecraft.client.multiplayer;

/** Stand-in for Minecraft's ServerData: a multiplayer server's address. */
public class ServerData {
    public String ip;
}
