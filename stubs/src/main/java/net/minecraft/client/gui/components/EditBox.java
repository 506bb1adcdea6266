package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's EditBox: a text field that takes typed text while focused. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }
    /**
     * Lowering the limit here leaves a longer current value uncut until the next setValue or
     * insertText, whereas Minecraft's EditBox cuts it at once.
     */
    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public void insertText(String text) {
        setValue(value + text);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics) {
        graphics.text(font, value, getX() + 4, getY() + 4, 0xFFE0E0E0, false);
    }
}
