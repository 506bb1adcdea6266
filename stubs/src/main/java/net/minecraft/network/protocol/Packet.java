package net.minecraft.network.protocol;

/** Stand-in for Minecraft's Packet: a game packet for the clients. */
public interface Packet<T> {
}
