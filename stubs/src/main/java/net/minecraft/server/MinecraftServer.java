package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.server.players.UserNameToIdResolver;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.WorldData;

/**
 * Stand-in for Minecraft's integrated server on a world folder. Messages to the console are kept
 * in order in {@link #consoleMessages}; tasks run at once.
 */
public class MinecraftServer {
    public final List<String> consoleMessages = new ArrayList<>();
    private final Path worldFolder;
    private final PlayerList playerList = new PlayerList(this);
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private final Services services = new Services(new UserNameToIdResolver());
    private final ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD);
    private Commands commands;

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
    }

    /** Makes the commands, becomes the client's singleplayer server and fires the start events. */
    public void start() {
        commands = new Commands(Commands.CommandSelection.INTEGRATED, new CommandBuildContext() {});
        Minecraft.getInstance().setSingleplayerServer(this);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServer(this);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServer(this);
    }

    /** Logs every player out, then fires the stop events. */
    public void stop() {
        // Players are removed here before SERVER_STOPPING, whereas with Fabric that event fires
        // while they are still online.
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) playerList.remove(player);
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServer(this);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServer(this);
    }

    /**
     * Only END_SERVER_TICK fires here; there is no START_SERVER_TICK and no world tick.
     */
    public void tickServer() {
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void execute(Runnable task) {
        task.run();
    }

    public PlayerList getPlayerList() { return playerList; }
    public ServerScoreboard getScoreboard() { return scoreboard; }
    public Services services() { return services; }
    public Commands getCommands() { return commands; }
    public ServerLevel overworld() { return overworld; }
    public Path getWorldPath(LevelResource resource) { return worldFolder.resolve(resource.id()).normalize(); }
    public WorldData getWorldData() { return () -> worldFolder.getFileName().toString(); }

    /** The console's source: no entity. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null);
    }
}
