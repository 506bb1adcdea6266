package net.minecraft.network.protocol.game;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.protocol.Packet;

/** Stand-in for Minecraft's packet that removes players from the clients' tab list. */
public record ClientboundPlayerInfoRemovePacket(List<UUID> profileIds) implements Packet<Object> {}
