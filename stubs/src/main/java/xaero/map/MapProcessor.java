package xaero.map;

import xaero.map.highlight.HighlighterRegistry;
import xaero.map.world.MapWorld;

/** Stand-in for Xaero's map processor; setting it up ends highlighter registration. */
public class MapProcessor {
    private final HighlighterRegistry highlighterRegistry = new HighlighterRegistry();
    private final MapWorld mapWorld = new MapWorld(highlighterRegistry);

    public MapProcessor() {
        highlighterRegistry.end();
    }

    public HighlighterRegistry getHighlighterRegistry() { return highlighterRegistry; }
    public MapWorld getMapWorld() { return mapWorld; }
}
