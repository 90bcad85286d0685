/*
 * Assembles the single /crp root literal by attaching each subcommand tree, then registers it with
 * the event's dispatcher. The root sets no permission requirement itself, so each subtree applies
 * its own.
 */
package net.nortator.crpwarutils.commands;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraftforge.event.RegisterCommandsEvent;

public class CrpCommand {

    public static void register(RegisterCommandsEvent event) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("crp");
        
        root.then(CapturePointCommands.register());
        root.then(RespawnPointCommands.register());
        root.then(ReloadConfigCommand.register());
        root.then(LoadoutCommands.register());
        root.then(WarCommand.register());
        root.then(DashboardCommand.register());

        event.getDispatcher().register(root);
    }
}
