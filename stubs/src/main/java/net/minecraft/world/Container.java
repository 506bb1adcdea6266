package net.minecraft.world;

/** Stand-in for Minecraft's Container: something holding items, such as a chest. */
public interface Container {
}
