/*
 * Builds the /crp loadout subtree, which stores shulker-box loadouts per team in
 * ModConfig.loadouts, lets players pick one, and hands picked loadouts out. The set branch saves
 * the held box as tag text under a team and a name. The choose branch writes only the chosen name
 * into the player's persistent data under LOADOUT_KEY. The give and giveall branches look that
 * name up in the player's current team map and rebuild the box from the stored text. Because only
 * the name is kept per player, a later set call or a team change alters what a give delivers.
 */
package net.nortator.crpwarutils.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.scores.Team;
import net.nortator.crpwarutils.config.ModConfig;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LoadoutCommands {

    private static final Logger LOGGER = LogManager.getLogger();
    /**
     * DashboardCommand and PlayerDeathHandler read the same key. Renaming it orphans choices
     * already stored in player data.
     */
    public static final String LOADOUT_KEY = "crp_loadout";

    /**
     * The root has no permission check. choose and list are open to every player, while set,
     * giveall and give each require permission level 2.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> register() {
        return Commands.m_82127_("loadout")
            .then(setCommand())
            .then(chooseCommand())
            .then(listCommand())
            .then(giveAllCommand())
            .then(giveCommand());
    }

    private static LiteralArgumentBuilder<CommandSourceStack> setCommand() {
        return Commands.m_82127_("set")
            .requires(source -> source.m_6761_(2))
            .then(Commands.m_82129_("team", StringArgumentType.word())
                .then(Commands.m_82129_("name", StringArgumentType.word())
                    .executes(ctx -> {
                        ServerPlayer player = ctx.getSource().m_81375_();
                        // The team argument is free text and is not checked against existing
                        // scoreboard teams, so a mistyped team creates its own entry.
                        String team = StringArgumentType.getString(ctx, "team");
                        String name = StringArgumentType.getString(ctx, "name");
                        // The loadout is taken from the main-hand stack.
                        ItemStack stack = player.m_21205_();
                        // Only a block item whose block is a shulker box is accepted. Anything
                        // else returns 0.
                        if (stack.m_41720_() instanceof BlockItem blockItem &&
                            blockItem.m_40614_() instanceof ShulkerBoxBlock) {
                            // The whole stack is written into a fresh tag and kept as text, so
                            // that give and giveall can parse it back with TagParser.
                            CompoundTag tag = stack.m_41739_(new CompoundTag());
                            String snbt = tag.toString();
                            // computeIfAbsent creates the team's map on first use. put replaces an
                            // existing loadout of the same name without warning.
                            ModConfig.loadouts.computeIfAbsent(team, t -> new HashMap<>()).put(name, snbt);
                            ModConfig.save();
                            LOGGER.info("Saved loadout '{}' for team '{}'", name, team);
                            player.m_213846_(Component.m_237110_("message.crpwarutils.loadout_saved", team, name));
                            return 1;
                        } else {
                            player.m_213846_(Component.m_237115_("message.crpwarutils.no_shulker"));
                            return 0;
                        }
                    })
                )
            );
    }

    private static LiteralArgumentBuilder<CommandSourceStack> chooseCommand() {
        return Commands.m_82127_("choose")
            .then(Commands.m_82129_("name", StringArgumentType.word())
                .suggests((ctx, builder) -> {
                    // Suggestions list only the loadouts of the caller's own team. They are empty
                    // when the caller has no team or the team has no loadouts.
                    ServerPlayer player = ctx.getSource().m_230896_();
                    Team team = player.m_5647_();
                    if (team == null) return builder.buildFuture();
                    Map<String, String> teamLoadouts = ModConfig.loadouts.get(team.m_5758_());
                    if (teamLoadouts == null) return builder.buildFuture();
                    for (String name : teamLoadouts.keySet()) builder.suggest(name);
                    return builder.buildFuture();
                })
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    String name = StringArgumentType.getString(ctx, "name");
                    Team team = player.m_5647_();
                    if (team == null) {
                        player.m_213846_(Component.m_237115_("message.crpwarutils.no_team"));
                        return 0;
                    }

                    Map<String, String> teamLoadouts = ModConfig.loadouts.get(team.m_5758_());
                    // Names are checked against the caller's team only, so a loadout saved under
                    // another team cannot be chosen.
                    if (teamLoadouts == null || !teamLoadouts.containsKey(name)) {
                        player.m_213846_(Component.m_237115_("message.crpwarutils.loadout_not_found"));
                        return 0;
                    }

                    // Only the name is stored, and the box itself is resolved at give time. The
                    // choice therefore follows later edits to that loadout, but it may end up
                    // pointing at nothing.
                    player.getPersistentData().m_128359_(LOADOUT_KEY, name);
                    LOGGER.info("Player '{}' from team '{}' chose loadout '{}'",
                        player.m_7755_().getString(), team.m_5758_(), name);
                    player.m_213846_(Component.m_237110_("message.crpwarutils.loadout_chosen", name));
                    return 1;
                })
            );
    }

    private static LiteralArgumentBuilder<CommandSourceStack> listCommand() {
        return Commands.m_82127_("list")
            .executes(ctx -> {
                ServerPlayer player = ctx.getSource().m_81375_();
                Team team = player.m_5647_();
                if (team == null) {
                    player.m_213846_(Component.m_237115_("message.crpwarutils.no_team"));
                    return 0;
                }
                
                player.m_213846_(Component.m_237110_("message.crpwarutils.list_header", team.m_5758_()));

                Map<String, Integer> loadoutCounts = new HashMap<>();
                
                // Each teammate is listed by name with their choice. Members who are not online
                // are skipped and not counted.
                for (String playerName : team.m_6809_()) {
                    ServerPlayer teammate = ctx.getSource().m_81377_().m_6846_().m_11255_(playerName);
                    if (teammate == null) continue;
                    
                    // A player with no stored choice reads back as an empty string, which is shown
                    // as loadout_none.
                    String loadout = teammate.getPersistentData().m_128461_(LOADOUT_KEY);
                    if (!loadout.isEmpty()) {
                        // merge counts members per loadout. For example, two picks of "medic" and
                        // one of "scout" yield {medic=2, scout=1}.
                        loadoutCounts.merge(loadout, 1, Integer::sum);
                    }
                    
                    Component loadoutDisplay = loadout.isEmpty() 
                        ? Component.m_237115_("message.crpwarutils.loadout_none")
                        : Component.m_237113_("§2" + loadout);
                    
                    player.m_213846_(
                        Component.m_237113_("§8 • §f" + teammate.m_7755_().getString() + "§7: ")
                            .m_7220_(loadoutDisplay)
                    );
                }
                
                // The summary is built only when at least one member chose a loadout. A comma is
                // placed before every entry but the first, and entry order follows the HashMap.
                if (!loadoutCounts.isEmpty()) {
                    MutableComponent summary = Component.m_237115_("message.crpwarutils.loadout_summary");
                    boolean first = true;
                    
                    for (Map.Entry<String, Integer> entry : loadoutCounts.entrySet()) {
                        if (!first) summary.m_7220_(Component.m_237113_(", "));
                        summary.m_7220_(Component.m_237113_(entry.getKey() + ": " + entry.getValue()));
                        first = false;
                    }
                    
                    player.m_213846_(summary);
                }
                return 1;
            });
    }

    private static LiteralArgumentBuilder<CommandSourceStack> giveAllCommand() {
    return Commands.m_82127_("giveall")
        .requires(src -> src.m_6761_(2))
        .executes(ctx -> {
            MinecraftServer server = ctx.getSource().m_81377_();
            int count = 0;

            // Only online players are served. Those without a team, or whose team has no loadouts,
            // are skipped silently, while a missing or unavailable choice is reported to that
            // player.
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                Team team = player.m_5647_();
                if (team == null) continue;

                Map<String, String> teamLoadouts = ModConfig.loadouts.get(team.m_5758_());
                if (teamLoadouts == null) continue;

                String selected = player.getPersistentData().m_128461_(LOADOUT_KEY);
                if (selected.isEmpty()) {
                    player.m_213846_(Component.m_237115_("message.crpwarutils.player_no_selection"));
                    continue;
                }

                // The chosen name is looked up in the player's current team map. A player who
                // chose under one team and then switched teams may therefore find the choice
                // unavailable.
                String snbt = teamLoadouts.get(selected);
                if (snbt == null) {
                    player.m_213846_(Component.m_237115_("message.crpwarutils.selection_unavailable"));
                    continue;
                }
                
                // Any parse or give failure is logged and reported to that player. The loop then
                // moves on, so one bad entry does not stop the rest.
                try {
                    CompoundTag tag = TagParser.m_129359_(snbt);
                    // The stored text is parsed back into a stack, and a copy of it is offered to
                    // the inventory.
                    ItemStack shulker = ItemStack.m_41712_(tag);
                    // A full inventory refuses the box; that player is told and not counted.
                    if (!player.m_36356_(shulker.m_41777_())) {
                        player.m_213846_(Component.m_237115_("message.crpwarutils.give_error"));
                        continue;
                    }
                    count++;
                    LOGGER.info("Gave loadout '{}' to player '{}' (team='{}')",
                        selected, player.m_7755_().getString(), team.m_5758_());
                } catch (Exception e) {
                    LOGGER.error("Error giving loadout '{}' to player '{}'",
                        selected, player.m_7755_().getString(), e);
                    player.m_213846_(Component.m_237115_("message.crpwarutils.give_error"));
                }
            }

            // The count is copied into a final local because the message supplier lambda cannot
            // capture the counter that the loop changes.
            int finalCount = count;
            ctx.getSource().m_288197_(
                () -> Component.m_237110_("message.crpwarutils.giveall_success", finalCount), true);
            // The command returns 1 even when nobody received a loadout, and the count appears
            // only in the message.
            return 1;
        });
}

    private static LiteralArgumentBuilder<CommandSourceStack> giveCommand() {
    return Commands.m_82127_("give")
            .requires(src -> src.m_6761_(2))
            .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .executes(ctx -> {
                    ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                    // Failures in this branch are sent to the command source as error messages,
                    // not to the target, and they return 0.
                    Team team = target.m_5647_();
                    if (team == null) {
                        ctx.getSource().m_81352_(Component.m_237115_("message.crpwarutils.player_no_team"));
                        return 0;
                    }

                    Map<String, String> teamLoadouts = ModConfig.loadouts.get(team.m_5758_());
                    if (teamLoadouts == null) {
                        ctx.getSource().m_81352_(Component.m_237115_("message.crpwarutils.player_no_loadouts"));
                        return 0;
                    }

                    // The checks run in the same order as in giveall: team, team loadouts,
                    // selection, and then whether the selection still exists.
                    String selected = target.getPersistentData().m_128461_(LOADOUT_KEY);
                    if (selected.isEmpty()) {
                        ctx.getSource().m_81352_(Component.m_237115_("message.crpwarutils.player_no_selection"));
                        return 0;
                    }

                    String snbt = teamLoadouts.get(selected);
                    if (snbt == null) {
                        ctx.getSource().m_81352_(Component.m_237115_("message.crpwarutils.selection_unavailable"));
                        return 0;
                    }

                    try {
                        CompoundTag tag = TagParser.m_129359_(snbt);
                        ItemStack shulker = ItemStack.m_41712_(tag);
                        // A full inventory refuses the box, which is reported as a failed give.
                        if (!target.m_36356_(shulker.m_41777_())) {
                            ctx.getSource().m_81352_(Component.m_237115_("message.crpwarutils.give_error"));
                            return 0;
                        }
                        LOGGER.info("Gave loadout '{}' to player '{}' (team='{}')",
                        selected, target.m_7755_().getString(), team.m_5758_());
                        ctx.getSource().m_288197_(
                            () -> Component.m_237110_("message.crpwarutils.give_success", selected, target.m_7755_().getString()), true);
                            return 1;
                    } catch (Exception e) {
                        LOGGER.error("Error giving loadout '{}' to player '{}'",
                            selected, target.m_7755_().getString(), e);
                        ctx.getSource().m_81352_(Component.m_237115_("message.crpwarutils.give_error"));
                        return 0;
                    }
                }));
    }

    
}
