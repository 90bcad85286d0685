// Stand-in for Forge's LivingEquipmentChangeEvent: a slot of an entity took a new stack.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

/**
 * Forge's event also gives the previous stack through getFrom.
 */
public class LivingEquipmentChangeEvent extends Event {
    private final Entity entity;
    private final EquipmentSlot slot;
    private final ItemStack to;

    public LivingEquipmentChangeEvent(Entity entity, EquipmentSlot slot, ItemStack to) {
        this.entity = entity;
        this.slot = slot;
        this.to = to;
    }

    public Entity getEntity() {
        return entity;
    }

    public EquipmentSlot getSlot() {
        return slot;
    }

    public ItemStack getTo() {
        return to;
    }
}
