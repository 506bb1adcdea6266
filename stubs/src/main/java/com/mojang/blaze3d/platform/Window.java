package com.mojang.blaze3d.platform;

/** Stand-in for Minecraft's game window, at GUI scale 1. */
public class Window {
    public double getGuiScale() { return 1.0; }
}
