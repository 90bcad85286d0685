/*
 * Builds the operator-only war branch. Its on and off children set ModConfig.isEnabled, persist it
 * with ModConfig.save, and report the new state with the same message key. The bare command only
 * reports the current state. RespawnPointCommands' set reads this flag, so switching war on stops
 * new respawn points from being placed.
 */
package net.nortator.crpwarutils.commands;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.nortator.crpwarutils.config.ModConfig;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WarCommand {
    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Registers /crp war with on/off and status subcommands.
     * Accessible to operators (permission level 2+).
     */
    public static LiteralArgumentBuilder<CommandSourceStack> register() {
        return Commands.m_82127_("war")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("on")
                        .executes(ctx -> {
                            // The flag changes before save so that the written file holds the new
                            // value. This reply is sent with true, while the status query below
                            // passes false.
                            ModConfig.isEnabled = true;
                            ModConfig.save();
                            ctx.getSource().m_288197_(() -> Component.m_237110_("message.crpwarutils.war_status", "ON"), true);
                            LOGGER.info("War mode ENABLED by {}", ctx.getSource().m_81368_());
                            return 1;
                        }))
                .then(Commands.m_82127_("off")
                        .executes(ctx -> {
                            ModConfig.isEnabled = false;
                            ModConfig.save();
                            ctx.getSource().m_288197_(() -> Component.m_237110_("message.crpwarutils.war_status", "OFF"), true);
                            LOGGER.info("War mode DISABLED by {}", ctx.getSource().m_81368_());
                            return 1;
                        }))
                .executes(ctx -> {
                    // The status query only reads the flag and never writes the config file.
                    String status = ModConfig.isEnabled ? "ON" : "OFF";
                    ctx.getSource().m_288197_(() -> Component.m_237110_("message.crpwarutils.war_status", status), false);
                    return 1;
                });
    }
}
