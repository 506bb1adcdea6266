package net.minecraft.server.players;

import java.util.UUID;

/** Stand-in for Minecraft's NameAndId: a player's id and name as cached. */
public record NameAndId(UUID id, String name) {}
