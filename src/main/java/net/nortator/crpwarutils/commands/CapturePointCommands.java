/*
 * Builds the operator-only /crp capturepoint subtree, whose create, remove and list branches edit
 * and show the name-to-coordinate map in ModConfig.capturePoints. Create and remove change the map
 * and call ModConfig.save right away, so each change is persisted before the reply is sent.
 * Coordinates are kept as one space-separated string, which list pastes after /tp to make each
 * entry clickable.
 */
package net.nortator.crpwarutils.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.level.ServerPlayer;
import net.nortator.crpwarutils.config.ModConfig;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CapturePointCommands {

    private static final Logger LOGGER = LogManager.getLogger();

    public static LiteralArgumentBuilder<CommandSourceStack> register() {
        return Commands.m_82127_("capturepoint")
            .requires(source -> source.m_6761_(2))
            .then(createCommand())
            .then(removeCommand())
            .then(listCommand());
    }

    private static LiteralArgumentBuilder<CommandSourceStack> createCommand() {
        return Commands.m_82127_("create")
            .then(Commands.m_82129_("name", StringArgumentType.word())
                .executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    String name = StringArgumentType.getString(context, "name");

                    // A duplicate name is refused with exit code 0 rather than overwriting the
                    // stored coordinates.
                    if (ModConfig.capturePoints.containsKey(name)) {
                        player.m_213846_(Component.m_237110_("message.crpwarutils.capture_point_exists", name));
                        return 0;
                    }

                    BlockPos pos = player.m_20183_();
                    // The player's block position becomes "x y z". A player standing at block 120,
                    // 64, -35 stores "120 64 -35", which is the form that list later appends to
                    // /tp.
                    String coord = pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_();
                    ModConfig.capturePoints.put(name, coord);
                    ModConfig.save();

                    LOGGER.info("Created capture point '{}' at coordinates {}", name, coord);
                    player.m_213846_(Component.m_237110_("message.crpwarutils.capture_point_created", name, coord));
                    return 1;
                }));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> removeCommand() {
        return Commands.m_82127_("remove")
            .then(Commands.m_82129_("name", StringArgumentType.word())
                .suggests((context, builder) -> {
                    for (String name : ModConfig.capturePoints.keySet()) {
                        builder.suggest(name);
                    }
                    return builder.buildFuture();
                })
                .executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    String name = StringArgumentType.getString(context, "name");

                    // An unknown name returns 0 and leaves the config untouched.
                    if (!ModConfig.capturePoints.containsKey(name)) {
                        player.m_213846_(Component.m_237110_("message.crpwarutils.capture_point_not_found", name));
                        return 0;
                    }
                    ModConfig.capturePoints.remove(name);
                    ModConfig.save();

                    LOGGER.info("Removed capture point '{}'", name);
                    player.m_213846_(Component.m_237110_("message.crpwarutils.capture_point_removed", name));
                    return 1;
                }));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> listCommand() {
        return Commands.m_82127_("list")
            .executes(context -> {
                CommandSourceStack src = context.getSource();
                // An empty map still counts as success (returns 1) and only prints the empty
                // notice.
                if (ModConfig.capturePoints.isEmpty()) {
                    src.m_288197_(() -> Component.m_237115_("message.crpwarutils.no_capture_points"), false);
                    return 1;
                }

                src.m_288197_(() -> Component.m_237115_("message.crpwarutils.capture_points_list"), false);
                for (Map.Entry<String, String> entry : ModConfig.capturePoints.entrySet()) {
                    String name = entry.getKey();
                    String coords = entry.getValue();

                    // Each entry is a literal line with formatting codes. Clicking it runs /tp
                    // with the stored string, and the hover text reuses the dashboard's
                    // respawn-point hover key.
                    Component line = Component.m_237113_("§8 • §f" + name + " §7- " + coords)
                        .m_130938_(style -> style
                            .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tp " + coords))
                            .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237115_("message.crpwarutils.dashboard.respawn_point_hover"))));
                    src.m_288197_(() -> line, false);
                }
                return 1;
            });
    }
}
