/*
 * Keeps each player's waypoints in a static map from player id to list, loaded from and written to
 * waypoints.json in the world data folder. load clears the map and sets the folder; save does
 * nothing until then. Additions and removals change the list in place and then rewrite the whole
 * file. Lookups go through getWaypoints, which never returns null.
 */
package nl.calvovo.waypoint;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import nl.calvovo.CalvoVo;

/**
 * Each player's own waypoints, in the order they were added, saved to waypoints.json on every
 * change.
 */
public class WaypointManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Map<UUID, List<Waypoint>> waypoints = new HashMap<>();
    private static Path dataDir;

    public static void load(Path worldDataDir) {
        dataDir = worldDataDir;
        waypoints.clear();
        Path file = dataDir.resolve("waypoints.json");
        if (Files.exists(file)) {
            try {
                // Gson turns the JSON object's keys back into UUIDs and builds each Waypoint from
                // its fields.
                Map<UUID, List<Waypoint>> map = GSON.fromJson(Files.readString(file), new TypeToken<Map<UUID, List<Waypoint>>>(){}.getType());
                // An empty file parses to null, which leaves the map empty instead of failing.
                if (map != null) {
                    for (Map.Entry<UUID, List<Waypoint>> entry : map.entrySet()) {
                        // Copied into an ArrayList so the list can later be appended to and
                        // filtered, whatever list type Gson produced.
                        waypoints.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                    }
                }
                CalvoVo.LOGGER.info("Loaded waypoints for {} players.", waypoints.size());
            } catch (Exception e) {
                CalvoVo.LOGGER.error("Failed to load waypoints.json", e);
            }
        }
    }

    public static void save() {
        if (dataDir == null) return;
        try {
            Files.createDirectories(dataDir);
            Files.writeString(dataDir.resolve("waypoints.json"), GSON.toJson(waypoints));
        } catch (IOException e) {
            CalvoVo.LOGGER.error("Failed to save waypoints.json", e);
        }
    }

    public static void addWaypoint(UUID playerId, Waypoint waypoint) {
        // Names are not checked for duplicates: with two equal names, getWaypoint returns the
        // earlier one and removeWaypoint drops both.
        waypoints.computeIfAbsent(playerId, id -> new ArrayList<>()).add(waypoint);
        save();
    }

    /**
     * Returns null when the player has no waypoint with that name.
     */
    public static Waypoint getWaypoint(UUID playerId, String name) {
        for (Waypoint wp : getWaypoints(playerId)) {
            if (wp.getName().equals(name)) return wp;
        }
        return null;
    }

    public static boolean removeWaypoint(UUID playerId, String name) {
        List<Waypoint> list = waypoints.get(playerId);
        // Only a real removal triggers a save; an unknown player or name returns false without
        // writing.
        if (list == null || !list.removeIf(wp -> wp.getName().equals(name))) return false;
        save();
        return true;
    }

    public static List<Waypoint> getWaypoints(UUID playerId) {
        // A player with no waypoints gets an empty read-only list.
        return Collections.unmodifiableList(waypoints.getOrDefault(playerId, List.of()));
    }
}
