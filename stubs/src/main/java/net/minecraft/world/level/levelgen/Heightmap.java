package net.minecraft.world.level.levelgen;

/** Stand-in for Minecraft's Heightmap: only its types are used. */
public class Heightmap {
    public enum Types { WORLD_SURFACE }
}
