// Stand-in for Minecraft's PlayerTeam: a scoreboard team with a colour.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;

import net.minecraft.ChatFormatting;

/**
 * Built from a name alone here, with members and colour as public fields.
 */
public class PlayerTeam extends Team {
    private final String name;
    public final Collection<String> players = new LinkedHashSet<>();
    public ChatFormatting color = ChatFormatting.RESET;

    public PlayerTeam(String name) {
        this.name = name;
    }

    @Override
    public String m_5758_() {
        return name;
    }

    @Override
    public Collection<String> m_6809_() {
        return players;
    }

    public ChatFormatting m_7414_() {
        return color;
    }
}
