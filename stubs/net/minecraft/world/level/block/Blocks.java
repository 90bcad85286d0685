// Stand-in for Minecraft's Blocks: the one block the mod names, a bed.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block f_50066_ = new Block("minecraft:white_bed");
}
