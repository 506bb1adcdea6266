package nl.calvovo.map;

/**
 * One row of the map's right-click menu: its label, text colour and what a click on it does.
 */
class ContextMenuItem {
    final String label;
    final int color;
    final Runnable action;

    ContextMenuItem(String label, int color, Runnable action) {
        this.label = label;
        this.color = color;
        this.action = action;
    }
}
