/*
 * Keeps the server's chunk claims in one static map from chunk key to owning clan id, mirrored in
 * claims.json in the world data folder. load must run first: it sets the folder that save writes
 * to, and until then save does nothing, so changes made earlier exist only in memory. Each change
 * method updates the map and then rewrites the whole file, while the read methods only consult the
 * map.
 */
package nl.calvovo.claim;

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
import java.util.Map;
import java.util.UUID;

import nl.calvovo.CalvoVo;

/**
 * Claims are keyed "dimension:chunkX:chunkZ", e.g. "minecraft:overworld:3:-2", to the owning
 * clan's id. Every change is written straight to claims.json.
 */
public class ChunkClaimManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Map<String, UUID> claims = new HashMap<>();
    private static Path dataDir;

    /**
     * Clears all claims before reading; on a parse error, claims read before it stay loaded.
     */
    public static void load(Path worldDataDir) {
        dataDir = worldDataDir;
        // Cleared before the file check, so a world without claims.json starts with no claims
        // instead of keeping those of the last world loaded.
        claims.clear();
        Path file = dataDir.resolve("claims.json");
        if (Files.exists(file)) {
            try {
                JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                    claims.put(entry.getKey(), UUID.fromString(entry.getValue().getAsString()));
                }
                // Skipped when parsing fails, so a count is logged only after a complete read.
                CalvoVo.LOGGER.info("Loaded {} claims.", claims.size());
            } catch (Exception e) {
                CalvoVo.LOGGER.error("Failed to load claims.json", e);
            }
        }
    }

    public static void save() {
        // With no folder from load there is nowhere to write; the in-memory change still stands.
        if (dataDir == null) return;
        try {
            Files.createDirectories(dataDir);
            JsonObject root = new JsonObject();
            for (Map.Entry<String, UUID> entry : claims.entrySet()) {
                root.addProperty(entry.getKey(), entry.getValue().toString());
            }
            // The whole file is rewritten on every change, so the cost grows with the number of
            // claims on the server, not with the size of the change.
            Files.writeString(dataDir.resolve("claims.json"), GSON.toJson(root));
        } catch (IOException e) {
            CalvoVo.LOGGER.error("Failed to save claims.json", e);
        }
    }

    /**
     * Callers pass chunk coordinates, which the protection code derives as block >> 4: block 40 is
     * chunk 2, and block -1 is chunk -1, not 0.
     */
    private static String key(String dimension, int chunkX, int chunkZ) {
        return dimension + ":" + chunkX + ":" + chunkZ;
    }

    /**
     * Overwrites any existing owner of the chunk.
     */
    public static void claimChunk(String dimension, int chunkX, int chunkZ, UUID clanId) {
        claims.put(key(dimension, chunkX, chunkZ), clanId);
        save();
    }

    public static void unclaimChunk(String dimension, int chunkX, int chunkZ) {
        // Removing an unclaimed chunk leaves the map unchanged but still rewrites the file.
        claims.remove(key(dimension, chunkX, chunkZ));
        save();
    }

    public static boolean isClaimed(String dimension, int chunkX, int chunkZ) {
        return claims.containsKey(key(dimension, chunkX, chunkZ));
    }

    /**
     * Returns null when the chunk is not claimed.
     */
    public static UUID getClaimOwner(String dimension, int chunkX, int chunkZ) {
        return claims.get(key(dimension, chunkX, chunkZ));
    }

    public static int getClaimedCount(UUID clanId) {
        int count = 0;
        for (UUID owner : claims.values()) {
            // Scans every claim on the server, so the cost is linear in all claims, not just this
            // clan's.
            if (owner.equals(clanId)) count++;
        }
        return count;
    }

    public static void removeAllClanClaims(UUID clanId) {
        // Removing through the values view deletes the matching entries from the map itself.
        claims.values().removeIf(owner -> owner.equals(clanId));
        save();
    }

    public static Map<String, UUID> getAllClaims() {
        // A read-only view, not a copy: later claims and unclaims show through it.
        return Collections.unmodifiableMap(claims);
    }
}
