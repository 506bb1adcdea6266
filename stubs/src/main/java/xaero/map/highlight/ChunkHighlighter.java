package xaero.map.highlight;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** Stand-in for Xaero's chunk highlighter: colours per chunk, fill then north, east, south, west. */
public abstract class ChunkHighlighter extends AbstractHighlighter {
    protected final boolean coveringOutsideDiscovered;

    protected ChunkHighlighter(boolean coveringOutsideDiscovered) {
        this.coveringOutsideDiscovered = coveringOutsideDiscovered;
    }

    protected abstract int[] getColors(ResourceKey<Level> dimension, int chunkX, int chunkZ);
}
