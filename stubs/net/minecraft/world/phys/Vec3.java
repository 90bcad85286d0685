// Stand-in for Minecraft's Vec3: only its zero.
package net.minecraft.world.phys;

public class Vec3 {
    public static final Vec3 f_82478_ = new Vec3();
}
