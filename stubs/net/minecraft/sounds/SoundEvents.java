// Stand-in for Minecraft's SoundEvents: the one sound the mod plays, under its field name.
package net.minecraft.sounds;

public class SoundEvents {
    public static final SoundEvent f_12018_ = new SoundEvent("f_12018_");
}
