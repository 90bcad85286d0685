// Stand-in for Minecraft's ServerPlayer: a connected player, printing what they would see.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;

public class ServerPlayer extends Entity implements CommandSource {
    private final MinecraftServer server;
    private final String name;
    private final int permissionLevel;
    private final RandomSource random = new RandomSource();
    private double x;
    private double y;
    private double z;
    private BlockPos respawnPosition;
    public ItemStack mainHand = ItemStack.m_41712_(new CompoundTag());
    public final List<ItemStack> inventory = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, String name, int permissionLevel) {
        this.server = server;
        this.name = name;
        this.permissionLevel = permissionLevel;
        setPos(0, 64, 0);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The new player object the server makes when this one respawns after death. */
    public ServerPlayer respawned() {
        ServerPlayer player = new ServerPlayer(server, name, permissionLevel);
        player.respawnPosition = respawnPosition;
        if (respawnPosition != null) player.setPos(respawnPosition.m_123341_(), respawnPosition.m_123342_(), respawnPosition.m_123343_());
        return player;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, Vec3.f_82478_, Vec2.f_82462_, m_9236_(), permissionLevel, name, m_7755_(), server, this);
    }

    @Override
    public void m_213846_(Component message) {
        MinecraftServer.print(name, message);
    }

    @Override
    public boolean m_6999_() {
        return true;
    }

    @Override
    public boolean m_7028_() {
        return true;
    }

    @Override
    public boolean m_6102_() {
        return true;
    }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public Team m_5647_() {
        return server.m_129896_().m_83500_(name);
    }

    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    public String m_6302_() {
        return name;
    }

    public ItemStack m_21205_() {
        return mainHand;
    }

    public boolean m_36356_(ItemStack stack) {
        // The main inventory has 36 slots; a full one refuses the stack and leaves it to the caller.
        if (inventory.size() >= 36) return false;
        // Each stack takes a new slot whole, while Minecraft first merges it into matching stacks
        // and can take only part of it, shrinking the caller's stack.
        inventory.add(stack);
        System.out.println("[inventory] " + name + " received " + stack.m_41739_(new CompoundTag()));
        return true;
    }

    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    public RandomSource m_217043_() {
        return random;
    }

    public void m_6021_(double x, double y, double z) {
        setPos(x, y, z);
        System.out.println("[teleport] " + name + " to " + x + " " + y + " " + z);
    }

    public void m_9158_(String dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        // The dimension, angle and forced flag are ignored here, while Minecraft keeps the
        // dimension and angle too and uses both on respawn.
        respawnPosition = pos;
        if (sendMessage) MinecraftServer.print(name, Component.m_237113_("Respawn point set"));
    }

    public Level m_9236_() {
        return server.m_129783_();
    }

    public void m_6915_() {
        // The stand-in opens no containers, so there is nothing to close.
    }
}
