// Stand-in for Minecraft's MutableComponent: text with a style and appended parts.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    /** The loaded language: translation key to text, filled by the server at start. */
    public static final Map<String, String> LANG = new HashMap<>();
    /**
     * Only %s and %n$s are replaced here, while Minecraft's translation also turns %% into a
     * single percent sign.
     */
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?s");

    private final String text;
    private final String key;
    private final Object[] args;
    public Style style = Style.EMPTY;
    public final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object... args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        style = style.withFormat(format);
        return this;
    }

    public MutableComponent m_130944_(ChatFormatting... formats) {
        for (ChatFormatting format : formats) m_130940_(format);
        return this;
    }

    public MutableComponent m_130938_(UnaryOperator<Style> operator) {
        style = operator.apply(style);
        return this;
    }

    /** This part's own text, without the appended parts. */
    public String ownText() {
        if (key == null) return text;
        Matcher matcher = ARGUMENT.matcher(LANG.getOrDefault(key, key));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
            Object arg = index < args.length ? args[index] : "";
            String value = arg instanceof Component component ? component.getString() : String.valueOf(arg);
            matcher.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        return matcher.appendTail(out).toString();
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(ownText());
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }
}
