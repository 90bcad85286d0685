// Stand-in for Minecraft's HoverEvent: what hovering over a text part shows.
package net.minecraft.network.chat;

public class HoverEvent {
    public enum Action {
        // show_text
        f_130831_
    }

    public final Action action;
    public final Component value;

    public HoverEvent(Action action, Component value) {
        this.action = action;
        this.value = value;
    }
}
