// Stand-in for Minecraft's dedicated server entry point: loads the mod as Forge would, then reads console lines.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.common.Mod;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

public class Main {
    private final MinecraftServer server = new MinecraftServer();
    /** What the stand-in for another mod's `cp zone list` prints: zone name to owning team. */
    private final Map<String, String> zones = new LinkedHashMap<>();

    /** args[0]: the @Mod class to load. */
    public static void main(String[] args) throws Exception {
        Configurator.setRootLevel(Level.INFO);
        new File("config").mkdirs();
        Class<?> modClass = Class.forName(args[0]);
        String modId = modClass.getAnnotation(Mod.class).value();
        try (InputStream lang = modClass.getResourceAsStream("/assets/" + modId + "/lang/en_us.json")) {
            if (lang != null) {
                JsonParser.parseReader(new InputStreamReader(lang, StandardCharsets.UTF_8)).getAsJsonObject()
                        .entrySet().forEach(e -> MutableComponent.LANG.put(e.getKey(), e.getValue().getAsString()));
            }
        }
        modClass.getConstructor().newInstance();

        Main main = new Main();
        CommandDispatcher<CommandSourceStack> dispatcher = main.server.m_129892_().m_82094_();
        dispatcher.register(Commands.m_82127_("cp").then(Commands.m_82127_("zone").then(Commands.m_82127_("list").executes(ctx -> {
            main.zones.forEach((zone, owner) -> ctx.getSource().m_288197_(() -> Component.m_237113_("- " + zone + " owner=" + owner), false));
            return main.zones.size();
        }))));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));

        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = console.readLine(); line != null; line = console.readLine()) {
            try {
                main.handle(line.stripLeading());
            } catch (Exception e) {
                System.out.println("[host] " + line + ": " + e);
            }
        }
    }

    /**
     * Console words stand for what a real server would get from clients: login, logout, hold,
     * place, die and tick post the matching Forge events directly. Any other line runs as a
     * console command at permission level 4, as Minecraft's own console does.
     */
    private void handle(String line) throws Exception {
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "" -> { }
            case "login" -> {
                ServerPlayer player = new ServerPlayer(server, words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
                server.m_6846_().m_11314_().add(player);
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
            }
            case "logout" -> {
                ServerPlayer player = player(words[1]);
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
                server.m_6846_().m_11314_().remove(player);
            }
            case "team" -> {
                PlayerTeam team = server.m_129896_().teams.computeIfAbsent(words[1], PlayerTeam::new);
                team.color = ChatFormatting.valueOf(words[2].toUpperCase());
                for (int i = 3; i < words.length; i++) {
                    for (PlayerTeam other : server.m_129896_().teams.values()) other.players.remove(words[i]);
                    team.players.add(words[i]);
                }
            }
            case "move" -> player(words[1]).setPos(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            case "hold" -> {
                ServerPlayer player = player(words[1]);
                player.mainHand = ItemStack.m_41712_(TagParser.m_129359_(line.split("\\s+", 3)[2]));
                MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(player, EquipmentSlot.MAINHAND, player.mainHand));
            }
            case "place" -> {
                ServerPlayer player = player(words[1]);
                // Only the event is posted; cancelled or not, no block is put into any world,
                // unlike Minecraft.
                boolean cancelled = MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(player, new BlockState(new Block(words[2]))));
                System.out.println("[place] " + words[2] + " at " + player.m_20183_() + (cancelled ? " cancelled" : " placed"));
            }
            case "die" -> {
                ServerPlayer dead = player(words[1]);
                MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(dead));
                ServerPlayer respawned = dead.respawned();
                // Minecraft also swaps in a new ServerPlayer object on respawn, and here it takes
                // the dead one's place in the player list.
                server.m_6846_().m_11314_().set(server.m_6846_().m_11314_().indexOf(dead), respawned);
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, dead, true));
                System.out.println("[respawn] " + words[1] + " at " + respawned.m_20183_());
            }
            case "tick" -> {
                for (int i = 0; i < Integer.parseInt(words[1]); i++) {
                    server.tickCount++;
                    MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
                    MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
                }
            }
            case "zone" -> zones.put(words[1], words[2]);
            case "as" -> server.m_129892_().m_230957_(player(words[1]).createCommandSourceStack(), line.split("\\s+", 3)[2]);
            case "complete" -> {
                String text = line.split("\\s+", 3)[2];
                System.out.println("[complete] " + String.join(" ", server.m_129892_().m_82094_()
                        .getCompletionSuggestions(text.startsWith("/") ? text.substring(1) : text, player(words[1]).createCommandSourceStack())));
            }
            case "inv" -> {
                ServerPlayer player = player(words[1]);
                System.out.println("[inv] " + words[1] + " hand: " + player.mainHand.m_41739_(new CompoundTag()));
                player.inventory.forEach(stack -> System.out.println("[inv] " + words[1] + " item: " + stack.m_41739_(new CompoundTag())));
            }
            default -> server.m_129892_().m_230957_(new CommandSourceStack(server, Vec3.f_82478_, Vec2.f_82462_,
                    server.m_129783_(), 4, "Server", Component.m_237113_("Server"), server, null), line);
        }
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = server.m_6846_().m_11255_(name);
        if (player == null) throw new IllegalArgumentException("no player named " + name + " is online");
        return player;
    }
}
