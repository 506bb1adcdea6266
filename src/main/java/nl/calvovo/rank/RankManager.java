/*
 * Keeps per-player ranks, per-rank claim limits and per-player limit overrides in static maps,
 * with ranks.json in the world data directory as the backing file. load must run first: it sets
 * that directory, resets the maps and reads either the three-key format or a legacy map of UUID to
 * rank name. Every setter then rewrites the whole file, always in the three-key format, so a
 * legacy file is converted on the first change. Admin duty state lives only in memory and is never
 * written.
 */
package nl.calvovo.rank;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import nl.calvovo.CalvoVo;

public class RankManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * setRank keeps PLAYER out of this map; a missing entry reads as PLAYER through getRank.
     */
    private static final Map<UUID, Rank> playerRanks = new HashMap<>();
    private static final Map<Rank, Integer> defaultLimits = new HashMap<>();
    /**
     * Per-player overrides that take precedence over the rank defaults in getMaxClaims.
     */
    private static final Map<UUID, Integer> playerCustomLimits = new HashMap<>();
    /**
     * Null until load runs, and save does nothing while it is null.
     */
    private static Path dataDir;

    // Admins are on duty by default; this holds the admins who toggled duty off.
    private static final Set<UUID> adminDutyOff = Collections.synchronizedSet(new HashSet<>());

    static {
        // Seeding here makes getMaxClaims return enum limits even before load has run.
        for (Rank rank : Rank.values()) {
            defaultLimits.put(rank, rank.getMaxClaims());
        }
    }

    public static void load(Path worldDataDir) {
        dataDir = worldDataDir;
        // Clearing first stops entries from a previously loaded world from lingering.
        playerRanks.clear();
        playerCustomLimits.clear();
        for (Rank rank : Rank.values()) {
            defaultLimits.put(rank, rank.getMaxClaims()); // reset defaults
        }

        // If no file exists, the maps keep just the enum defaults set above.
        Path file = dataDir.resolve("ranks.json");
        if (Files.exists(file)) {
            try {
                String json = Files.readString(file);
                JsonElement rootElement = JsonParser.parseString(json);
                if (rootElement.isJsonObject()) {
                    JsonObject root = rootElement.getAsJsonObject();
                    // The presence of any one of the three keys selects the new format. A root
                    // object without them is read as the legacy map.
                    if (root.has("playerRanks") || root.has("defaultLimits") || root.has("playerCustomLimits")) {
                        // New format
                        if (root.has("playerRanks")) {
                            JsonObject ranksObj = root.getAsJsonObject("playerRanks");
                            for (Map.Entry<String, JsonElement> entry : ranksObj.entrySet()) {
                                try {
                                    UUID uuid = UUID.fromString(entry.getKey());
                                    // Upper-casing lets "king" parse as KING. An unknown name or a
                                    // bad UUID throws, and only that entry is skipped.
                                    Rank rank = Rank.valueOf(entry.getValue().getAsString().toUpperCase());
                                    playerRanks.put(uuid, rank);
                                } catch (Exception e) {
                                    CalvoVo.LOGGER.warn("Invalid rank entry: {} -> {}", entry.getKey(), entry.getValue());
                                }
                            }
                        }
                        if (root.has("defaultLimits")) {
                            JsonObject defObj = root.getAsJsonObject("defaultLimits");
                            for (Map.Entry<String, JsonElement> entry : defObj.entrySet()) {
                                try {
                                    Rank rank = Rank.valueOf(entry.getKey().toUpperCase());
                                    // A non-numeric value makes getAsInt throw, so that rank keeps
                                    // the default already in the map.
                                    int val = entry.getValue().getAsInt();
                                    defaultLimits.put(rank, val);
                                } catch (Exception e) {
                                    CalvoVo.LOGGER.warn("Invalid defaultLimit entry: {} -> {}", entry.getKey(), entry.getValue());
                                }
                            }
                        }
                        if (root.has("playerCustomLimits")) {
                            JsonObject custObj = root.getAsJsonObject("playerCustomLimits");
                            for (Map.Entry<String, JsonElement> entry : custObj.entrySet()) {
                                try {
                                    UUID uuid = UUID.fromString(entry.getKey());
                                    int val = entry.getValue().getAsInt();
                                    playerCustomLimits.put(uuid, val);
                                } catch (Exception e) {
                                    CalvoVo.LOGGER.warn("Invalid customLimit entry: {} -> {}", entry.getKey(), entry.getValue());
                                }
                            }
                        }
                    } else {
                        // Legacy format (just uuid -> role)
                        for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                            // Legacy entries map a UUID string straight to a rank name, for
                            // example a UUID mapped to "KING".
                            try {
                                UUID uuid = UUID.fromString(entry.getKey());
                                Rank rank = Rank.valueOf(entry.getValue().getAsString().toUpperCase());
                                playerRanks.put(uuid, rank);
                            } catch (Exception e) {
                                CalvoVo.LOGGER.warn("Legacy rank load error: {} -> {}", entry.getKey(), entry.getValue());
                            }
                        }
                    }
                }
                CalvoVo.LOGGER.info("Loaded {} player ranks, {} custom limits, {} default limits.", playerRanks.size(), playerCustomLimits.size(), defaultLimits.size());
            } catch (Exception e) {
                CalvoVo.LOGGER.error("Failed to load ranks.json", e);
            }
        }
    }

    /**
     * Writes all three maps, even empty ones, replacing the whole file.
     */
    public static void save() {
        if (dataDir == null) return;
        try {
            Files.createDirectories(dataDir);
            JsonObject root = new JsonObject();

            JsonObject ranksObj = new JsonObject();
            for (Map.Entry<UUID, Rank> entry : playerRanks.entrySet()) {
                ranksObj.addProperty(entry.getKey().toString(), entry.getValue().name());
            }
            root.add("playerRanks", ranksObj);

            JsonObject defObj = new JsonObject();
            for (Map.Entry<Rank, Integer> entry : defaultLimits.entrySet()) {
                defObj.addProperty(entry.getKey().name(), entry.getValue());
            }
            root.add("defaultLimits", defObj);

            JsonObject custObj = new JsonObject();
            for (Map.Entry<UUID, Integer> entry : playerCustomLimits.entrySet()) {
                custObj.addProperty(entry.getKey().toString(), entry.getValue());
            }
            root.add("playerCustomLimits", custObj);

            Files.writeString(dataDir.resolve("ranks.json"), GSON.toJson(root));
        } catch (IOException e) {
            CalvoVo.LOGGER.error("Failed to save ranks.json", e);
        }
    }

    public static Rank getRank(UUID playerId) {
        return playerRanks.getOrDefault(playerId, Rank.PLAYER);
    }

    /**
     * Storing PLAYER as a removal gives the same getRank result and keeps the file smaller.
     */
    public static void setRank(UUID playerId, Rank rank) {
        if (rank == Rank.PLAYER) {
            playerRanks.remove(playerId);
        } else {
            playerRanks.put(playerId, rank);
        }
        save();
    }

    /**
     * A custom limit wins even over ADMIN: an admin with a custom limit of 10 gets 10. Otherwise,
     * a KING gets the KING default, 250 unless changed. This uses getRank rather than
     * getActiveRank, so an off-duty admin still gets the ADMIN limit.
     */
    public static int getMaxClaims(UUID playerId) {
        if (playerCustomLimits.containsKey(playerId)) {
            return playerCustomLimits.get(playerId);
        }
        Rank rank = getRank(playerId);
        // load and the static block put every rank in the map, so the enum fallback applies only
        // if an entry was removed through getDefaultLimits.
        return defaultLimits.getOrDefault(rank, rank.getMaxClaims());
    }

    /**
     * Returns the live map; changes made through it are not written until some setter or save
     * runs.
     */
    public static Map<Rank, Integer> getDefaultLimits() {
        return defaultLimits;
    }

    public static Map<UUID, Integer> getPlayerCustomLimits() {
        return playerCustomLimits;
    }

    /**
     * Each setter writes the file at once, so a batch of changes rewrites it once per call.
     */
    public static void setDefaultLimit(Rank rank, int limit) {
        defaultLimits.put(rank, limit);
        save();
    }

    public static void setPlayerCustomLimit(UUID playerId, int limit) {
        playerCustomLimits.put(playerId, limit);
        save();
    }

    public static void removePlayerCustomLimit(UUID playerId) {
        // After removal, the player falls back to their rank's default limit.
        playerCustomLimits.remove(playerId);
        save();
    }

    // --- Admin Duty Toggle ---
    // Admins start on duty. Toggling switches duty off and on again.
    public static boolean isAdminDuty(UUID playerId) {
        // Non-admins always get false, even if their UUID sits in adminDutyOff.
        return getRank(playerId) == Rank.ADMIN && !adminDutyOff.contains(playerId);
    }

    /**
     * The toggle does not check the rank and is never saved. load does not clear the set, so state
     * survives world reloads but not a restart.
     */
    public static void toggleAdminDuty(UUID playerId) {
        if (adminDutyOff.contains(playerId)) {
            adminDutyOff.remove(playerId);
        } else {
            adminDutyOff.add(playerId);
        }
    }

    /**
     * Returns the "active" rank for logic purposes.
     * Admins on duty (the default) keep the ADMIN rank.
     * Admins who toggled off duty are treated as KING.
     */
    public static Rank getActiveRank(UUID playerId) {
        Rank rank = getRank(playerId);
        // This ADMIN-to-KING downgrade is what PlayerListMixin checks through isAdmin, so an
        // off-duty admin loses real-name lookups.
        if (rank == Rank.ADMIN && adminDutyOff.contains(playerId)) {
            return Rank.KING; // still limited to King level, no admin bypass
        }
        return rank;
    }
}
