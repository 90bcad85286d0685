// Stand-in for Minecraft's ServerBossEvent: prints the bar whenever what its players see changes.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
    }

    @Override
    public void m_6456_(Component name) {
        super.m_6456_(name);
        print();
    }

    public void m_8321_(boolean visible) {
        if (this.visible == visible) return;
        this.visible = visible;
        print();
    }

    public boolean m_8323_() {
        return visible;
    }

    public void m_6543_(ServerPlayer player) {
        if (players.add(player)) print();
    }

    public void m_6539_(ServerPlayer player) {
        if (players.remove(player)) print();
    }

    /**
     * Stands for the update packets Minecraft sends to the bar's players; here one line goes to
     * standard output even when the set of players is empty.
     */
    private void print() {
        StringBuilder out = new StringBuilder("[bossbar] ").append(visible ? "shown" : "hidden").append(" to ")
                .append(players.stream().map(ServerPlayer::m_6302_).collect(Collectors.joining(", ", "[", "]:")));
        describe(name, null, out);
        System.out.println(out);
    }

    /** Each part of the text in quotes, followed by the colour it shows in. */
    private static void describe(Component part, ChatFormatting inherited, StringBuilder out) {
        if (!(part instanceof MutableComponent mutable)) return;
        ChatFormatting color = mutable.style.color != null ? mutable.style.color : inherited;
        String text = mutable.ownText();
        if (!text.isEmpty()) {
            out.append(" \"").append(text).append('"').append(color == null ? "" : "/" + color.name().toLowerCase());
        }
        mutable.siblings.forEach(sibling -> describe(sibling, color, out));
    }
}
