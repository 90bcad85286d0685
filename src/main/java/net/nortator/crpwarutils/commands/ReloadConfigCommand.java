/*
 * Operator-only /crp reload runs ModConfig.load again, announces the reload to the source, and
 * logs who ran it.
 */
package net.nortator.crpwarutils.commands;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.nortator.crpwarutils.config.ModConfig;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ReloadConfigCommand {

    private static final Logger LOGGER = LogManager.getLogger();

    public static LiteralArgumentBuilder<CommandSourceStack> register() {
        return Commands.m_82127_("reload")
            .requires(source -> source.m_6761_(2))
            .executes(ctx -> {
                // Loadout choices live in player data, not in the config. A reload that drops a
                // loadout therefore leaves choices pointing at a name that give will report as
                // unavailable.
                ModConfig.load();
                ctx.getSource().m_288197_(() -> Component.m_237115_("message.crpwarutils.config_reloaded"), true);
                LOGGER.info("Configuration reloaded by {}", ctx.getSource().m_81368_());
                return 1;
            });
    }
}
