package xaero.map.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Stand-in for Xaero's world map screen: a camera centred on the player at scale 1; drawing sets
 * the block under the mouse in the player's dimension.
 */
public class GuiMap extends Screen {
    private double cameraX;
    private double cameraZ;
    private double scale = 1.0;
    private int mouseBlockPosX;
    private int mouseBlockPosZ;
    private ResourceKey<Level> mouseBlockDim;

    public GuiMap() {
        super(Component.literal("World Map"));
        Minecraft client = Minecraft.getInstance();
        cameraX = client.player.getX();
        cameraZ = client.player.getZ();
    }

    @Override
    protected void init() {
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTicks);
        // Scale stays 1 and the camera never leaves the player, so 10 pixels right of centre is 10
        // blocks east; Xaero's map also pans and zooms.
        mouseBlockPosX = (int) Math.floor((mouseX - width / 2.0) / scale + cameraX);
        mouseBlockPosZ = (int) Math.floor((mouseY - height / 2.0) / scale + cameraZ);
        mouseBlockDim = Minecraft.getInstance().player.level().dimension();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return super.mouseClicked(event, doubleClick);
    }

    public void addButton(AbstractWidget widget) {
        addRenderableWidget(widget);
    }
}
