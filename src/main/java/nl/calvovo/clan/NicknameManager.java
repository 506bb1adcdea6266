/*
 * Stores per-player nicknames and the account names they replace, keyed by UUID. Both are saved to
 * nicknames.json in the world data directory as one object with two maps. load replaces memory
 * from the file, and setNickname, removeNickname and saveOriginalName write the whole file back
 * after each change. On join, applyNicknameOnJoin records the account name, then swaps the
 * player's game profile for one carrying the nickname without formatting codes. ClanNameHandler
 * reads both maps when it resolves names.
 */
package nl.calvovo.clan;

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

public class NicknameManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Map<UUID, String> nicknames = new HashMap<>();
    /**
     * The first account name recorded for each player; it is never overwritten.
     */
    private static final Map<UUID, String> originalNames = new HashMap<>();
    private static Path dataDir;

    public static void load(Path worldDataDir) {
        dataDir = worldDataDir;
        nicknames.clear();
        originalNames.clear();
        Path file = dataDir.resolve("nicknames.json");
        // With no file both maps stay empty.
        if (Files.exists(file)) {
            try {
                String json = Files.readString(file);
                JsonObject root = JsonParser.parseString(json).getAsJsonObject();
                // Either section may be absent; only the ones present are read.
                if (root.has("nicknames")) {
                    JsonObject nickObj = root.getAsJsonObject("nicknames");
                    for (Map.Entry<String, JsonElement> entry : nickObj.entrySet()) {
                        nicknames.put(UUID.fromString(entry.getKey()), entry.getValue().getAsString());
                    }
                }
                if (root.has("originalNames")) {
                    JsonObject origObj = root.getAsJsonObject("originalNames");
                    for (Map.Entry<String, JsonElement> entry : origObj.entrySet()) {
                        originalNames.put(UUID.fromString(entry.getKey()), entry.getValue().getAsString());
                    }
                }
                CalvoVo.LOGGER.info("Loaded {} nicknames.", nicknames.size());
            } catch (Exception e) {
                CalvoVo.LOGGER.error("Failed to load nicknames.json", e);
            }
        }
    }

    public static void save() {
        // Null until load has run, so saving before then does nothing.
        if (dataDir == null) return;
        try {
            Files.createDirectories(dataDir);
            JsonObject root = new JsonObject();
            JsonObject nickObj = new JsonObject();
            for (Map.Entry<UUID, String> entry : nicknames.entrySet()) {
                nickObj.addProperty(entry.getKey().toString(), entry.getValue());
            }
            root.add("nicknames", nickObj);
            JsonObject origObj = new JsonObject();
            for (Map.Entry<UUID, String> entry : originalNames.entrySet()) {
                origObj.addProperty(entry.getKey().toString(), entry.getValue());
            }
            root.add("originalNames", origObj);
            Files.writeString(dataDir.resolve("nicknames.json"), GSON.toJson(root));
        } catch (IOException e) {
            CalvoVo.LOGGER.error("Failed to save nicknames.json", e);
        }
    }

    public static String getNickname(UUID uuid) {
        return nicknames.get(uuid);
    }

    public static void setNickname(UUID uuid, String nick) {
        // Stored with formatting codes; they are stripped only where the name is applied.
        nicknames.put(uuid, nick);
        save();
    }

    public static Map<UUID, String> getAllNicknames() {
        // A read-only view backed by the map, so it reflects later changes.
        return Collections.unmodifiableMap(nicknames);
    }

    public static void setClientNicknames(Map<String, String> map) {
        // Replaces the whole map; entries whose key is not a UUID are skipped, and nothing is
        // saved, so only memory changes.
        nicknames.clear();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            try {
                nicknames.put(UUID.fromString(entry.getKey()), entry.getValue());
            } catch (Exception ignored) {}
        }
    }

    public static void saveOriginalName(UUID uuid, String originalName) {
        // First value wins, so a call made after the profile swap cannot record the nickname as
        // the original.
        if (!originalNames.containsKey(uuid)) {
            originalNames.put(uuid, originalName);
            save();
        }
    }

    public static String getOriginalName(UUID uuid) {
        return originalNames.get(uuid);
    }

    public static void removeNickname(UUID uuid) {
        nicknames.remove(uuid);
        save();
    }

    public static void applyNicknameOnJoin(net.minecraft.server.level.ServerPlayer player) {
        String nick = nicknames.get(player.getUUID());
        if (nick != null) {
            try {
                // This must run before the swap; afterwards the profile's name() returns the
                // nickname.
                saveOriginalName(player.getUUID(), player.getGameProfile().name());
                String plainNick = nick.replaceAll("(?i)§[0-9a-fk-or]", "");
                com.mojang.authlib.GameProfile profile = player.getGameProfile();
                // Only the name changes; the id and properties, such as skin textures, carry over.
                com.mojang.authlib.GameProfile newProfile = new com.mojang.authlib.GameProfile(profile.id(), plainNick, profile.properties());

                // Swap in a profile carrying the nickname as the player's name
                java.lang.reflect.Field field = net.minecraft.world.entity.player.Player.class.getDeclaredField("gameProfile");
                // setAccessible lets the write pass Java's access checks on the declared field.
                field.setAccessible(true);
                field.set(player, newProfile);
            } catch (Exception e) {
                // On failure the player keeps the account profile, though the original name may
                // already be saved.
                e.printStackTrace();
            }
        }
    }
}
