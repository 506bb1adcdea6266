/*
 * Defines the mod's custom play packets and moves clan, claim, rank, nickname, waypoint and admin
 * data between server and client. On the server, registerServerPackets registers every payload
 * codec and installs receivers that move onto the server thread, check the sender's rank, change
 * claims, clans, limits or waypoints through the manager classes, and then push fresh snapshots
 * back with the sync methods and a status message. On the client, registerClientPackets installs
 * receivers that replace the public static client fields with each incoming snapshot. The send
 * helpers are the client's request entry points, and the nested records fix the exact byte layout
 * of each packet.
 */
package nl.calvovo.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.UserNameToIdResolver;
import net.minecraft.world.level.levelgen.Heightmap;

import nl.calvovo.CalvoVo;
import nl.calvovo.claim.ChunkClaimManager;
import nl.calvovo.clan.Clan;
import nl.calvovo.clan.ClanManager;
import nl.calvovo.clan.ClanNameHandler;
import nl.calvovo.clan.NicknameManager;
import nl.calvovo.language.LanguageManager;
import nl.calvovo.map.AdminSettingsScreen;
import nl.calvovo.rank.Rank;
import nl.calvovo.rank.RankManager;
import nl.calvovo.waypoint.Waypoint;
import nl.calvovo.waypoint.WaypointManager;

import xaero.map.WorldMapSession;
import xaero.map.world.MapDimension;

/**
 * Every member is static and there are no instances, so client state lives in the fields below for
 * the whole session.
 */
public class NetworkHandler {

    /**
     * Client copy of every claim, keyed by the claim key string the server sends and mapped to the
     * owning clan's UUID string; each ClaimSyncPayload clears and refills it.
     */
    public static final Map<String, String> clientClaims = new ConcurrentHashMap<>();
    /**
     * Client copy of each clan's id, name and color, keyed by the clan UUID string and rebuilt
     * from scratch on each ClanSyncPayload.
     */
    public static final Map<String, ClanInfo> clientClans = new ConcurrentHashMap<>();
    /**
     * Color arrays per chunk, keyed as dimension, chunk x and chunk z joined by colons; this class
     * only adds or overwrites entries and never removes them.
     */
    public static final Map<String, int[]> clientChunkColors = new ConcurrentHashMap<>();
    
    /**
     * Active rank on the client, which can differ from the base rank below once admin duty is
     * toggled; both stay PLAYER until the first PlayerRankPayload arrives.
     */
    public static Rank clientPlayerRank = Rank.PLAYER;
    public static Rank clientBaseRank = Rank.PLAYER;

    /**
     * Latest admin snapshot, null until the server answers an admin request, and replaced rather
     * than merged by each AdminDataPayload.
     */
    public static AdminDataPayload clientAdminData = null;
    /**
     * The player's own waypoints as last synced, held in a synchronized list so that single calls
     * such as clear or addAll are synchronized.
     */
    public static final List<WaypointSyncPayload.WpInfo> clientWaypoints = Collections.synchronizedList(new ArrayList<>());
    /**
     * Last status text from the server, with its error flag and the local clock time in
     * milliseconds when it arrived; the text stays null until the first status message.
     */
    public static String clientStatusMessage = null;
    public static boolean clientStatusIsError = false;
    public static long clientStatusTime = 0;

