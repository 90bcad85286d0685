// Stand-in for Minecraft's Level: the overworld's key and its sounds.
package net.minecraft.world.level;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

public class Level {
    public static final String f_46428_ = "minecraft:overworld";

    public void m_6263_(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        System.out.println("[sound] " + sound.location() + " at " + x + " " + y + " " + z);
    }
}
