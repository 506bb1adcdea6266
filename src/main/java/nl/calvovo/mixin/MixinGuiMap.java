/*
 * Hooks Xaero's world map screen so XaeroOverlay runs its setup after the screen initialises,
 * draws on top of every rendered frame and sees mouse clicks first. The shadowed camera centre,
 * scale and hovered block are read from the screen's private fields. They are passed to the
 * overlay on each call, so the overlay works in the same map coordinates as the screen without
 * keeping its own copy.
 */
package nl.calvovo.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import nl.calvovo.map.XaeroOverlay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import xaero.map.gui.GuiMap;

@Mixin(value = GuiMap.class, remap = false)
public abstract class MixinGuiMap extends Screen {

    protected MixinGuiMap(Component title) {
        super(title);
    }

    /**
     * Shadowed GuiMap fields hold the camera centre, the zoom scale, and the block and dimension
     * under the mouse, all read on each render or click.
     */
    @Shadow private double cameraX;
    @Shadow private double cameraZ;
    @Shadow private double scale;
    @Shadow private int mouseBlockPosX;
    @Shadow private int mouseBlockPosZ;
    @Shadow private ResourceKey<Level> mouseBlockDim;

    /**
     * A TAIL injection runs after GuiMap's own init, so the overlay's setup happens on an already
     * built screen.
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void calvovo$init(CallbackInfo ci) {
        XaeroOverlay.init(this);
    }

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void calvovo$render(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks, CallbackInfo ci) {
        XaeroOverlay.render(this, graphics, mouseX, mouseY, partialTicks, this.cameraX, this.cameraZ, this.scale);
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void calvovo$mouseClicked(MouseButtonEvent event, boolean doubleClick, CallbackInfoReturnable<Boolean> cir) {
        // With no dimension under the cursor, the overlay is not consulted and the click reaches
        // the map as usual.
        if (this.mouseBlockDim == null) return;
        String dimStr = this.mouseBlockDim.identifier().toString();
        // Floor division keeps negative blocks in the right chunk: block -1 gives floor(-0.0625) =
        // -1, where integer division would give 0, and block 31 gives chunk 1.
        int chunkX = (int) Math.floor(this.mouseBlockPosX / 16.0);
        int chunkZ = (int) Math.floor(this.mouseBlockPosZ / 16.0);
        
        if (XaeroOverlay.mouseClicked(this, event, dimStr, chunkX, chunkZ, this.mouseBlockPosX, this.mouseBlockPosZ, this.cameraX, this.cameraZ, this.scale)) {
            // Setting a return value cancels the rest of GuiMap's mouseClicked, so a click the
            // overlay handled does not also act on the map.
            cir.setReturnValue(true);
        }
    }
}
