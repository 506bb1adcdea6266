/*
 * Unlike Xaero's MapDimension, this one holds only the highlight handler.
 */
package xaero.map.world;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import xaero.map.highlight.DimensionHighlighterHandler;
import xaero.map.highlight.HighlighterRegistry;

/** Stand-in for Xaero's map dimension and its highlight handler. */
public class MapDimension {
    private final DimensionHighlighterHandler highlightHandler;

    public MapDimension(ResourceKey<Level> dimension, HighlighterRegistry registry) {
        this.highlightHandler = new DimensionHighlighterHandler(dimension, registry);
    }

    public DimensionHighlighterHandler getHighlightHandler() { return highlightHandler; }
}
