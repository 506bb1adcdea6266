package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

/** Stand-in for Minecraft's ServerLevel: a dimension of the server, flat at its surface height. */
public class ServerLevel extends Level {
    public static final int SURFACE_Y = 64;

    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    /** The first free height, on this flat world the surface everywhere. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        return SURFACE_Y;
    }
}
