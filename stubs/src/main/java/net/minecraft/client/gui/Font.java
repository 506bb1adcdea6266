package net.minecraft.client.gui;

/** Stand-in for Minecraft's Font: every character 6 pixels wide. */
public class Font {
    public int width(String text) {
        return text.codePointCount(0, text.length()) * 6;
    }
}
