/*
 * Mirrors clan membership onto the server scoreboard so that a player's name shows a colored clan
 * tag. Each clan gets one team named after its id. updatePlayerTeam first removes the player from
 * every clan team under both the account name and the stripped nickname, then adds them under the
 * name shown now, nickname first. register runs this on join; updateClanTeam and removeClanTeam
 * keep a clan's suffix matched to its name and color or drop the team.
 */
package nl.calvovo.clan;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;

public class ClanNameHandler {

    public static void register() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            UUID playerId = handler.getPlayer().getUUID();
            updatePlayerTeam(server, playerId);
        });
    }

    public static void updatePlayerTeam(MinecraftServer server, UUID playerId) {
        if (server == null) return;
        ServerScoreboard scoreboard = server.getScoreboard();

        // The stored original comes first and the online profile last, since applyNicknameOnJoin
        // may have replaced the profile's name with the nickname.
        String originalName = NicknameManager.getOriginalName(playerId);
        if (originalName == null) {
            originalName = server.services().nameToIdCache().get(playerId).map(p -> p.name()).orElse(null);
        }

        net.minecraft.server.level.ServerPlayer player = server.getPlayerList().getPlayer(playerId);
        if (originalName == null && player != null) {
            originalName = player.getGameProfile().name();
        }

        String plainNickname = null;
        String nick = NicknameManager.getNickname(playerId);
        if (nick != null) {
            // Scoreboard entries use plain names, so formatting codes are stripped: "§aBob"
            // becomes "Bob".
            plainNickname = nick.replaceAll("(?i)§[0-9a-fk-or]", "");
        }

        // Remove the player from any clan team under both their original name and nickname
        for (net.minecraft.world.scores.PlayerTeam team : scoreboard.getPlayerTeams().toArray(new net.minecraft.world.scores.PlayerTeam[0])) {
            // Only teams with the "cc_" prefix are touched, so other teams keep the player.
            if (team.getName().startsWith("cc_")) {
                if (originalName != null && team.getPlayers().contains(originalName)) {
                    scoreboard.removePlayerFromTeam(originalName, team);
                }
                if (plainNickname != null && team.getPlayers().contains(plainNickname)) {
                    scoreboard.removePlayerFromTeam(plainNickname, team);
                }
            }
        }

        String activeName = plainNickname != null ? plainNickname : originalName;
        // With neither name known, the player is left out of every clan team.
        if (activeName == null) return;

        Clan clan = ClanManager.getPlayerClan(playerId);
        if (clan != null) {
            String teamName = getClanTeamName(clan.getId());
            net.minecraft.world.scores.PlayerTeam team = scoreboard.getPlayerTeam(teamName);
            // Properties are set only when the team is created here; a later rename or color
            // change needs updateClanTeam.
            if (team == null) {
                team = scoreboard.addPlayerTeam(teamName);
                updateClanTeamProperties(team, clan);
            }
            // A player without a clan ends up removed from all clan teams and added to none.
            scoreboard.addPlayerToTeam(activeName, team);
        }
    }

    public static void updateClanTeam(MinecraftServer server, Clan clan) {
        if (server == null) return;
        ServerScoreboard scoreboard = server.getScoreboard();
        String teamName = getClanTeamName(clan.getId());
        net.minecraft.world.scores.PlayerTeam team = scoreboard.getPlayerTeam(teamName);
        if (team == null) {
            team = scoreboard.addPlayerTeam(teamName);
        }
        // Unlike updatePlayerTeam, this refreshes the suffix even when the team already exists.
        updateClanTeamProperties(team, clan);
    }

    public static void removeClanTeam(MinecraftServer server, UUID clanId) {
        if (server == null) return;
        ServerScoreboard scoreboard = server.getScoreboard();
        String teamName = getClanTeamName(clanId);
        net.minecraft.world.scores.PlayerTeam team = scoreboard.getPlayerTeam(teamName);
        if (team != null) {
            scoreboard.removePlayerTeam(team);
        }
    }

    private static void updateClanTeamProperties(net.minecraft.world.scores.PlayerTeam team, Clan clan) {
        // The mask keeps only the 24 color bits: 0xFF336699 becomes 0x336699.
        int rgb = clan.getColor() & 0xFFFFFF;
        team.setPlayerSuffix(Component.literal(" [" + clan.getName() + "]").withStyle(Style.EMPTY.withColor(TextColor.fromRgb(rgb))));
    }

    // Team name is a prefix plus the first 12 characters of the clan id
    private static String getClanTeamName(UUID clanId) {
        // An id starting "123e4567-e89b" gives "cc_123e4567-e89", 15 characters.
        return "cc_" + clanId.toString().substring(0, 12);
    }
}
