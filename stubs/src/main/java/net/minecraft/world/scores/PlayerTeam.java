package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's PlayerTeam: a named team of player names with a suffix. */
public class PlayerTeam {
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    /**
     * The suffix is null until set in this stub, while Minecraft's team starts with an empty
     * suffix.
     */
    private Component playerSuffix;

    public PlayerTeam(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public Collection<String> getPlayers() { return players; }
    public Component getPlayerSuffix() { return playerSuffix; }
    public void setPlayerSuffix(Component suffix) { this.playerSuffix = suffix; }
}
