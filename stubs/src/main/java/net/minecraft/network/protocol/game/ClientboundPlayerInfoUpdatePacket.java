package net.minecraft.network.protocol.game;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Minecraft's packet that adds players to the clients' tab list, by profile name. */
public record ClientboundPlayerInfoUpdatePacket(Map<UUID, String> entries) implements Packet<Object> {
    public static ClientboundPlayerInfoUpdatePacket createPlayerInitializing(Collection<ServerPlayer> players) {
        Map<UUID, String> entries = new LinkedHashMap<>();
        for (ServerPlayer player : players) entries.put(player.getUUID(), player.getGameProfile().name());
        return new ClientboundPlayerInfoUpdatePacket(entries);
    }
}
