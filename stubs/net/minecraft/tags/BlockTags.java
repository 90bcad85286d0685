// Stand-in for Minecraft's BlockTags: the one tag the mod names, the beds of every colour.
package net.minecraft.tags;

import java.util.stream.Stream;

import net.minecraft.world.level.block.Block;

public class BlockTags {
    public static final TagKey<Block> f_13038_ = new TagKey<>("minecraft:beds", Stream.of("white", "orange", "magenta",
            "light_blue", "yellow", "lime", "pink", "gray", "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black")
            .map(colour -> "minecraft:" + colour + "_bed").toList());
}
