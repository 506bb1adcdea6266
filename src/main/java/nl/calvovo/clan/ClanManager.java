/*
 * Keeps every clan in memory by id, plus two indexes from player to clan: one for membership and
 * one for a pending invite. load rebuilds all three maps from clans.json in the world data
 * directory. Each change updates the Clan object and the matching index together, then calls save
 * to rewrite the whole file. The state is static, so load must run first to set the directory;
 * until then save does nothing and the maps stay empty. Lookups by player read the indexes, so
 * changing a Clan directly leaves them stale.
 */
package nl.calvovo.clan;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import nl.calvovo.CalvoVo;

public class ClanManager {
    /**
     * Pretty printing writes indented JSON, so clans.json stays readable by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Map<UUID, Clan> clans = new HashMap<>();
    /**
     * Member to clan id; a player maps to at most one clan, and putting them under another clan
     * replaces the old entry.
     */
    private static final Map<UUID, UUID> playerClanMap = new HashMap<>();
    /**
     * Invited player to inviting clan id; a player has one entry here, so a later invite from
     * another clan overwrites it while the earlier clan's own invite set still holds the player.
     */
    private static final Map<UUID, UUID> pendingInviteFrom = new HashMap<>();
    private static Path dataDir;

    public static void load(Path worldDataDir) {
        dataDir = worldDataDir;
        // Clearing first makes this a full reload, so calling it for another world drops the
        // previous world's clans.
        clans.clear();
        playerClanMap.clear();
        pendingInviteFrom.clear();
        Path file = dataDir.resolve("clans.json");
        // With no file the maps simply stay empty and nothing is logged.
        if (Files.exists(file)) {
            try {
                String json = Files.readString(file);
                JsonArray arr = JsonParser.parseString(json).getAsJsonArray();
                for (JsonElement el : arr) {
                    JsonObject obj = el.getAsJsonObject();
                    UUID id = UUID.fromString(obj.get("id").getAsString());
                    String name = obj.get("name").getAsString();
                    int color = obj.get("color").getAsInt();
                    UUID owner = UUID.fromString(obj.get("owner").getAsString());
                    Clan clan = new Clan(id, name, color, owner);
                    // Missing flags leave the Clan defaults, so files written without these keys
                    // still load.
                    if (obj.has("pvpEnabled")) clan.setPvPEnabled(obj.get("pvpEnabled").getAsBoolean());
                    if (obj.has("chestAccessAllowed")) clan.setChestAccessAllowed(obj.get("chestAccessAllowed").getAsBoolean());
                    if (obj.has("protectionDisabled")) clan.setProtectionDisabled(obj.get("protectionDisabled").getAsBoolean());
                    JsonArray membersArr = obj.getAsJsonArray("members");
                    for (JsonElement m : membersArr) {
                        UUID memberId = UUID.fromString(m.getAsString());
                        clan.addMember(memberId);
                        // Only ids listed under members are indexed; the owner field alone adds no
                        // index entry.
                        playerClanMap.put(memberId, id);
                    }
                    if (obj.has("pendingInvites")) {
                        JsonArray invArr = obj.getAsJsonArray("pendingInvites");
                        for (JsonElement inv : invArr) {
                            UUID invId = UUID.fromString(inv.getAsString());
                            clan.addInvite(invId);
                            pendingInviteFrom.put(invId, id);
                        }
                    }
                    clans.put(id, clan);
                }
                CalvoVo.LOGGER.info("Loaded {} clans.", clans.size());
            } catch (Exception e) {
                CalvoVo.LOGGER.error("Failed to load clans.json", e);
            }
        }
    }

