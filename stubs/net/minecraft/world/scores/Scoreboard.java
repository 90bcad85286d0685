// Stand-in for Minecraft's Scoreboard: the teams, by name.
package net.minecraft.world.scores;

import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {
    public final Map<String, PlayerTeam> teams = new LinkedHashMap<>();

    public PlayerTeam m_83489_(String name) {
        return teams.get(name);
    }

    public PlayerTeam m_83500_(String playerName) {
        // First match wins; Minecraft allows one team.
        return teams.values().stream().filter(team -> team.players.contains(playerName)).findFirst().orElse(null);
    }
}