    /**
     * Payload types must be registered with PayloadTypeRegistry before they can be sent or
     * received. The clientbound ones are what the server sends, and the serverbound ones are the
     * requests it accepts. Each receiver reads context.player() on the network thread and then
     * hands the real work to server.execute, so manager state is only touched on the server
     * thread.
     */
    public static void registerServerPackets() {
        PayloadTypeRegistry.clientboundPlay().register(PlayerRankPayload.TYPE, PlayerRankPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ClaimSyncPayload.TYPE, ClaimSyncPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ClanSyncPayload.TYPE, ClanSyncPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ChunkColorPayload.TYPE, ChunkColorPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(NicknameSyncPayload.TYPE, NicknameSyncPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(WaypointSyncPayload.TYPE, WaypointSyncPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(StatusMessagePayload.TYPE, StatusMessagePayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(AdminDataPayload.TYPE, AdminDataPayload.CODEC);

        PayloadTypeRegistry.serverboundPlay().register(ClaimRequestPayload.TYPE, ClaimRequestPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ChunkColorRequestPayload.TYPE, ChunkColorRequestPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(AdminRequestPayload.TYPE, AdminRequestPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(AdminActionPayload.TYPE, AdminActionPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(LanguageSelectPayload.TYPE, LanguageSelectPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(AddWaypointPayload.TYPE, AddWaypointPayload.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(ChunkColorRequestPayload.TYPE, (payload, context) -> {
            // Received but ignored
        });

        // Claim and unclaim requests carry no rank check here; all permission checks happen inside
        // handleClaimRequest.
        ServerPlayNetworking.registerGlobalReceiver(ClaimRequestPayload.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            context.server().execute(() -> handleClaimRequest(player, payload));
        });

        // Any player may send this, but handleAdminRequest drops it without a reply unless the
        // sender's base rank is admin.
        ServerPlayNetworking.registerGlobalReceiver(AdminRequestPayload.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            context.server().execute(() -> handleAdminRequest(player));
        });

        ServerPlayNetworking.registerGlobalReceiver(AdminActionPayload.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            context.server().execute(() -> handleAdminAction(player, payload));
        });

        // Stores the chosen language string against the player's UUID, with no rank check.
        ServerPlayNetworking.registerGlobalReceiver(LanguageSelectPayload.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            context.server().execute(() -> {
                LanguageManager.setLanguage(player.getUUID(), payload.language());
            });
        });

        // Any player can add a waypoint for themselves, and it gets a fixed color constant. The
        // full list is resynced to the sender before the confirmation, so the client's list is
        // already updated when the status arrives.
        ServerPlayNetworking.registerGlobalReceiver(AddWaypointPayload.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            context.server().execute(() -> {
                Waypoint wp = new Waypoint(payload.name(), payload.x(), payload.y(), payload.z(), payload.dimension(), 0xFFFFFF00);
                WaypointManager.addWaypoint(player.getUUID(), wp);
                syncWaypointsToPlayer(player);
                sendStatus(player, "📍 Waypoint '" + payload.name() + "' toegevoegd!", false);
            });
        });
    }


    /**
     * Builds one admin snapshot and sends it only to the requester, returning with no reply when
     * their base rank is not admin. Clans go out with owner and member UUIDs as strings.
     * playerNames collects a display name for every UUID the snapshot mentions, plus every online
     * player. Later puts overwrite earlier ones for the same UUID, and online players' profile
     * names are put last, so they win.
     */
    private static void handleAdminRequest(ServerPlayer player) {
        if (!RankManager.getRank(player.getUUID()).isAdmin()) return;
        MinecraftServer server = CalvoVo.getServer();

        List<AdminDataPayload.AdminClanInfo> clans = new ArrayList<>();
        Map<String, String> playerNames = new HashMap<>();

        for (Clan clan : ClanManager.getAllClans()) {
            List<String> memberUuids = new ArrayList<>();
            for (UUID member : clan.getMembers()) {
                String uuidStr = member.toString();
                memberUuids.add(uuidStr);
                String name = getPlayerName(server, member);
                playerNames.put(uuidStr, name);
            }
            // The owner's name is added even if the owner is not among the members iterated above.
            UUID owner = clan.getOwner();
            playerNames.put(owner.toString(), getPlayerName(server, owner));

            clans.add(new AdminDataPayload.AdminClanInfo(
                clan.getId().toString(), clan.getName(), clan.getColor(),
                clan.getOwner().toString(), memberUuids,
                clan.isPvPEnabled(), clan.isChestAccessAllowed(), clan.isProtectionDisabled()
            ));
        }

        // Rank keys are sent by enum name, for example PLAYER, because the payload only carries
        // strings.
        Map<String, Integer> defaultLimits = new HashMap<>();
        for (Map.Entry<Rank, Integer> entry : RankManager.getDefaultLimits().entrySet()) {
            defaultLimits.put(entry.getKey().name(), entry.getValue());
        }

        // Custom limits are keyed by UUID string, and each such player also gets a name entry,
        // even when offline.
        Map<String, Integer> customLimits = new HashMap<>();
        for (Map.Entry<UUID, Integer> entry : RankManager.getPlayerCustomLimits().entrySet()) {
            String uuidStr = entry.getKey().toString();
            customLimits.put(uuidStr, entry.getValue());
            playerNames.put(uuidStr, getPlayerName(server, entry.getKey()));
        }
        
        // Include the names of all online players as well
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            playerNames.put(p.getUUID().toString(), p.getGameProfile().name());
        }

        ServerPlayNetworking.send(player, new AdminDataPayload(clans, defaultLimits, playerNames, customLimits));
    }

    /**
     * Resolves a display name in three steps: the online player's profile, then the server's
     * name-to-id cache, then a placeholder. The placeholder keeps the first six characters of the
     * UUID string, so a UUID starting 1b2c3d4e gives 'Unknown (1b2c3d)'.
     */
    private static String getPlayerName(MinecraftServer server, UUID uuid) {
        ServerPlayer p = server.getPlayerList().getPlayer(uuid);
        if (p != null) return p.getGameProfile().name();
        
        UserNameToIdResolver cache = server.services().nameToIdCache();
        if (cache != null) {
            // The Optional itself is null-checked as well as checked for presence before it is
            // opened.
            Optional<NameAndId> profile = cache.get(uuid);
            if (profile != null && profile.isPresent()) {
                return profile.get().name();
            }
        }
        
        return "Unknown (" + uuid.toString().substring(0, 6) + ")";
    }

    /**
     * Runs one admin action named by actionType, and only for senders whose base rank is admin; an
     * unknown action name matches no case and does nothing. Any exception inside the switch, such
     * as a malformed UUID or number in the string fields, is logged and sent to the sender as an
     * error status. For an admin sender, the method always ends by calling handleAdminRequest, so
     * the admin screen gets a fresh snapshot whatever the outcome.
     */
    private static void handleAdminAction(ServerPlayer player, AdminActionPayload payload) {
        if (!RankManager.getRank(player.getUUID()).isAdmin()) return;
        MinecraftServer server = CalvoVo.getServer();

        String action = payload.actionType();
        try {
            switch (action) {
                // Team updates run over a copy of the member set. Then the clan's claims, its team
                // and the clan itself are removed, and both claims and clans are pushed to every
                // online player. A clanId that parses but matches no clan does nothing and sends
                // no status.
                case "DELETE_CLAN" -> {
                    UUID clanId = UUID.fromString(payload.clanId());
                    Clan clan = ClanManager.getClan(clanId);
                    if (clan != null) {
                        for (UUID memberId : new ArrayList<>(clan.getMembers())) {
                            ClanNameHandler.updatePlayerTeam(server, memberId);
                        }
                        ChunkClaimManager.removeAllClanClaims(clanId);
                        ClanNameHandler.removeClanTeam(server, clanId);
                        ClanManager.deleteClan(clanId);
                        syncClaimsToAll(server);
                        syncClansToAll(server);
                        sendStatus(player, "Clan verwijderd!", false);
                    }
                }
                // Moves a player into the clan by first kicking them from any current clan and
                // then going through the normal invite and accept path. A player already in the
                // target clan is kicked from it and re-added. An offline target gets no chat
                // message.
                case "ADD_MEMBER" -> {
                    UUID clanId = UUID.fromString(payload.clanId());
                    UUID memberId = UUID.fromString(payload.playerId());
                    Clan clan = ClanManager.getClan(clanId);
                    if (clan != null) {
                        Clan oldClan = ClanManager.getPlayerClan(memberId);
                        if (oldClan != null) {
                            ClanManager.kickPlayer(oldClan.getId(), memberId);
                            ClanNameHandler.updatePlayerTeam(server, memberId);
                        }
                        ClanManager.invitePlayer(clanId, memberId);
                        ClanManager.acceptInvite(memberId);
                        ClanNameHandler.updatePlayerTeam(server, memberId);
                        syncClansToAll(server);
                        
                        ServerPlayer target = server.getPlayerList().getPlayer(memberId);
                        if (target != null) {
                            target.sendSystemMessage(Component.literal("⚠ Je bent door een Admin toegevoegd aan clan '" + clan.getName() + "'!").withStyle(ChatFormatting.GREEN));
                        }
                        sendStatus(player, "Lid toegevoegd!", false);
                    }
                }
                case "KICK_MEMBER" -> {
                    UUID clanId = UUID.fromString(payload.clanId());
                    UUID memberId = UUID.fromString(payload.playerId());
                    Clan clan = ClanManager.getClan(clanId);
                    if (clan != null && clan.isMember(memberId)) {
                        // The owner flag is read before kickPlayer runs, so the check below uses
                        // the membership as it was before the kick.
                        boolean isOwner = clan.isOwner(memberId);
                        ClanManager.kickPlayer(clanId, memberId);
                        
                        // If we kicked the owner, we MUST assign a new one
                        if (isOwner && clan.getMemberCount() > 0) {
                            // The new owner is whichever member the collection's iterator yields
                            // first; when no members remain, no owner is assigned.
                            UUID newOwner = clan.getMembers().iterator().next();
                            clan.setOwner(newOwner);
                            ClanManager.save();
                        }
                        
                        ClanNameHandler.updatePlayerTeam(server, memberId);
                        syncClansToAll(server);
                        
                        ServerPlayer target = server.getPlayerList().getPlayer(memberId);
                        if (target != null) {
                            target.sendSystemMessage(Component.literal("⚠ Je bent uit clan '" + clan.getName() + "' gekickt!").withStyle(ChatFormatting.RED));
                        }
                        sendStatus(player, "Lid/Koning gekickt!", false);
                    }
                }
                // Ownership only moves to someone already in the clan; a non-member target is
                // ignored with no status message.
                case "MAKE_OWNER" -> {
                    UUID clanId = UUID.fromString(payload.clanId());
                    UUID memberId = UUID.fromString(payload.playerId());
                    Clan clan = ClanManager.getClan(clanId);
                    if (clan != null && clan.isMember(memberId)) {
                        clan.setOwner(memberId);
                        ClanManager.save();
                        syncClansToAll(server);
                        sendStatus(player, "Nieuwe Koning aangewezen voor " + clan.getName(), false);
                    }
                }
                // The fields are reused here: playerId carries the dimension, value carries the
                // chunk coordinates as 'x,z', and an empty clanId means unclaim. For example,
                // value '12,-4' gives cx 12 and cz -4. When a clan is given, the chunk is
                // unclaimed first and then claimed for that clan, and no claim limit is checked on
                // this path.
                case "CLAIM_FOR_CLAN" -> {
                    String dim = payload.playerId();
                    String[] coords = payload.value().split(",");
                    int cx = Integer.parseInt(coords[0]);
                    int cz = Integer.parseInt(coords[1]);
                    // AdminActionPayload's encoder turns a null clanId into an empty string, so
                    // empty is the wire form of no clan.
                    UUID clanId = payload.clanId().isEmpty() ? null : UUID.fromString(payload.clanId());
                    
                    if (clanId == null) {
                        ChunkClaimManager.unclaimChunk(dim, cx, cz);
                    } else {
                        // Force claim
                        ChunkClaimManager.unclaimChunk(dim, cx, cz);
                        ChunkClaimManager.claimChunk(dim, cx, cz, clanId);
                    }
                    syncClaimsToAll(server);
                    sendStatus(player, "Claim aangepast door Admin!", false);
                }
                // Boolean.parseBoolean accepts only 'true' in any letter case, so any other text,
                // including an empty string, turns PvP off.
                case "TOGGLE_PVP" -> {
                    UUID clanId = UUID.fromString(payload.clanId());
                    Clan clan = ClanManager.getClan(clanId);
                    if (clan != null) {
                        boolean pvp = Boolean.parseBoolean(payload.value());
                        clan.setPvPEnabled(pvp);
                        ClanManager.save();
                        syncClansToAll(server);
                        sendStatus(player, "PvP setting aangepast voor " + clan.getName(), false);
                    }
                }
                // Same parsing as TOGGLE_PVP: anything other than 'true' turns chest access off.
                case "TOGGLE_CHESTS" -> {
                    UUID clanId = UUID.fromString(payload.clanId());
                    Clan clan = ClanManager.getClan(clanId);
                    if (clan != null) {
                        boolean chestAccess = Boolean.parseBoolean(payload.value());
                        clan.setChestAccessAllowed(chestAccess);
                        ClanManager.save();
                        syncClansToAll(server);
                        sendStatus(player, "Kist toegang aangepast voor " + clan.getName(), false);
                    }
                }
                // Here a value of true means protection is disabled, which matches the flag's name
                // rather than an enabled state.
                case "TOGGLE_PROTECTION" -> {
                    UUID clanId = UUID.fromString(payload.clanId());
                    Clan clan = ClanManager.getClan(clanId);
                    if (clan != null) {
                        boolean protectionDisabled = Boolean.parseBoolean(payload.value());
                        clan.setProtectionDisabled(protectionDisabled);
                        ClanManager.save();
                        syncClansToAll(server);
                        sendStatus(player, "Protection setting aangepast voor " + clan.getName(), false);
                    }
                }
                // The field order is the reverse of SET_CUSTOM_LIMIT: value holds the rank name,
                // upper-cased before Rank.valueOf, and playerId holds the number. An unknown rank
                // name throws and is handled by the catch block.
                case "SET_DEFAULT_LIMIT" -> {
                    Rank rank = Rank.valueOf(payload.value().toUpperCase());
                    int limit = Integer.parseInt(payload.playerId());
                    RankManager.setDefaultLimit(rank, limit);
                    sendStatus(player, "Standaard limiet aangepast!", false);
                }
                // playerId is the target UUID and value is the limit; the target does not need to
                // be online.
                case "SET_CUSTOM_LIMIT" -> {
                    UUID targetId = UUID.fromString(payload.playerId());
                    int limit = Integer.parseInt(payload.value());
                    RankManager.setPlayerCustomLimit(targetId, limit);
                    sendStatus(player, "Custom limiet ingesteld!", false);
                }
                case "REMOVE_CUSTOM_LIMIT" -> {
                    UUID targetId = UUID.fromString(payload.playerId());
                    RankManager.removePlayerCustomLimit(targetId);
                    sendStatus(player, "Custom limiet verwijderd!", false);
                }
                // Toggles duty and then sends the sender both ranks, active first and base second,
                // matching PlayerRankPayload's field order, so the client's rank fields update.
                case "TOGGLE_DUTY" -> {
                    RankManager.toggleAdminDuty(player.getUUID());
                    Rank baseRank = RankManager.getRank(player.getUUID());
                    Rank activeRank = RankManager.getActiveRank(player.getUUID());
                    ServerPlayNetworking.send(player, new PlayerRankPayload(activeRank.name(), baseRank.name()));
                    sendStatus(player, "Admin dienst " + (RankManager.isAdminDuty(player.getUUID()) ? "AAN" : "UIT"), false);
                }
                // The entry check uses the base rank, but teleporting needs the active rank to be
                // admin, so an admin who is off duty is refused. break leaves the switch, and the
                // admin data is still resent afterwards.
                case "TELEPORT" -> {
                    if (!RankManager.getActiveRank(player.getUUID()).isAdmin()) {
                        sendStatus(player, "Je moet in Admin dienst zijn om te teleporten!", true);
                        break;
                    }
                    // value holds 'x,z' as decimals, applied in the sender's current level.
                    String[] parts = payload.value().split(",");
                    double targetX = Double.parseDouble(parts[0]);
                    double targetZ = Double.parseDouble(parts[1]);
                    
                    ServerLevel level = player.level();
                    // Math.floor rounds toward negative infinity, so x of -3.7 becomes block -4
                    // and the player lands at -3.5, the centre of that block; a plain cast would
                    // give -3 instead.
                    int blockX = (int) Math.floor(targetX);
                    int blockZ = (int) Math.floor(targetZ);
                    
                    // Use WORLD_SURFACE to find the actual top block (including trees/leaves)
                    int topY = level.getHeight(Heightmap.Types.WORLD_SURFACE, blockX, blockZ);
                    
                    // The player is placed one block above the WORLD_SURFACE heightmap value for
                    // that column and stays in the same dimension.
                    player.teleportTo(blockX + 0.5, topY + 1.0, blockZ + 0.5);
                    sendStatus(player, "Geteleporteerd!", false);
                }
            }
        } catch (Exception e) {
            // The action name is logged with the stack trace, while the client only gets the
            // exception's message text.
            CalvoVo.LOGGER.error("Failed to execute admin action: " + action, e);
            sendStatus(player, "Actie mislukt: " + e.getMessage(), true);
        }
        
        // Resend data to update UI
        handleAdminRequest(player);
    }

    /**
     * Handles claim and unclaim requests from any player; each failed check sends an error status
     * and returns before any state changes. Unclaiming needs the chunk to be claimed and the
     * sender to be either an admin by base rank or the owner of the clan that holds it. Claiming
     * needs a rank that canClaim, membership in a clan, a free chunk, and a clan claim count below
     * the sender's own limit. With 4 claims and a limit of 5, the claim goes through and reports
     * 5/5; at 5 of 5 it is refused.
     */
    private static void handleClaimRequest(ServerPlayer player, ClaimRequestPayload payload) {
        String dimension = payload.dimension();
        int chunkX = payload.chunkX();
        int chunkZ = payload.chunkZ();

        if (payload.unclaim()) {
            UUID claimOwner = ChunkClaimManager.getClaimOwner(dimension, chunkX, chunkZ);
            if (claimOwner == null) {
                sendStatus(player, "Dit chunk is niet geclaimd!", true);
                return;
            }
            Clan clan = ClanManager.getPlayerClan(player.getUUID());
            boolean isAdmin = RankManager.getRank(player.getUUID()).isAdmin();
            // A non-admin passes only if all three hold: they are in a clan, that clan owns this
            // chunk, and they own that clan.
            if (!isAdmin && (clan == null || !clan.getId().equals(claimOwner) || !clan.isOwner(player.getUUID()))) {
                sendStatus(player, "Alleen de clan eigenaar of een Admin kan unclaimen!", true);
                return;
            }
            ChunkClaimManager.unclaimChunk(dimension, chunkX, chunkZ);
            // A successful change resends the whole claim map to every online player, not only to
            // the requester.
            syncClaimsToAll(player.level().getServer());
            sendStatus(player, "✅ Chunk [" + chunkX + ", " + chunkZ + "] is ge-unclaimed!", false);
        } else {
            Rank rank = RankManager.getRank(player.getUUID());
            if (!rank.canClaim()) {
                sendStatus(player, "Je moet King of Admin zijn om te claimen!", true);
                return;
            }
            Clan clan = ClanManager.getPlayerClan(player.getUUID());
            if (clan == null) {
                sendStatus(player, "Je moet in een clan zitten om te claimen!", true);
                return;
            }
            if (ChunkClaimManager.isClaimed(dimension, chunkX, chunkZ)) {
                sendStatus(player, "Dit chunk is al geclaimd!", true);
                return;
            }
            int current = ChunkClaimManager.getClaimedCount(clan.getId());
            int max = RankManager.getMaxClaims(player.getUUID());
            if (current >= max) {
                sendStatus(player, "Maximum claims bereikt (" + current + "/" + max + ")!", true);
                return;
            }
            ChunkClaimManager.claimChunk(dimension, chunkX, chunkZ, clan.getId());
            syncClaimsToAll(player.level().getServer());
            sendStatus(player, "✅ Chunk [" + chunkX + ", " + chunkZ + "] geclaimd! (" + (current + 1) + "/" + max + ")", false);
        }
    }

    /**
     * Each status goes out twice: as a StatusMessagePayload for the client's status fields, and as
     * an action-bar system message with the legacy § color code for red on errors and green
     * otherwise.
     */
    private static void sendStatus(ServerPlayer player, String message, boolean isError) {
        ServerPlayNetworking.send(player, new StatusMessagePayload(message, isError));
        player.sendSystemMessage(Component.literal((isError ? "§c" : "§a") + message), true);
    }

    /**
     * Every handler applies incoming data on the client thread through client.execute. Sync
     * payloads replace the matching client field or collection completely instead of merging into
     * it, so the server must always send full snapshots.
     */
    public static void registerClientPackets() {
        ClientPlayNetworking.registerGlobalReceiver(PlayerRankPayload.TYPE, (payload, context) -> {
            context.client().execute(() -> {
                // Both names are parsed before either field is set, so an unrecognised name throws
                // and leaves the previous ranks in place.
                Rank rank = Rank.valueOf(payload.rankName().toUpperCase());
                Rank baseRank = Rank.valueOf(payload.baseRankName().toUpperCase());
                clientPlayerRank = rank;
                clientBaseRank = baseRank;
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(ClaimSyncPayload.TYPE, (payload, context) -> {
            context.client().execute(() -> {
                clientClaims.clear();
                clientClaims.putAll(payload.claims());
                
                // Trigger update in XaeroMap
                WorldMapSession session = WorldMapSession.getCurrentSession();
                // Each link in the session, processor and world chain is null-checked before use.
                // The cached highlight hashes of every map dimension are then dropped, so old
                // values are not reused against the new claim map.
                if (session != null && session.getMapProcessor() != null && session.getMapProcessor().getMapWorld() != null) {
                    for (MapDimension mapDim : session.getMapProcessor().getMapWorld().getDimensionsList()) {
                        if (mapDim.getHighlightHandler() != null) {
                            mapDim.getHighlightHandler().clearCachedHashes();
                        }
                    }
                }
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(ClanSyncPayload.TYPE, (payload, context) -> {
            context.client().execute(() -> {
                clientClans.clear();
                // Entries are keyed by clan id string; if one payload holds a duplicate id, the
                // last one wins.
                for (ClanInfo info : payload.clans()) clientClans.put(info.id(), info);
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(ChunkColorPayload.TYPE, (payload, context) -> {
            context.client().execute(() -> {
                // Key example: dimension 'overworld' with chunk 3, -2 gives 'overworld:3:-2'. A
                // later payload for the same chunk replaces the array.
                String key = payload.dimension() + ":" + payload.chunkX() + ":" + payload.chunkZ();
                clientChunkColors.put(key, payload.colors());
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(NicknameSyncPayload.TYPE, (payload, context) -> {
            // Nicknames on the client are stored by NicknameManager, not in a field of this class.
            context.client().execute(() -> NicknameManager.setClientNicknames(payload.nicknames()));
        });

        ClientPlayNetworking.registerGlobalReceiver(WaypointSyncPayload.TYPE, (payload, context) -> {
            context.client().execute(() -> {
                // Clearing and refilling are two separate calls on the synchronized list.
                clientWaypoints.clear();
                clientWaypoints.addAll(payload.waypoints());
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(StatusMessagePayload.TYPE, (payload, context) -> {
            context.client().execute(() -> {
                clientStatusMessage = payload.message();
                clientStatusIsError = payload.isError();
                // The arrival time comes from the local clock; the server does not send a time.
                clientStatusTime = System.currentTimeMillis();
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(AdminDataPayload.TYPE, (payload, context) -> {
            context.client().execute(() -> {
                clientAdminData = payload;
                // An open admin screen is told to refresh; otherwise the data just waits in
                // clientAdminData.
                if (context.client().screen instanceof AdminSettingsScreen adminScreen) {
                    adminScreen.onDataReceived();
                }
            });
        });
    }


    /**
     * Client-side request helpers: each one builds a single serverbound payload and sends it, and
     * the server decides whether the sender is allowed.
     */
    public static void sendClaimRequest(String dimension, int chunkX, int chunkZ, boolean unclaim) {
        ClientPlayNetworking.send(new ClaimRequestPayload(dimension, chunkX, chunkZ, unclaim));
    }

    public static void sendAdminRequest() {
        ClientPlayNetworking.send(new AdminRequestPayload());
    }

    /**
     * A null clanId, playerId or value is allowed here because the encoder writes it as an empty
     * string. What each field means depends on actionType, as read by handleAdminAction.
     */
    public static void sendAdminAction(String actionType, String clanId, String playerId, String value) {
        ClientPlayNetworking.send(new AdminActionPayload(actionType, clanId, playerId, value));
    }

    public static void sendLanguageSelect(String language) {
        ClientPlayNetworking.send(new LanguageSelectPayload(language));
    }

    public static void sendAddWaypoint(String name, int x, int y, int z, String dimension) {
        ClientPlayNetworking.send(new AddWaypointPayload(name, x, y, z, dimension));
    }

    public static void sendChunkColorRequest(String dimension, int chunkX, int chunkZ) {
        ClientPlayNetworking.send(new ChunkColorRequestPayload(dimension, chunkX, chunkZ));
    }

    /**
     * Sends the same rank as both the active and the base rank, so after this call the client sees
     * no duty difference.
     */
    public static void sendRankToPlayer(ServerPlayer player, Rank rank) {
        ServerPlayNetworking.send(player, new PlayerRankPayload(rank.name(), rank.name()));
    }

    /**
     * Builds one payload from all claims, with clan UUIDs turned into strings, and sends that same
     * payload object to every online player.
     */
    public static void syncClaimsToAll(MinecraftServer server) {
        Map<String, String> data = new HashMap<>();
        for (Map.Entry<String, UUID> e : ChunkClaimManager.getAllClaims().entrySet()) data.put(e.getKey(), e.getValue().toString());
        ClaimSyncPayload payload = new ClaimSyncPayload(data);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) ServerPlayNetworking.send(p, payload);
    }

    /**
     * Ordinary clients get only id, name and color; membership and flags travel only in the admin
     * payload.
     */
    public static void syncClansToAll(MinecraftServer server) {
        List<ClanInfo> infos = new ArrayList<>();
        for (Clan clan : ClanManager.getAllClans()) infos.add(new ClanInfo(clan.getId().toString(), clan.getName(), clan.getColor()));
        ClanSyncPayload payload = new ClanSyncPayload(infos);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) ServerPlayNetworking.send(p, payload);
    }

    /**
     * Nickname keys become UUID strings, and the whole map goes to every online player.
     */
    public static void syncNicknamesToAll(MinecraftServer server) {
        Map<String, String> data = new HashMap<>();
        for (Map.Entry<UUID, String> e : NicknameManager.getAllNicknames().entrySet()) data.put(e.getKey().toString(), e.getValue());
        NicknameSyncPayload payload = new NicknameSyncPayload(data);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) ServerPlayNetworking.send(p, payload);
    }

    /**
     * Sends only this player's own waypoints, with every field including color.
     */
    public static void syncWaypointsToPlayer(ServerPlayer player) {
        List<Waypoint> wps = WaypointManager.getWaypoints(player.getUUID());
        List<WaypointSyncPayload.WpInfo> infos = new ArrayList<>();
        for (Waypoint wp : wps) infos.add(new WaypointSyncPayload.WpInfo(wp.getName(), wp.getX(), wp.getY(), wp.getZ(), wp.getDimension(), wp.getColor()));
        ServerPlayNetworking.send(player, new WaypointSyncPayload(infos));
    }

    /**
     * Full sync for one player, in this order: ranks, claims, clans, nicknames, then waypoints,
     * each built the same way as the matching broadcast method.
     */
    public static void syncToPlayer(ServerPlayer player) {
        Rank baseRank = RankManager.getRank(player.getUUID());
        Rank activeRank = RankManager.getActiveRank(player.getUUID());
        ServerPlayNetworking.send(player, new PlayerRankPayload(activeRank.name(), baseRank.name()));

        Map<String, String> data = new HashMap<>();
        for (Map.Entry<String, UUID> e : ChunkClaimManager.getAllClaims().entrySet()) data.put(e.getKey(), e.getValue().toString());
        ServerPlayNetworking.send(player, new ClaimSyncPayload(data));

        List<ClanInfo> clans = new ArrayList<>();
        for (Clan clan : ClanManager.getAllClans()) clans.add(new ClanInfo(clan.getId().toString(), clan.getName(), clan.getColor()));
        ServerPlayNetworking.send(player, new ClanSyncPayload(clans));

        Map<String, String> nickData = new HashMap<>();
        for (Map.Entry<UUID, String> e : NicknameManager.getAllNicknames().entrySet()) nickData.put(e.getKey().toString(), e.getValue());
        ServerPlayNetworking.send(player, new NicknameSyncPayload(nickData));

        syncWaypointsToPlayer(player);
    }

    /**
     * Logs each send at info level before sending the color array for one chunk.
     */
    public static void sendChunkColor(ServerPlayer player, String dimension, int chunkX, int chunkZ, int[] colors) {
        CalvoVo.LOGGER.info("Sending ChunkColor to player {} for {} {} in {}", player.getGameProfile().name(), chunkX, chunkZ, dimension);
        ServerPlayNetworking.send(player, new ChunkColorPayload(dimension, chunkX, chunkZ, colors));
    }

    // --- Payloads & Records ---

    public record ClanInfo(String id, String name, int color) {}

    /**
     * Carries the active rank first and the base rank second. The readUtf calls run in the same
     * order as the writes, which every codec below also relies on.
     */
    public record PlayerRankPayload(String rankName, String baseRankName) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<PlayerRankPayload> TYPE = new CustomPacketPayload.Type<PlayerRankPayload>(Identifier.fromNamespaceAndPath("calvovo", "player_rank"));
        public static final StreamCodec<FriendlyByteBuf, PlayerRankPayload> CODEC = StreamCodec.of(
            (buf, payload) -> { buf.writeUtf(payload.rankName); buf.writeUtf(payload.baseRankName); },
            buf -> new PlayerRankPayload(buf.readUtf(), buf.readUtf())
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Has no fields, so its codec writes no bytes and the packet's type alone is the request.
     */
    public record AdminRequestPayload() implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<AdminRequestPayload> TYPE = new CustomPacketPayload.Type<AdminRequestPayload>(Identifier.fromNamespaceAndPath("calvovo", "admin_request"));
        public static final StreamCodec<FriendlyByteBuf, AdminRequestPayload> CODEC = StreamCodec.of(
            (buf, payload) -> {},
            buf -> new AdminRequestPayload()
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Admin screen snapshot: full clan details plus default limits per rank, custom limits per
     * player, and a UUID-to-name map.
     */
    public record AdminDataPayload(
        List<AdminDataPayload.AdminClanInfo> clans,
        Map<String, Integer> defaultLimits,
        Map<String, String> playerNames,
        Map<String, Integer> customLimits
    ) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<AdminDataPayload> TYPE = new CustomPacketPayload.Type<AdminDataPayload>(Identifier.fromNamespaceAndPath("calvovo", "admin_data"));
        public static final StreamCodec<FriendlyByteBuf, AdminDataPayload> CODEC = StreamCodec.of(
            (buf, payload) -> {
                // Layout: a VarInt clan count; then for each clan its id, name, a 4-byte color,
                // owner, a VarInt member count with the member UUID strings, and three flags in
                // the order pvp, chests, protection; then three maps, each as a VarInt size
                // followed by key and value pairs. The reader below must consume the same
                // sequence, so a field added here needs a matching read in the same position.
                buf.writeVarInt(payload.clans.size());
                for (AdminClanInfo clan : payload.clans) {
                    buf.writeUtf(clan.id); buf.writeUtf(clan.name); buf.writeInt(clan.color);
                    buf.writeUtf(clan.owner);
                    buf.writeVarInt(clan.members.size());
                    for (String m : clan.members) buf.writeUtf(m);
                    buf.writeBoolean(clan.pvpEnabled);
                    buf.writeBoolean(clan.chestAccessAllowed);
                    buf.writeBoolean(clan.protectionDisabled);
                }
                buf.writeVarInt(payload.defaultLimits.size());
                for (var entry : payload.defaultLimits.entrySet()) {
                    buf.writeUtf(entry.getKey()); buf.writeInt(entry.getValue());
                }
                buf.writeVarInt(payload.playerNames.size());
                for (var entry : payload.playerNames.entrySet()) {
                    buf.writeUtf(entry.getKey()); buf.writeUtf(entry.getValue());
                }
                buf.writeVarInt(payload.customLimits.size());
                for (var entry : payload.customLimits.entrySet()) {
                    buf.writeUtf(entry.getKey()); buf.writeInt(entry.getValue());
                }
            },
            buf -> {
                // The reads mirror the writer exactly, and the three flags are read into locals in
                // order before the record is built.
                int clanSize = buf.readVarInt();
                List<AdminClanInfo> clans = new ArrayList<>();
                for (int i = 0; i < clanSize; i++) {
                    String id = buf.readUtf(); String name = buf.readUtf(); int color = buf.readInt();
                    String owner = buf.readUtf();
                    int memberSize = buf.readVarInt();
                    List<String> members = new ArrayList<>();
                    for (int j = 0; j < memberSize; j++) members.add(buf.readUtf());
                    boolean pvp = buf.readBoolean();
                    boolean chests = buf.readBoolean();
                    boolean protection = buf.readBoolean();
                    clans.add(new AdminClanInfo(id, name, color, owner, members, pvp, chests, protection));
                }
                int defSize = buf.readVarInt();
                Map<String, Integer> defaultLimits = new HashMap<>();
                // Java evaluates arguments left to right, so readUtf for the key runs before
                // readInt for the value.
                for (int i = 0; i < defSize; i++) defaultLimits.put(buf.readUtf(), buf.readInt());
                int nameSize = buf.readVarInt();
                Map<String, String> playerNames = new HashMap<>();
                for (int i = 0; i < nameSize; i++) playerNames.put(buf.readUtf(), buf.readUtf());
                int custSize = buf.readVarInt();
                Map<String, Integer> customLimits = new HashMap<>();
                for (int i = 0; i < custSize; i++) customLimits.put(buf.readUtf(), buf.readInt());
                return new AdminDataPayload(clans, defaultLimits, playerNames, customLimits);
            }
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

        /**
         * Owner and member ids are UUID strings, and the three flags are copied straight from the
         * clan.
         */
        public record AdminClanInfo(String id, String name, int color, String owner, List<String> members, boolean pvpEnabled, boolean chestAccessAllowed, boolean protectionDisabled) {}
    }

    /**
     * All four fields are strings, so one packet shape serves every admin action; what clanId,
     * playerId and value mean depends on actionType.
     */
    public record AdminActionPayload(String actionType, String clanId, String playerId, String value) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<AdminActionPayload> TYPE = new CustomPacketPayload.Type<AdminActionPayload>(Identifier.fromNamespaceAndPath("calvovo", "admin_action"));
        public static final StreamCodec<FriendlyByteBuf, AdminActionPayload> CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeUtf(payload.actionType);
                // Nulls are written as empty strings, so the receiver never sees null in these
                // three fields, only empty text.
                buf.writeUtf(payload.clanId != null ? payload.clanId : "");
                buf.writeUtf(payload.playerId != null ? payload.playerId : "");
                buf.writeUtf(payload.value != null ? payload.value : "");
            },
            buf -> new AdminActionPayload(buf.readUtf(), buf.readUtf(), buf.readUtf(), buf.readUtf())
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Maps claim keys to clan UUID strings, sent as a VarInt size followed by key-value string
     * pairs.
     */
    public record ClaimSyncPayload(Map<String, String> claims) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ClaimSyncPayload> TYPE = new CustomPacketPayload.Type<ClaimSyncPayload>(Identifier.fromNamespaceAndPath("calvovo", "claim_sync"));
        public static final StreamCodec<FriendlyByteBuf, ClaimSyncPayload> CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeVarInt(payload.claims.size());
                for (Map.Entry<String, String> e : payload.claims.entrySet()) { buf.writeUtf(e.getKey()); buf.writeUtf(e.getValue()); }
            },
            buf -> {
                int size = buf.readVarInt();
                Map<String, String> map = new HashMap<>();
                for (int i = 0; i < size; i++) map.put(buf.readUtf(), buf.readUtf());
                return new ClaimSyncPayload(map);
            }
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * For each clan, the id and name go as strings and the color as a fixed 4-byte int.
     */
    public record ClanSyncPayload(List<ClanInfo> clans) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ClanSyncPayload> TYPE = new CustomPacketPayload.Type<ClanSyncPayload>(Identifier.fromNamespaceAndPath("calvovo", "clan_sync"));
        public static final StreamCodec<FriendlyByteBuf, ClanSyncPayload> CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeVarInt(payload.clans.size());
                for (ClanInfo info : payload.clans) { buf.writeUtf(info.id); buf.writeUtf(info.name); buf.writeInt(info.color); }
            },
            buf -> {
                int size = buf.readVarInt();
                List<ClanInfo> list = new ArrayList<>();
                for (int i = 0; i < size; i++) list.add(new ClanInfo(buf.readUtf(), buf.readUtf(), buf.readInt()));
                return new ClanSyncPayload(list);
            }
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Chunk coordinates use VarInts, which take five bytes for negative values, while colors are
     * fixed 4-byte ints.
     */
    public record ChunkColorPayload(String dimension, int chunkX, int chunkZ, int[] colors) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ChunkColorPayload> TYPE = new CustomPacketPayload.Type<ChunkColorPayload>(Identifier.fromNamespaceAndPath("calvovo", "chunk_color"));
        public static final StreamCodec<FriendlyByteBuf, ChunkColorPayload> CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeUtf(payload.dimension); buf.writeVarInt(payload.chunkX); buf.writeVarInt(payload.chunkZ);
                // A null array is sent as length 0, so the client receives an empty array rather
                // than null.
                int[] c = payload.colors != null ? payload.colors : new int[0];
                buf.writeVarInt(c.length);
                for (int color : c) buf.writeInt(color);
            },
            buf -> {
                // The array is allocated with the length read from the buffer, then filled with
                // that many ints.
                String dim = buf.readUtf(); int cx = buf.readVarInt(); int cz = buf.readVarInt(); int len = buf.readVarInt();
                int[] colors = new int[len];
                for (int i = 0; i < len; i++) colors[i] = buf.readInt();
                return new ChunkColorPayload(dim, cx, cz, colors);
            }
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Same layout as ClaimSyncPayload: a VarInt size followed by pairs of UUID string and
     * nickname.
     */
    public record NicknameSyncPayload(Map<String, String> nicknames) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<NicknameSyncPayload> TYPE = new CustomPacketPayload.Type<NicknameSyncPayload>(Identifier.fromNamespaceAndPath("calvovo", "nickname_sync"));
        public static final StreamCodec<FriendlyByteBuf, NicknameSyncPayload> CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeVarInt(payload.nicknames.size());
                for (Map.Entry<String, String> e : payload.nicknames.entrySet()) { buf.writeUtf(e.getKey()); buf.writeUtf(e.getValue()); }
            },
            buf -> {
                int size = buf.readVarInt();
                Map<String, String> map = new HashMap<>();
                for (int i = 0; i < size; i++) map.put(buf.readUtf(), buf.readUtf());
                return new NicknameSyncPayload(map);
            }
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record WaypointSyncPayload(List<WaypointSyncPayload.WpInfo> waypoints) implements CustomPacketPayload {
        /**
         * The field order here is also the wire order: name, x, y, z, dimension, color.
         */
        public record WpInfo(String name, int x, int y, int z, String dimension, int color) {}
        public static final CustomPacketPayload.Type<WaypointSyncPayload> TYPE = new CustomPacketPayload.Type<WaypointSyncPayload>(Identifier.fromNamespaceAndPath("calvovo", "waypoint_sync"));
        public static final StreamCodec<FriendlyByteBuf, WaypointSyncPayload> CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeVarInt(payload.waypoints.size());
                for (WpInfo wp : payload.waypoints) {
                    buf.writeUtf(wp.name); buf.writeInt(wp.x); buf.writeInt(wp.y); buf.writeInt(wp.z);
                    buf.writeUtf(wp.dimension); buf.writeInt(wp.color);
                }
            },
            buf -> {
                int size = buf.readVarInt();
                List<WpInfo> list = new ArrayList<>();
                // Constructor arguments are evaluated left to right, which keeps the reads in
                // WpInfo field order.
                for (int i = 0; i < size; i++) list.add(new WpInfo(buf.readUtf(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readUtf(), buf.readInt()));
                return new WaypointSyncPayload(list);
            }
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * A single string, which the server stores as given.
     */
    public record LanguageSelectPayload(String language) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<LanguageSelectPayload> TYPE = new CustomPacketPayload.Type<LanguageSelectPayload>(Identifier.fromNamespaceAndPath("calvovo", "language_select"));
        public static final StreamCodec<FriendlyByteBuf, LanguageSelectPayload> CODEC = StreamCodec.of(
            (buf, payload) -> buf.writeUtf(payload.language),
            buf -> new LanguageSelectPayload(buf.readUtf())
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Carries only the position, name and dimension; the server chooses the color.
     */
    public record AddWaypointPayload(String name, int x, int y, int z, String dimension) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<AddWaypointPayload> TYPE = new CustomPacketPayload.Type<AddWaypointPayload>(Identifier.fromNamespaceAndPath("calvovo", "add_waypoint"));
        public static final StreamCodec<FriendlyByteBuf, AddWaypointPayload> CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeUtf(payload.name); buf.writeInt(payload.x); buf.writeInt(payload.y); buf.writeInt(payload.z); buf.writeUtf(payload.dimension);
            },
            buf -> new AddWaypointPayload(buf.readUtf(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readUtf())
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Chunk coordinates go as VarInts, followed by the unclaim flag as one boolean.
     */
    public record ClaimRequestPayload(String dimension, int chunkX, int chunkZ, boolean unclaim) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ClaimRequestPayload> TYPE = new CustomPacketPayload.Type<ClaimRequestPayload>(Identifier.fromNamespaceAndPath("calvovo", "claim_request"));
        public static final StreamCodec<FriendlyByteBuf, ClaimRequestPayload> CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeUtf(payload.dimension); buf.writeVarInt(payload.chunkX); buf.writeVarInt(payload.chunkZ); buf.writeBoolean(payload.unclaim);
            },
            buf -> new ClaimRequestPayload(buf.readUtf(), buf.readVarInt(), buf.readVarInt(), buf.readBoolean())
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record ChunkColorRequestPayload(String dimension, int chunkX, int chunkZ) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ChunkColorRequestPayload> TYPE = new CustomPacketPayload.Type<ChunkColorRequestPayload>(Identifier.fromNamespaceAndPath("calvovo", "chunk_color_req"));
        public static final StreamCodec<FriendlyByteBuf, ChunkColorRequestPayload> CODEC = StreamCodec.of(
            (buf, payload) -> { buf.writeUtf(payload.dimension); buf.writeVarInt(payload.chunkX); buf.writeVarInt(payload.chunkZ); },
            buf -> new ChunkColorRequestPayload(buf.readUtf(), buf.readVarInt(), buf.readVarInt())
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Carries the message text and error flag; sendStatus shows the same text in the action bar by
     * a separate call.
     */
    public record StatusMessagePayload(String message, boolean isError) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<StatusMessagePayload> TYPE = new CustomPacketPayload.Type<StatusMessagePayload>(Identifier.fromNamespaceAndPath("calvovo", "status_msg"));
        public static final StreamCodec<FriendlyByteBuf, StatusMessagePayload> CODEC = StreamCodec.of(
            (buf, payload) -> { buf.writeUtf(payload.message); buf.writeBoolean(payload.isError); },
            buf -> new StatusMessagePayload(buf.readUtf(), buf.readBoolean())
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
}
