package net.minecraft.server;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.scores.PlayerTeam;

/** Stand-in for Minecraft's ServerScoreboard: teams, each player name in at most one. */
public class ServerScoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public Collection<PlayerTeam> getPlayerTeams() { return teams.values(); }
    public PlayerTeam getPlayerTeam(String name) { return teams.get(name); }
    public PlayerTeam getPlayersTeam(String playerName) { return teamsByPlayer.get(playerName); }

    public PlayerTeam addPlayerTeam(String name) {
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    /**
     * No team packet is sent to players here, unlike Minecraft's ServerScoreboard.
     */
    public boolean addPlayerToTeam(String playerName, PlayerTeam team) {
        PlayerTeam old = teamsByPlayer.get(playerName);
        if (old != null) removePlayerFromTeam(playerName, old);
        teamsByPlayer.put(playerName, team);
        return team.getPlayers().add(playerName);
    }

    /**
     * A player who is not on this team is ignored here, whereas Minecraft throws an
     * IllegalStateException.
     */
    public void removePlayerFromTeam(String playerName, PlayerTeam team) {
        teamsByPlayer.remove(playerName, team);
        team.getPlayers().remove(playerName);
    }

    public void removePlayerTeam(PlayerTeam team) {
        for (String playerName : team.getPlayers()) teamsByPlayer.remove(playerName, team);
        teams.remove(team.getName());
    }
}
