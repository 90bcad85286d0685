/*
 * Mod entry point. The constructor loads the config, then registers this instance for command
 * registration, three handler instances, and ZoneBossbarUpdater as a class, which Forge's event
 * bus treats as a holder of static listener methods. When Forge fires RegisterCommandsEvent,
 * onRegisterCommands hands it to CrpCommand, which builds the whole /crp tree.
 */
package net.nortator.crpwarutils;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.nortator.crpwarutils.commands.CrpCommand;
import net.nortator.crpwarutils.config.ModConfig;
import net.nortator.crpwarutils.events.AntiAttachHandler;
import net.nortator.crpwarutils.events.BlockPlaceHandler;
import net.nortator.crpwarutils.events.PlayerDeathHandler;
import net.nortator.crpwarutils.gui.ZoneBossbarUpdater;

@Mod(CrpWarUtils.MODID)
public class CrpWarUtils {

    public static final String MODID = "crpwarutils";
    /**
     * Set once in the constructor, and null until the mod has been constructed.
     */
    public static CrpWarUtils INSTANCE;

    public CrpWarUtils() {
        INSTANCE = this;
        ModConfig.load();
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(new BlockPlaceHandler());
        MinecraftForge.EVENT_BUS.register(new PlayerDeathHandler());
        MinecraftForge.EVENT_BUS.register(new AntiAttachHandler());
        MinecraftForge.EVENT_BUS.register(ZoneBossbarUpdater.class);
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        CrpCommand.register(event);
    }
}
