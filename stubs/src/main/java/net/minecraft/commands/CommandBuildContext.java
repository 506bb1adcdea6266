package net.minecraft.commands;

/** Stand-in for Minecraft's CommandBuildContext; the mod reads nothing from it. */
public interface CommandBuildContext {
}
