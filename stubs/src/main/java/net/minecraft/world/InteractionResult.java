package net.minecraft.world;

/** Stand-in for Minecraft's InteractionResult: PASS lets the game go on, FAIL stops the action. */
public enum InteractionResult { SUCCESS, PASS, FAIL }
