// Stand-in for Minecraft's Style: colour, bold and the click and hover events of a text part.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class Style {
    public static final Style EMPTY = new Style(null, false, null, null);

    public final ChatFormatting color;
    public final boolean bold;
    public final ClickEvent clickEvent;
    public final HoverEvent hoverEvent;

    private Style(ChatFormatting color, boolean bold, ClickEvent clickEvent, HoverEvent hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public Style m_131142_(ClickEvent event) {
        return new Style(color, bold, event, hoverEvent);
    }

    public Style m_131144_(HoverEvent event) {
        return new Style(color, bold, clickEvent, event);
    }

    Style withFormat(ChatFormatting format) {
        // Only colours and BOLD are kept; Minecraft applies the other styles too, and RESET clears
        // all.
        return format.isColor() ? new Style(format, bold, clickEvent, hoverEvent)
                : new Style(color, bold || format == ChatFormatting.BOLD, clickEvent, hoverEvent);
    }
}
