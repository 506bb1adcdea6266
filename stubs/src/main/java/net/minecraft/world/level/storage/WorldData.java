package net.minecraft.world.level.storage;

/** Stand-in for Minecraft's WorldData: here only the level name. */
public interface WorldData {
    String getLevelName();
}
