package xaero.map;

/** Stand-in for Xaero's World Map session: current while the client is in a world. */
public class WorldMapSession {
    private static WorldMapSession current;

    private final MapProcessor mapProcessor = new MapProcessor();

    public static WorldMapSession getCurrentSession() { return current; }

    public MapProcessor getMapProcessor() { return mapProcessor; }

    public static void start() { current = new WorldMapSession(); }

    public static void stop() { current = null; }
}
