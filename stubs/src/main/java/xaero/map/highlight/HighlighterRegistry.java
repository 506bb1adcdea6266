package xaero.map.highlight;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Xaero's highlighter registry. */
public class HighlighterRegistry {
    private final List<AbstractHighlighter> highlighters = new ArrayList<>();

    public void register(AbstractHighlighter highlighter) {
        highlighters.add(highlighter);
    }

    public List<AbstractHighlighter> getHighlighters() {
        return highlighters;
    }

    /** The last step of registration, when the map processor is set up; mods hook in here. */
    public void end() {
    }
}
