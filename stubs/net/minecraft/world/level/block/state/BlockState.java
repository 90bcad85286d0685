// Stand-in for Minecraft's BlockState: a placed block.
package net.minecraft.world.level.block.state;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/**
 * Tag checks here only look for the block's id among the tag's listed ids.
 */
public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public boolean m_204336_(TagKey<Block> tag) {
        return tag.members().contains(block.id);
    }
}
