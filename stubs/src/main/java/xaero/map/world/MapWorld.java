package xaero.map.world;

import java.util.List;

import net.minecraft.world.level.Level;

import xaero.map.highlight.HighlighterRegistry;

/** Stand-in for Xaero's map world: its dimensions, here the overworld. */
public class MapWorld {
    private final List<MapDimension> dimensions;

    public MapWorld(HighlighterRegistry registry) {
        this.dimensions = List.of(new MapDimension(Level.OVERWORLD, registry));
    }

    public List<MapDimension> getDimensionsList() { return dimensions; }
}
