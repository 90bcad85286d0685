/*
 * Builds the /respawnpoint command tree with three branches that share the static maps in
 * ModConfig. set stores the player's current block position as respawn slot 1 to 3 for their team
 * and saves the config, list prints that team's filled slots, and teleport, gated at level 2,
 * moves a target to a random filled slot of the target's team. Slots are kept as "x y z" strings,
 * the same format ModConfig.parseCoord reads back. set refuses while ModConfig.isEnabled is true,
 * when the player has no team, or when the player stands within capturePointsRadius of any capture
 * point.
 */
package net.nortator.crpwarutils.commands;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Team;
import net.nortator.crpwarutils.config.ModConfig;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RespawnPointCommands {
    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Registers all subcommands under /respawnpoint.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> register() {
        return Commands.m_82127_("respawnpoint")
                .then(setCommand())
                .then(listCommand())
                .then(teleportCommand());
    }

    /**
     * Allows a player with a team to set a respawn point while war mode is off,
     * as long as they are not within the radius of any capture point.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> setCommand() {
        return Commands.m_82127_("set")
                .then(Commands.m_82129_("number", IntegerArgumentType.integer(1, 3))
                        .suggests((ctx, builder) -> {
                            // The suggestions cover the same 1 to 3 range as the integer argument,
                            // and values outside that range are rejected before executes runs.
                            for (int i = 1; i <= 3; i++) builder.suggest(String.valueOf(i));
                            return builder.buildFuture();
                        })
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();
                            int number = IntegerArgumentType.getInteger(ctx, "number");

                            // No respawn point can be set while war mode is on. Returning 0
                            // reports failure and leaves every map untouched.
                            if (ModConfig.isEnabled) {
                                player.m_213846_(Component.m_237115_("message.crpwarutils.respawn_point_error_war"));
                                return 0;
                            }

                            Team team = player.m_5647_();
                            if (team == null) {
                                player.m_213846_(Component.m_237115_("message.crpwarutils.no_team"));
                                return 0;
                            }

                            // Check proximity to all capture points
                            for (Map.Entry<String, String> entry : ModConfig.capturePoints.entrySet()) {
                                // Capture points whose coordinates are empty or fail to parse are
                                // skipped, so a malformed entry never blocks placement.
                                ModConfig.Coord coord = ModConfig.parseCoord(entry.getValue());
                                if (coord == null) continue;
                                double dx = player.m_20185_() - coord.x;
                                double dy = player.m_20186_() - coord.y;
                                double dz = player.m_20189_() - coord.z;
                                // Distance is full 3D, height included, and is compared in squared
                                // form. For example, radius 30 gives 900, and a player 20 blocks
                                // away on each axis gives 1200, which is above 900, so the point
                                // does not block placement.
                                double distanceSquared = dx * dx + dy * dy + dz * dz;
                                double radiusSquared = ModConfig.capturePointsRadius * ModConfig.capturePointsRadius;

                                if (distanceSquared <= radiusSquared) {
                                    // The reported distance is truncated to whole blocks: a
                                    // squared distance of 850 is about 29.15 and is shown as 29.
                                    player.m_213846_(Component.m_237110_("message.crpwarutils.respawn_point_error_distance",
                                            ModConfig.capturePointsRadius,
                                            entry.getKey(),
                                            (int) Math.sqrt(distanceSquared)
                                    ));
                                    return 0;
                                }
                            }

                            // Save current coordinates as a respawn point
                            BlockPos pos = player.m_20183_();
                            String teamName = team.m_5758_();
                            // A team with no entry gets a new list that lives only in this call.
                            // The put further down is what stores it in the map.
                            List<String> teamRespawnPoints = ModConfig.respawnPoints.getOrDefault(teamName, new ArrayList<>());

                            // Ensure enough space in the list
                            while (teamRespawnPoints.size() < number) {
                                teamRespawnPoints.add(null);
                            }

                            // Stores integer block coordinates joined by single spaces, matching
                            // the three-part format that parseCoord expects.
                            String coordStr = pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_();
                            teamRespawnPoints.set(number - 1, coordStr);
                            ModConfig.respawnPoints.put(teamName, teamRespawnPoints);
                            // The config is written after every successful set. save only logs a
                            // write failure, so the change in memory stays either way.
                            ModConfig.save();

                            LOGGER.info("[RESPAWN] Player {} set respawn point #{} for team {} at {}",
                                    player.m_7755_().getString(),
                                    number,
                                    teamName,
                                    coordStr
                            );

                            player.m_213846_(Component.m_237110_("message.crpwarutils.respawn_point_set", number, coordStr));
                            return 1;
                        }));
    }

    /**
     * Allows a player to view all of their team's respawn points.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> listCommand() {
        // Unlike set, list does not check the war flag, so it works in both modes.
        return Commands.m_82127_("list")
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();

                    Team team = player.m_5647_();
                    if (team == null) {
                        player.m_213846_(Component.m_237115_("message.crpwarutils.no_team"));
                        return 0;
                    }

                    String teamName = team.m_5758_();
                    List<String> teamRespawnPoints = ModConfig.respawnPoints.getOrDefault(teamName, new ArrayList<>());

                    // A missing list, an empty list, or one holding only null or blank slots all
                    // produce the same message. This case still returns 1.
                    if (teamRespawnPoints.isEmpty() || teamRespawnPoints.stream().allMatch(s -> s == null || s.isEmpty())) {
                        player.m_213846_(Component.m_237115_("message.crpwarutils.respawn_point_no_points"));
                        return 1;
                    }

                    player.m_213846_(Component.m_237110_("message.crpwarutils.respawn_point_list_header", teamName));

                    // Slot numbers come from the list index plus one, so gaps keep their
                    // numbering. For example, [null, "1 2 3"] prints only "#2".
                    for (int i = 0; i < teamRespawnPoints.size(); i++) {
                        String point = teamRespawnPoints.get(i);
                        if (point != null && !point.isEmpty()) {
                            // When the level-2 check on the player passes, the line becomes
                            // clickable and runs /tp with the stored coordinates. Otherwise it
                            // prints the same text without a click action.
                            if (player.m_20310_(2)) {
                                player.m_213846_(
                                        Component.m_237113_("§8 • §f#" + (i + 1) + " §7- " + point)
                                                .m_130938_(style -> style
                                                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tp " + point))
                                                        .m_131144_(new HoverEvent(
                                                                HoverEvent.Action.f_130831_,
                                                                Component.m_237115_("message.crpwarutils.dashboard.respawn_point_hover")
                                                        ))
                                                )
                                );
                            } else {
                                player.m_213846_(Component.m_237113_("§8 • §f#" + (i + 1) + " §7- " + point));
                            }
                        }
                    }
                    return 1;
                });
    }

    /**
     * Teleports a given player to one of their team's respawn points (if available).
     * Requires permission level 2 and accepts a target player as argument.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> teleportCommand() {
        return Commands.m_82127_("teleport")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(ctx -> {
                            ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                            ServerPlayer commandUser = ctx.getSource().m_81375_();

                            // The team of the target decides which points are used, not the team
                            // of the player running the command.
                            Team team = target.m_5647_();
                            if (team == null) {
                                commandUser.m_213846_(Component.m_237115_("message.crpwarutils.player_no_team"));
                                return 0;
                            }

                            String teamName = team.m_5758_();
                            List<String> teamRespawnPoints = ModConfig.respawnPoints.getOrDefault(teamName, new ArrayList<>());

                            // Only filled slots remain, so the random pick below never lands on a
                            // padding null.
                            List<String> validPoints = teamRespawnPoints.stream()
                                    .filter(s -> s != null && !s.isEmpty())
                                    .toList();

                            if (validPoints.isEmpty()) {
                                commandUser.m_213846_(Component.m_237110_("message.crpwarutils.respawn_no_points", target.m_7755_().getString()));
                                return 0;
                            }

                            // Picks one filled slot using the target's random generator, with the
                            // number of valid points as the bound. For example, two valid points
                            // give index 0 or 1.
                            String randomPoint = validPoints.get(target.m_217043_().m_188503_(validPoints.size()));
                            ModConfig.Coord coord = ModConfig.parseCoord(randomPoint);

                            // A stored string that fails to parse ends the command with only a
                            // server log entry; the command user gets no chat message.
                            if (coord == null) {
                                LOGGER.error("Invalid coordinate for team {}: {}", team.m_5758_(), randomPoint);
                                return 0;
                            }

                            // The parsed values are passed to the target exactly as stored, with
                            // no offset added to the block coordinates written by set.
                            target.m_6021_(coord.x, coord.y, coord.z);
                            target.m_213846_(Component.m_237110_("message.crpwarutils.respawn_redirected_player", randomPoint));
                            commandUser.m_213846_(Component.m_237110_("message.crpwarutils.respawn_redirected", target.m_7755_().getString(), teamName, randomPoint));

                            LOGGER.info("Player '{}' was teleported to respawn point of team '{}' at coordinates {}",
                                    target.m_7755_().getString(), teamName, randomPoint);

                            return 1;
                        }));
    }
}
