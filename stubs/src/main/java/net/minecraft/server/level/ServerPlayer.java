package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

/**
 * Stand-in for Minecraft's ServerPlayer. Every message the player gets (chat or action bar) is
 * kept in order in {@link #messages}.
 */
public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    public final List<String> messages = new ArrayList<>();
    private final boolean hasClient;

    public ServerPlayer(ServerLevel level, GameProfile profile, boolean hasClient) {
        super(level, profile);
        this.hasClient = hasClient;
        setPos(0.5, level.getHeight(null, 0, 0), 0.5);
    }

    @Override
    public ServerLevel level() { return (ServerLevel) super.level(); }

    /** Whether this is the local client's player, the one whose payloads reach a client. */
    public boolean hasClient() { return hasClient; }

    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        messages.add(message.getString());
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(level().getServer(), this);
    }
}