    public static void save() {
        // Null until load has run.
        if (dataDir == null) return;
        try {
            Files.createDirectories(dataDir);
            JsonArray arr = new JsonArray();
            for (Clan clan : clans.values()) {
                JsonObject obj = new JsonObject();
                obj.addProperty("id", clan.getId().toString());
                obj.addProperty("name", clan.getName());
                obj.addProperty("color", clan.getColor());
                obj.addProperty("owner", clan.getOwner().toString());
                // All three flags and the invite list are always written, so a reload restores
                // them instead of falling back to defaults.
                obj.addProperty("pvpEnabled", clan.isPvPEnabled());
                obj.addProperty("chestAccessAllowed", clan.isChestAccessAllowed());
                obj.addProperty("protectionDisabled", clan.isProtectionDisabled());
                JsonArray membersArr = new JsonArray();
                for (UUID m : clan.getMembers()) membersArr.add(m.toString());
                obj.add("members", membersArr);
                JsonArray invArr = new JsonArray();
                for (UUID inv : clan.getPendingInvites()) invArr.add(inv.toString());
                obj.add("pendingInvites", invArr);
                arr.add(obj);
            }
            // The whole file is replaced on every save, including the ones made after each single
            // change.
            Files.writeString(dataDir.resolve("clans.json"), GSON.toJson(arr));
        } catch (IOException e) {
            CalvoVo.LOGGER.error("Failed to save clans.json", e);
        }
    }

    public static Clan createClan(String name, UUID ownerId, int color) {
        UUID id = UUID.randomUUID();
        Clan clan = new Clan(id, name, color, ownerId);
        clans.put(id, clan);
        // The owner is indexed right away, so getPlayerClan finds the new clan for them.
        playerClanMap.put(ownerId, id);
        save();
        return clan;
    }

    public static void deleteClan(UUID clanId) {
        Clan clan = clans.remove(clanId);
        if (clan != null) {
            for (UUID member : clan.getMembers()) playerClanMap.remove(member);
            // The two-argument remove drops the entry only if it still points at this clan, so a
            // newer invite from another clan survives.
            for (UUID inv : clan.getPendingInvites()) pendingInviteFrom.remove(inv, clanId);
        }
        // Runs even when the id was unknown and nothing changed.
        save();
    }

    public static Clan getClan(UUID clanId) {
        return clans.get(clanId);
    }

    public static Clan getPlayerClan(UUID playerId) {
        UUID clanId = playerClanMap.get(playerId);
        return clanId != null ? clans.get(clanId) : null;
    }

    public static Clan getClanByName(String name) {
        for (Clan clan : clans.values()) {
            // Case-insensitive: "Wolves" matches "wolves". On duplicates, the first in HashMap
            // order wins.
            if (clan.getName().equalsIgnoreCase(name)) return clan;
        }
        return null;
    }

    public static void invitePlayer(UUID clanId, UUID playerId) {
        Clan clan = clans.get(clanId);
        if (clan != null) {
            clan.addInvite(playerId);
            // Replaces any earlier pending invite this player had from another clan.
            pendingInviteFrom.put(playerId, clanId);
            save();
        }
    }

    public static boolean acceptInvite(UUID playerId) {
        // The entry is consumed before the checks, so a false result for a deleted clan still
        // clears it.
        UUID clanId = pendingInviteFrom.remove(playerId);
        if (clanId == null) return false;
        Clan clan = clans.get(clanId);
        if (clan == null) return false;
        clan.addMember(playerId);
        playerClanMap.put(playerId, clanId);
        save();
        return true;
    }

    public static void denyInvite(UUID playerId) {
        UUID clanId = pendingInviteFrom.remove(playerId);
        if (clanId != null) {
            Clan clan = clans.get(clanId);
            if (clan != null) clan.removeInvite(playerId);
        }
        save();
    }

    public static void leavePlayer(UUID playerId) {
        UUID clanId = playerClanMap.remove(playerId);
        if (clanId != null) {
            Clan clan = clans.get(clanId);
            if (clan != null) clan.removeMember(playerId);
        }
        // The file is rewritten even if the player had no clan.
        save();
    }

    public static void kickPlayer(UUID clanId, UUID playerId) {
        Clan clan = clans.get(clanId);
        if (clan != null) {
            clan.removeMember(playerId);
            // The index entry is removed whichever clan it pointed at.
            playerClanMap.remove(playerId);
        }
        save();
    }

    public static Collection<Clan> getAllClans() {
        // A read-only view backed by the map, so it reflects later changes.
        return Collections.unmodifiableCollection(clans.values());
    }

    public static UUID getPendingInviteClan(UUID playerId) {
        // Null when the player has no pending invite.
        return pendingInviteFrom.get(playerId);
    }
}
