package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's GuiGraphicsExtractor: keeps the text drawn, in order. */
public class GuiGraphicsExtractor {
    public final List<String> texts = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(text);
    }
}
