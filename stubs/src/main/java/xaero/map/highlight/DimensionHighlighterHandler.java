package xaero.map.highlight;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Stand-in for Xaero's per-dimension highlight handler: caches each region's hash from the
 * registered highlighters until the cache is cleared, as the map does to know what to redraw.
 */
public class DimensionHighlighterHandler {
    private final ResourceKey<Level> dimension;
    private final HighlighterRegistry registry;
    private final Map<Long, Integer> cachedHashes = new HashMap<>();

    public DimensionHighlighterHandler(ResourceKey<Level> dimension, HighlighterRegistry registry) {
        this.dimension = dimension;
        this.registry = registry;
    }

    public int getRegionHash(int regionX, int regionZ) {
        return cachedHashes.computeIfAbsent(((long) regionX << 32) | (regionZ & 0xFFFFFFFFL), key -> {
            int hash = 0;
            for (AbstractHighlighter highlighter : registry.getHighlighters()) {
                if (highlighter.regionHasHighlights(dimension, regionX, regionZ)) {
                    hash = hash * 31 + highlighter.calculateRegionHash(dimension, regionX, regionZ);
                }
            }
            return hash;
        });
    }

    public void clearCachedHashes() {
        cachedHashes.clear();
    }
}
