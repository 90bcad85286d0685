// Stand-in for Minecraft's TagParser: reads SNBT back into a CompoundTag.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class TagParser {
    private static final Pattern NUMBER =
            Pattern.compile("([-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?)([bslfd]?)", Pattern.CASE_INSENSITIVE);

    private final String text;
    private int pos;

    private TagParser(String text) {
        this.text = text;
    }

    public static CompoundTag m_129359_(String snbt) throws CommandSyntaxException {
        TagParser parser = new TagParser(snbt);
        parser.skipSpaces();
        CompoundTag tag = parser.compound();
        parser.skipSpaces();
        if (parser.pos < snbt.length()) throw parser.error("Unexpected trailing data");
        return tag;
    }

    private Object value() throws CommandSyntaxException {
        skipSpaces();
        if (peek() == '{') return compound();
        if (peek() == '[') return list();
        if (peek() == '"' || peek() == '\'') return quoted();
        return typed(unquoted());
    }

    private CompoundTag compound() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        skipSpaces();
        if (peek() == '}') {
            pos++;
            return tag;
        }
        do {
            skipSpaces();
            String key = peek() == '"' || peek() == '\'' ? quoted() : unquoted();
            skipSpaces();
            expect(':');
            tag.put(key, value());
            skipSpaces();
        } while (next() == ',');
        pos--;
        expect('}');
        return tag;
    }

    private List<Object> list() throws CommandSyntaxException {
        expect('[');
        List<Object> list = new ArrayList<>();
        skipSpaces();
        if (peek() == ']') {
            pos++;
            return list;
        }
        do {
            // Items of different types are accepted in one list here, while Minecraft rejects a
            // list that mixes tag types.
            list.add(value());
            skipSpaces();
        } while (next() == ',');
        pos--;
        expect(']');
        return list;
    }

    private String quoted() throws CommandSyntaxException {
        char quote = next();
        StringBuilder out = new StringBuilder();
        for (char c = next(); c != quote; c = next()) {
            // Any character after a backslash is kept as it is here, while Minecraft's reader
            // accepts only a backslash or the quote there and rejects the rest.
            out.append(c == '\\' ? next() : c);
        }
        return out.toString();
    }

    private String unquoted() throws CommandSyntaxException {
        Matcher word = CompoundTag.UNQUOTED.matcher(text).region(pos, text.length());
        if (!word.lookingAt()) throw error("Expected a value");
        pos = word.end();
        return word.group();
    }

    /** An unquoted word is a number when it reads as one, true/false a byte, anything else a string. */
    private static Object typed(String word) {
        if (word.equals("true") || word.equals("false")) return (byte) (word.equals("true") ? 1 : 0);
        Matcher number = NUMBER.matcher(word);
        if (!number.matches()) return word;
        String digits = number.group(1);
        try {
            switch (number.group(2).toLowerCase()) {
                case "b": return Byte.parseByte(digits);
                case "s": return Short.parseShort(digits);
                case "l": return Long.parseLong(digits);
                case "f": return Float.parseFloat(digits);
                case "d": return Double.parseDouble(digits);
                default: return digits.contains(".") ? (Object) Double.parseDouble(digits) : (Object) Integer.parseInt(digits);
            }
        } catch (NumberFormatException e) {
            return word;
        }
    }

    private void skipSpaces() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
    }

    private char peek() {
        return pos < text.length() ? text.charAt(pos) : '\0';
    }

    private char next() throws CommandSyntaxException {
        if (pos >= text.length()) throw error("Unexpected end of data");
        return text.charAt(pos++);
    }

    private void expect(char c) throws CommandSyntaxException {
        if (next() != c) throw error("Expected '" + c + "'");
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message + " at position " + pos + ": " + text);
    }
}
