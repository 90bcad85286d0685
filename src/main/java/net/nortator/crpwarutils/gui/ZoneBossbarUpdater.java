/*
 * Keeps one shared server boss bar whose title lists the capture zones, each coloured by its
 * owning team. Players are added to BAR on login and removed on logout. At the end phase of every
 * server tick, the flag set through m_8321_ is made to follow ModConfig.isEnabled. While enabled,
 * on ticks where m_129921_() is a multiple of 40, the command "cp zone list" runs through a source
 * that captures its output. Lines matching ZONE_PATTERN become an ordered zone-to-owner map, which
 * buildComponent turns into the title. BAR is static, so every added player sees the same text.
 */
package net.nortator.crpwarutils.gui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.nortator.crpwarutils.config.ModConfig;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ZoneBossbarUpdater {
    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Created with an empty title; real text appears only after a zone listing has been captured
     * and parsed.
     */
    public static final ServerBossEvent BAR = new ServerBossEvent(
            Component.m_237113_("").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD),
            BossEvent.BossBarColor.WHITE,
            BossEvent.BossBarOverlay.PROGRESS
    );

    static {
        BAR.m_142711_(1.0F);
        BAR.m_8321_(false);
    }

    public static void addPlayer(ServerPlayer player) {
        BAR.m_6543_(player);
    }

    public static void removePlayer(ServerPlayer player) {
        BAR.m_6539_(player);
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent e) {
        if (e.getEntity() instanceof ServerPlayer sp) {
            addPlayer(sp);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent e) {
        if (e.getEntity() instanceof ServerPlayer sp) {
            removePlayer(sp);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        // The flag is changed only when it differs from the config. While disabled, no command
        // runs, so the title keeps its last value until the feature is enabled again.
        if (!ModConfig.isEnabled) {
            if (BAR.m_8323_()) {
                BAR.m_8321_(false);
            }
            return;
        } else {
            if (!BAR.m_8323_()) {
                BAR.m_8321_(true);
            }
        }

        MinecraftServer server = event.getServer();
        if (server == null) return;

        // Only ticks whose count is divisible by 40 refresh the title, for example 40, 80 and 120;
        // every other tick returns here.
        if ((server.m_129921_() % 40) != 0) return;

        updateFromCommand(server);
    }

    public static void updateFromCommand(MinecraftServer server) {
        List<String> lines = runCommandCapture(server, "cp zone list");
        // If the command printed nothing, the previous title is kept rather than cleared.
        if (lines.isEmpty()) return;

        Map<String, String> owners = parseOwners(lines);
        BAR.m_6456_(buildComponent(server, owners));
    }

    /**
     * Runs the command as an internal source at permission level 4 with a fixed name and zero
     * position and rotation, not as any player. Each message sent to the anonymous source is
     * stored as plain text in the order received. out is returned right after m_230957_ returns,
     * so only output sent during that call is included.
     */
    private static List<String> runCommandCapture(MinecraftServer server, String cmd) {
        List<String> out = new ArrayList<>();
        var localHandler = new CommandSource() {
            @Override public void m_213846_(Component c) { out.add(c.getString()); }
            @Override public boolean m_6999_() { return true; }
            @Override public boolean m_7028_() { return true; }
            @Override public boolean m_6102_() { return false; }
        };

        var stack = new CommandSourceStack(
                localHandler,
                Vec3.f_82478_,
                Vec2.f_82462_,
                server.m_129783_(),
                4,
                "ZoneUpdater",
                Component.m_237113_("ZoneUpdater"),
                server,
                null
        );

        server.m_129892_().m_230957_(stack, cmd);
        return out;
    }

    /**
     * Matches a dash, optional spaces, a zone name without spaces, whitespace, then owner=
     * followed by a word. For example, "- alpha owner=red" gives zone "alpha" and owner "red".
     * With find(), the match may start anywhere in the line.
     */
    private static final Pattern ZONE_PATTERN =
            Pattern.compile("-\\s*(\\S+)\\s+owner=(\\w+)");

    private static Map<String, String> parseOwners(List<String> lines) {
        // LinkedHashMap keeps zones in listing order. A zone listed twice keeps its first position
        // but takes the later owner.
        Map<String, String> map = new LinkedHashMap<>();
        for (String line : lines) {
            Matcher m = ZONE_PATTERN.matcher(line);
            if (m.find()) {
                String zoneName = m.group(1);
                String team = m.group(2);
                map.put(zoneName, team);
            }
        }
        return map;
    }

    private static MutableComponent buildComponent(MinecraftServer server,
                                                   Map<String, String> owners) {
        MutableComponent text = Component.m_237119_();
        int i = 0;
        int size = owners.size();

        for (Map.Entry<String, String> e : owners.entrySet()) {
            String zone = e.getKey();
            String team = e.getValue();
            ChatFormatting color = getColor(server, team);

            text.m_7220_(Component.m_237113_(zone)
                    .m_130940_(color)
                    .m_130940_(ChatFormatting.BOLD));

            // Two spaces go between zones but none after the last, so zones A, B and C render as
            // "A  B  C".
            if (i < size - 1) {
                text.m_7220_(Component.m_237113_("  "));
            }
            i++;
        }
        return text;
    }

    /**
     * "neutral" is always gray, a name with no scoreboard team is white, and any other team uses
     * the value of its m_7414_.
     */
    private static ChatFormatting getColor(MinecraftServer server, String teamName) {
        if (Objects.equals(teamName, "neutral")) return ChatFormatting.GRAY;

        var sb = server.m_129896_();
        PlayerTeam pt = sb.m_83489_(teamName);
        if (pt == null) return ChatFormatting.WHITE;

        return pt.m_7414_();
    }
}
