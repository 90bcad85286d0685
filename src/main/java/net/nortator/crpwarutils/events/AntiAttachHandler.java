/*
 * Zeroes configured attachment entries on the item a server player switches into their main hand,
 * then tells that player. The handler reads the item's "Attachments" compound and sets to 0 each
 * name from ModConfig.disabledGunsAttachments that holds a non-zero int. Only when at least one
 * entry changed does it write the tag back, send a translated message, play a sound at the
 * player's position and log the player's name.
 */
package net.nortator.crpwarutils.events;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.nortator.crpwarutils.config.ModConfig;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Обработчик событий, связанных с защитой от запрещенных аттачей.
 * При смене предмета в основной руке удаляет запрещенные аттачи из тега Attachments.
 */
public class AntiAttachHandler {

    private static final Logger LOGGER = LogManager.getLogger();

    @SubscribeEvent
    public void onItemChange(LivingEquipmentChangeEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Проверяем только основную руку
        if (event.getSlot() != EquipmentSlot.MAINHAND) {
            return;
        }

        ItemStack newStack = event.getTo();

        // Если предмет пустой или не имеет данных, пропускаем
        if (newStack.m_41619_() || !newStack.m_41782_()) {
            return;
        }

        // Получаем тег NBT
        CompoundTag tag = newStack.m_41783_();
        // A stack that has data but no "Attachments" key is left untouched and nothing is
        // announced.
        if (tag == null || !tag.m_128441_("Attachments")) {
            return;
        }

        CompoundTag attachments = tag.m_128469_("Attachments");

        boolean hasIllegalAttachment = false;
        // Names that are absent or already 0 are skipped, so an item cleaned on an earlier swap
        // causes no message on later swaps; the flag records whether any write happened.
        for (String attachName : ModConfig.disabledGunsAttachments) {
            if (attachments.m_128441_(attachName) && attachments.m_128451_(attachName) != 0) {
                attachments.m_128405_(attachName, 0);
                hasIllegalAttachment = true;
            }
        }

        if (hasIllegalAttachment) {
            // Обновляем тег
            tag.m_128365_("Attachments", attachments);
            newStack.m_41751_(tag);

            // Уведомляем игрока
            player.m_213846_(Component.m_237115_("message.crpwarutils.anti_attach_forbidden"));
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12018_, SoundSource.PLAYERS, 1.0F, 1.0F);
            player.m_6915_();

            // Logged only when something was actually zeroed, once per swap no matter how many
            // attachments were removed.
            LOGGER.info("Removed illegal attachments from player {}'s weapon", player.m_7755_().getString());
        }
    }
}
