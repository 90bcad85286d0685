/*
 * Redirects a dead server player's respawn to a randomly chosen point configured for their team,
 * and keeps their saved loadout across that death. On death, when ModConfig.isEnabled is set, the
 * team name is looked up in ModConfig.respawnPoints, null or empty entries are dropped, and one
 * entry is picked at random and parsed. The truncated block position is then passed to m_9158_.
 * Each missing piece logs a reason and leaves the respawn unchanged. On the clone that follows a
 * death, the string under LoadoutCommands.LOADOUT_KEY is copied from the old player's persistent
 * data to the new entity.
 */
package net.nortator.crpwarutils.events;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Team;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.nortator.crpwarutils.commands.LoadoutCommands;
import net.nortator.crpwarutils.config.ModConfig;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Обработчик события смерти игрока.
 * При смерти перенаправляет возрождение на случайную точку привязки команды игрока.
 */
public class PlayerDeathHandler {

    private static final Logger LOGGER = LogManager.getLogger();

    @SubscribeEvent
    public void onPlayerDeath(LivingDeathEvent event) {
        if (!ModConfig.isEnabled) return;

        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        Team team = player.m_5647_();
        if (team == null) {
            LOGGER.warn("Respawn for player {} not redirected: player is not in a team.", player.m_7755_().getString());
            return;
        }

        String teamName = team.m_5758_();
        List<String> points = ModConfig.respawnPoints.get(teamName);
        if (points == null || points.isEmpty()) {
            LOGGER.warn("Respawn for player {} not redirected: no respawn points set for team {}.", player.m_7755_().getString(), teamName);
            return;
        }

        // Filtering happens before the pick, so null or empty entries are never chosen;
        // Stream.toList returns an unmodifiable list.
        List<String> validPoints = points.stream()
                .filter(p -> p != null && !p.isEmpty())
                .toList();
        if (validPoints.isEmpty()) {
            LOGGER.warn("Respawn for player {} not redirected: no valid respawn points for team {}.", player.m_7755_().getString(), teamName);
            return;
        }

        String randomPoint = validPoints.get(player.m_217043_().m_188503_(validPoints.size()));
        ModConfig.Coord coord = ModConfig.parseCoord(randomPoint);
        // A point that fails to parse is logged as an error and the respawn is left as is; no
        // other point is tried.
        if (coord == null) {
            LOGGER.error("Invalid coordinate for team {}: {}", teamName, randomPoint);
            return;
        }

        // The int casts truncate toward zero, so a coordinate of -3.7 becomes -3 rather than -4.
        BlockPos spawnPoint = new BlockPos((int)coord.x, (int)coord.y, (int)coord.z);

        // The dimension passed is always Level.f_46428_, whatever dimension the player died in.
        player.m_9158_(Level.f_46428_, spawnPoint, 0f, true, true);
        LOGGER.info("Respawn for player {} redirected to team {} point: {}", player.m_7755_().getString(), teamName, randomPoint);
    }

    @SubscribeEvent
    public void onPlayerClone(PlayerEvent.Clone event) {
        // Clones made for any reason other than death return at once and copy nothing.
        if (!event.isWasDeath()) return;

        String lastLoadout = event.getOriginal().getPersistentData().m_128461_(LoadoutCommands.LOADOUT_KEY);
        // An empty string counts as no saved loadout, and then nothing is written to the new
        // entity.
        if (!lastLoadout.isEmpty()) {
            // Переносим сохранённый набор на новую сущность игрока
            event.getEntity().getPersistentData().m_128359_(LoadoutCommands.LOADOUT_KEY, lastLoadout);
        }
    }
}
