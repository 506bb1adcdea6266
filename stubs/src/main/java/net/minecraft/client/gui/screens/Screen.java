package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's Screen: keeps its widgets, hands a left click to the widget under it,
 * typed characters to the focused edit box, and closes on Escape when it allows that.
 */
public abstract class Screen {
    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public final void init(int width, int height) {
        this.minecraft = Minecraft.getInstance();
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        clearWidgets();
        init();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        clearWidgets();
        init();
    }

    protected void clearWidgets() {
        widgets.clear();
        focused = null;
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void removeWidget(AbstractWidget widget) {
        widgets.remove(widget);
        if (focused == widget) focused = null;
    }

    public List<AbstractWidget> children() {
        return List.copyOf(widgets);
    }

    public void setFocused(AbstractWidget widget) {
        if (focused != null) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : children()) widget.extractRenderState(graphics);
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the left button reaches widgets here, whereas Minecraft's Screen offers any button
        // to its children in turn.
        if (event.button() != 0) return false;
        for (AbstractWidget widget : children()) {
            if (widget.isMouseOver(event.x(), event.y())) {
                setFocused(widget);
                widget.onClick();
                return true;
            }
        }
        return false;
    }

    public boolean charTyped(char character) {
        if (!(focused instanceof EditBox box)) return false;
        box.insertText(String.valueOf(character));
        return true;
    }

    public boolean keyPressed(KeyEvent event) {
        // Only Escape is handled here; Minecraft's Screen also moves focus with Tab and the arrow
        // keys.
        if (event.key() == 256 && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return false;
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }
}
