// Stand-in for Forge's PlayerEvent: login, logout and the clone made at respawn.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

public class PlayerEvent extends Event {
    private final Entity player;

    public PlayerEvent(Entity player) {
        this.player = player;
    }

    /**
     * Forge returns a Player here, not a plain Entity.
     */
    public Entity getEntity() {
        return player;
    }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Entity player) {
            super(player);
        }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Entity player) {
            super(player);
        }
    }

    public static class Clone extends PlayerEvent {
        private final Entity original;
        private final boolean wasDeath;

        public Clone(Entity newPlayer, Entity original, boolean wasDeath) {
            super(newPlayer);
            this.original = original;
            this.wasDeath = wasDeath;
        }

        public Entity getOriginal() {
            return original;
        }

        public boolean isWasDeath() {
            return wasDeath;
        }
    }
}
