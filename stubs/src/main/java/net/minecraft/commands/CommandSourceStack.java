package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's CommandSourceStack: who runs a command, a player or the console. */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public MinecraftServer getServer() { return server; }
    public ServerPlayer getPlayer() { return player; }
    public Entity getEntity() { return player; }

    /**
     * allowLogging is ignored here, whereas Minecraft also shows a logged success to the server's
     * operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        tell(message.get());
    }

    public void sendFailure(Component message) {
        tell(message);
    }

    private void tell(Component message) {
        if (player != null) player.sendSystemMessage(message);
        else server.consoleMessages.add(message.getString());
    }
}
