/*
 * An immutable named block position in a dimension, with a colour. WaypointManager keeps lists of
 * these per player, and Gson writes and reads them field by field.
 */
package nl.calvovo.waypoint;

public class Waypoint {
    private final String name;
    private final int x;
    private final int y;
    private final int z;
    private final String dimension;
    private final int color;

    public Waypoint(String name, int x, int y, int z, String dimension, int color) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.z = z;
        this.dimension = dimension;
        this.color = color;
    }

    public String getName() { return name; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public String getDimension() { return dimension; }
    public int getColor() { return color; }
}
