package nl.calvovo.mixin;

import nl.calvovo.CalvoVo;
import nl.calvovo.map.XaeroMapIntegration;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import xaero.map.highlight.HighlighterRegistry;

@Mixin(value = HighlighterRegistry.class, remap = false)
public class MixinHighlighterRegistry {

    /**
     * Injected at HEAD so the CalvoVo highlighter is registered before the registry's own end
     * step runs.
     */
    @Inject(method = "end", at = @At("HEAD"))
    private void calvovo$onEnd(CallbackInfo ci) {
        ((HighlighterRegistry) (Object) this).register(new XaeroMapIntegration.CalvoVoHighlighter());
        CalvoVo.LOGGER.info("Successfully registered CalvoVoHighlighter into Xaero!");
    }
}
