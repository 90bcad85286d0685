// Stand-in for Minecraft's ItemStack: an item, a count and a tag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.ShulkerBoxBlock;

public class ItemStack {
    private final Item item;
    private final int count;
    private CompoundTag tag;

    private ItemStack(Item item, int count, CompoundTag tag) {
        this.item = item;
        this.count = count;
        this.tag = tag;
    }

    public Item m_41720_() {
        return item;
    }

    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", item.id);
        out.putByte("Count", (byte) count);
        if (tag != null) out.m_128365_("tag", tag.copy());
        return out;
    }

    /** Without an id the stack is empty; the stand-in's item registry knows shulker boxes as blocks. */
    public static ItemStack m_41712_(CompoundTag saved) {
        String id = saved.m_128441_("id") ? saved.m_128461_("id") : "minecraft:air";
        // Any id becomes an item here; Minecraft maps unknown ids to air.
        Item item = id.endsWith("shulker_box") ? new BlockItem(new ShulkerBoxBlock(id)) : new Item(id);
        return new ItemStack(item, saved.m_128451_("Count"), saved.m_128441_("tag") ? saved.m_128469_("tag").copy() : null);
    }

    public ItemStack m_41777_() {
        // Empty stacks are copied too; Minecraft's copy returns its shared empty stack.
        return new ItemStack(item, count, tag == null ? null : tag.copy());
    }

    public boolean m_41619_() {
        return item.id.equals("minecraft:air") || count <= 0;
    }

    public boolean m_41782_() {
        return tag != null;
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public void m_41751_(CompoundTag tag) {
        this.tag = tag;
    }
}
