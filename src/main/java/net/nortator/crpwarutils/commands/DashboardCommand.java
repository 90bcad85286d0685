/*
 * Operator-only /crp dashboard prints a per-team report to the calling player, built from the
 * players who are online. For each team it shows the respawn points from ModConfig.respawnPoints
 * as clickable teleport lines. It then shows which loadouts the team's online members have chosen,
 * read from their persistent data under LoadoutCommands.LOADOUT_KEY. Teams are found only through
 * players currently online, so a team with nobody online never appears.
 */
package net.nortator.crpwarutils.commands;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Team;
import net.nortator.crpwarutils.config.ModConfig;

public class DashboardCommand {

    public static LiteralArgumentBuilder<CommandSourceStack> register() {
        return Commands.m_82127_("dashboard")
                .requires(source -> source.m_6761_(2)) 
                .executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    MinecraftServer server = context.getSource().m_81377_();

                    player.m_213846_(Component.m_237115_("message.crpwarutils.dashboard.header"));
                    player.m_213846_(Component.m_237113_(""));

                    // Collecting into a set lists each team once even when several members are
                    // online. The set's iteration order decides the order of the teams.
                    Set<Team> activeTeams = new HashSet<>();
                    for (ServerPlayer onlinePlayer : server.m_6846_().m_11314_()) {
                        Team team = onlinePlayer.m_5647_();
                        if (team != null) {
                            activeTeams.add(team);
                        }
                    }

                    for (Team team : activeTeams) {
                        String teamId = team.m_5758_();
                        player.m_213846_(Component.m_237110_("message.crpwarutils.dashboard.team", teamId));

                        // A team with no entry gets an empty list, which falls through to the
                        // no-respawn-points message.
                        List<String> teamRespawnPoints = ModConfig.respawnPoints.getOrDefault(teamId, new ArrayList<>());
                        player.m_213846_(Component.m_237115_("message.crpwarutils.dashboard.respawn_points"));
                        boolean hasPoints = false;
                        // Entries are numbered by list position, with blank or null ones included,
                        // so for ["", "5 70 5"] the second entry is shown as number 2.
                        for (int i = 0; i < teamRespawnPoints.size(); i++) {
                            String point = teamRespawnPoints.get(i);
                            if (point != null && !point.isEmpty()) {
                                hasPoints = true;
                                // Only the first three whitespace-separated tokens go into the
                                // teleport, so "100 64 -20 north" becomes "/tp 100 64 -20". With
                                // fewer than three tokens the raw string is used.
                                String[] coords = point.split("\\s+");
                                String tpCommand = "/tp " + 
                                    (coords.length >= 3 ? 
                                        coords[0] + " " + coords[1] + " " + coords[2] : 
                                        point);
                                
                                Component pointComp = Component.m_237110_("message.crpwarutils.dashboard.respawn_point_entry", i + 1, point)
                                        .m_130938_(style -> style
                                                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, 
                                                        Component.m_237115_("message.crpwarutils.dashboard.respawn_point_hover")))
                                                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, tpCommand)));
                                
                                player.m_213846_(pointComp);
                            }
                        }
                        if (!hasPoints) {
                            player.m_213846_(Component.m_237115_("message.crpwarutils.dashboard.no_respawn_points"));
                        }

                        Map<String, List<String>> loadoutUsage = new HashMap<>();
                        List<String> noLoadoutPlayers = new ArrayList<>();

                        // Members are iterated by name and looked up among online players. Offline
                        // members are skipped and appear in neither the loadout groups nor the
                        // no-choice list.
                        for (String playerName : team.m_6809_()) {
                            ServerPlayer teammate = server.m_6846_().m_11255_(playerName);
                            if (teammate != null) {
                                String selected = teammate.getPersistentData().m_128461_(LoadoutCommands.LOADOUT_KEY);
                                // An empty string means no loadout was chosen. Any other value is
                                // grouped by name, even if that loadout is no longer in the
                                // config.
                                if (selected.isEmpty()) {
                                    noLoadoutPlayers.add(teammate.m_6302_());
                                } else {
                                    loadoutUsage.computeIfAbsent(selected, k -> new ArrayList<>())
                                        .add(teammate.m_6302_());
                                }
                            }
                        }

                        player.m_213846_(Component.m_237115_("message.crpwarutils.dashboard.used_loadouts"));
                        if (loadoutUsage.isEmpty()) {
                            player.m_213846_(Component.m_237115_("message.crpwarutils.dashboard.no_loadouts_chosen"));
                        } else {
                            for (Map.Entry<String, List<String>> entry : loadoutUsage.entrySet()) {
                                String loadoutName = entry.getKey();
                                List<String> users = entry.getValue();
                                // Each entry passes the loadout name, the number of members using
                                // it and their names joined with commas, for example "medic", 2,
                                // "PlayerA, PlayerB".
                                player.m_213846_(Component.m_237110_(
                                    "message.crpwarutils.dashboard.loadout_entry",
                                    loadoutName, users.size(), String.join(", ", users)
                                ));
                            }
                        }

                        // all_chosen is also shown when no member is online, because the no-choice
                        // list is then empty.
                        if (!noLoadoutPlayers.isEmpty()) {
                            player.m_213846_(Component.m_237110_(
                                "message.crpwarutils.dashboard.no_loadout_players",
                                noLoadoutPlayers.size(), String.join(", ", noLoadoutPlayers)
                            ));
                        } else {
                            player.m_213846_(Component.m_237115_("message.crpwarutils.dashboard.all_chosen"));
                        }

                        player.m_213846_(Component.m_237115_("message.crpwarutils.dashboard.footer_line"));
                    }

                    player.m_213846_(Component.m_237113_(""));
                    // The closing line is a literal string of formatting codes and spaces.
                    player.m_213846_(Component.m_237113_("§8§m                        "));

                    return 1;
                });
    }
}
