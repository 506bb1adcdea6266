package net.minecraft.world.level.block.state;

/** Stand-in for Minecraft's BlockState: here only which block it is. */
public record BlockState(String block) {}
