package net.minecraft.network.chat;

/** Stand-in for Minecraft's Component: chat text with a style. */
public interface Component {
    String getString();

    Style getStyle();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }
}
