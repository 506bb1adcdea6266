package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Stand-in for Minecraft's ServerPlayer. Every message the player gets (chat or action bar) is
 * kept in order in {@link #messages}. Breaking, using a block and attacking fire Fabric API's
 * events first; an action a listener refuses does not happen.
 */
public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    public final List<String> messages = new ArrayList<>();
    private final boolean hasClient;

    public ServerPlayer(ServerLevel level, GameProfile profile, boolean hasClient) {
        super(level, profile);
        this.hasClient = hasClient;
        setPos(0.5, ServerLevel.SURFACE_Y, 0.5);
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

    /** Breaks the block at pos; whether it broke. */
    public boolean destroyBlock(BlockPos pos) {
        BlockState state = level().getBlockState(pos);
        if (state == null || !PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level(), this, pos, state, level().getBlockEntity(pos))) return false;
        level().removeBlock(pos);
        return true;
    }

    /** Uses the block at pos, placing the held block (if any) on top of it; whether it went through. */
    public boolean useItemOn(BlockPos pos, BlockState held) {
        if (UseBlockCallback.EVENT.invoker().interact(this, level(), InteractionHand.MAIN_HAND, new BlockHitResult(pos)) == InteractionResult.FAIL) return false;
        if (held != null) level().setBlock(pos.above(), held);
        return true;
    }

    /** Hits the target for one point of damage; whether the hit landed. */
    public boolean attack(Entity target) {
        if (AttackEntityCallback.EVENT.invoker().interact(this, level(), InteractionHand.MAIN_HAND, target, null) == InteractionResult.FAIL) return false;
        target.hurt(1.0F);
        return true;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(level().getServer(), this);
    }
}
