// Stand-in for Minecraft's BossEvent: a boss bar's name, colour, style and progress.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    public enum BossBarColor {
        WHITE
    }

    public enum BossBarOverlay {
        PROGRESS
    }

    protected Component name;
    protected float progress;

    protected BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
    }

    public void m_142711_(float progress) {
        this.progress = progress;
    }

    public void m_6456_(Component name) {
        this.name = name;
    }
}
