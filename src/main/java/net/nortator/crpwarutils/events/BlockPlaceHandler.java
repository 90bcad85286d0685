/*
 * Cancels a server player's placement of a block carrying tag BlockTags.f_13038_ when the player
 * stands within ModConfig.capturePointsRadius of any configured capture point.
 * ModConfig.capturePoints maps each point name to a coordinate string, which ModConfig.parseCoord
 * turns into a Coord. The first point found in range cancels the event and tells the player the
 * point name, the whole-block distance and the radius.
 */
package net.nortator.crpwarutils.events;

import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.nortator.crpwarutils.config.ModConfig;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Обработчик событий, связанных с размещением блоков.
 * При попытке поставить кровать рядом с зоной захвата отменяет событие и отправляет сообщение игроку.
 */
public class BlockPlaceHandler {

    private static final Logger LOGGER = LogManager.getLogger();

    @SubscribeEvent
    public void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (!event.getPlacedBlock().m_204336_(BlockTags.f_13038_)) {
            return;
        }

        Map<String, String> points = ModConfig.capturePoints;
        for (Map.Entry<String, String> entry : points.entrySet()) {
            String key = entry.getKey();
            String coordStr = entry.getValue();
            ModConfig.Coord coord = ModConfig.parseCoord(coordStr);
            // Entries whose coordinate string does not parse are skipped, and the remaining points
            // are still checked.
            if (coord == null) continue;

            // Distance is taken from the player's position rather than the placed block, in all
            // three axes, and compared squared to avoid a square root per point. For example, a
            // player at (10,64,10) and a point at (13,64,14) give 9+0+16=25, which is inside a
            // radius of 5 because 25 <= 25.
            double dx = player.m_20185_() - coord.x;
            double dy = player.m_20186_() - coord.y;
            double dz = player.m_20189_() - coord.z;
            double distanceSq = dx * dx + dy * dy + dz * dz;
            double maxDistSq = ModConfig.capturePointsRadius * ModConfig.capturePointsRadius;

            if (distanceSq <= maxDistSq) {
                LOGGER.info("Cancelled bed placement by player {}: within {} blocks of point {}", player.m_7755_().getString(), ModConfig.capturePointsRadius, key);
                // The distance shown to the player is truncated toward zero, so 4.9 blocks is
                // reported as 4.
                player.m_213846_(Component.m_237110_("message.crpwarutils.bed_forbidden", key, (int)Math.sqrt(distanceSq), ModConfig.capturePointsRadius));
                event.setCanceled(true);
                // Only the first matching point is reported, in the map's iteration order.
                break;
            }
        }
    }
}
