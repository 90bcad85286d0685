// Stand-in for Minecraft's MinecraftServer: players, scoreboard, commands and the tick count.
package net.minecraft.server;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

public class MinecraftServer implements CommandSource {
    private final PlayerList playerList = new PlayerList();
    private final Level overworld = new Level();
    private final Commands commands = new Commands();
    private final Scoreboard scoreboard = new Scoreboard();
    int tickCount;

    public PlayerList m_6846_() {
        return playerList;
    }

    public int m_129921_() {
        return tickCount;
    }

    public Level m_129783_() {
        return overworld;
    }

    public Commands m_129892_() {
        return commands;
    }

    public Scoreboard m_129896_() {
        return scoreboard;
    }

    @Override
    public void m_213846_(Component message) {
        // Printed to standard output with a receiver tag here, while Minecraft writes the
        // message's plain text to the server log.
        print("Server", message);
    }

    @Override
    public boolean m_6999_() {
        return true;
    }

    @Override
    public boolean m_7028_() {
        return true;
    }

    @Override
    public boolean m_6102_() {
        return true;
    }

    /** Prints a message as its receiver sees it, with the command that clicking it would run. */
    public static void print(String receiver, Component message) {
        ClickEvent click = clickOf(message);
        System.out.println("[" + receiver + "] " + message.getString() + (click == null ? "" : " <click: " + click.value + ">"));
    }

    private static ClickEvent clickOf(Component message) {
        if (!(message instanceof MutableComponent part)) return null;
        if (part.style.clickEvent != null) return part.style.clickEvent;
        for (Component sibling : part.siblings) {
            ClickEvent click = clickOf(sibling);
            if (click != null) return click;
        }
        return null;
    }
}
