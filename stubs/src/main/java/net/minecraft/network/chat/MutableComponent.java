package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

/** Stand-in for Minecraft's MutableComponent: a literal text whose style can be changed. */
public class MutableComponent implements Component {
    private final String text;
    private Style style = Style.EMPTY;

    MutableComponent(String text) {
        this.text = text;
    }

    @Override public String getString() { return text; }
    @Override public Style getStyle() { return style; }

    public MutableComponent withStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        return withStyle(change.apply(style));
    }

    public MutableComponent withStyle(ChatFormatting format) {
        return withStyle(style.withColor(format.getColor()));
    }

    /**
     * This gives the plain text, whereas Minecraft's toString gives a debug form with the style
     * and siblings.
     */
    @Override
    public String toString() {
        return text;
    }
}
