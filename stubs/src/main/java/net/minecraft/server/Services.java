package net.minecraft.server;

import net.minecraft.server.players.UserNameToIdResolver;

/** Stand-in for Minecraft's Services: here only the name cache. */
public record Services(UserNameToIdResolver nameToIdCache) {}
