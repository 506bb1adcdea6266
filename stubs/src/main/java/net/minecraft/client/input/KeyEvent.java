package net.minecraft.client.input;

/** Stand-in for Minecraft's KeyEvent: the key code (256 is Escape). */
public record KeyEvent(int key) {}
