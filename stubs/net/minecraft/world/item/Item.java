// Stand-in for Minecraft's Item: a kind of item, by id.
package net.minecraft.world.item;

public class Item {
    final String id;

    public Item(String id) {
        this.id = id;
    }
}
