package net.minecraft.network.chat;

/** Stand-in for Minecraft's Style: here only the colour. */
public record Style(TextColor color) {
    public static final Style EMPTY = new Style(null);

    public Style withColor(TextColor color) { return new Style(color); }
    public Style withColor(int rgb) { return new Style(TextColor.fromRgb(rgb)); }
}
