// Stand-in for Minecraft's CompoundTag: named NBT values, written as SNBT by toString.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Values are CompoundTag, List, String, Byte, Short, Integer, Long, Float or Double, each written
 * with its SNBT suffix so that TagParser reads back the same types.
 */
public class CompoundTag implements Tag {
    /** A key or string made of these characters is written, and read, without quotes. */
    static final Pattern UNQUOTED = Pattern.compile("[A-Za-z0-9._+-]+");

    /**
     * Keys keep their insertion order here, while Minecraft's CompoundTag holds them in a HashMap
     * with no set order.
     */
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public String m_128461_(String key) {
        return tags.get(key) instanceof String value ? value : "";
    }

    public void m_128359_(String key, String value) {
        tags.put(key, value);
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag value ? value : new CompoundTag();
    }

    public int m_128451_(String key) {
        return tags.get(key) instanceof Number value ? value.intValue() : 0;
    }

    public void m_128405_(String key, int value) {
        tags.put(key, value);
    }

    public void m_128365_(String key, Tag value) {
        tags.put(key, value);
    }

    public void putByte(String key, byte value) {
        tags.put(key, value);
    }

    void put(String key, Object value) {
        tags.put(key, value);
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.tags.put(key, copyOf(value)));
        return copy;
    }

    private static Object copyOf(Object value) {
        if (value instanceof CompoundTag compound) return compound.copy();
        if (value instanceof List<?> list) return list.stream().map(CompoundTag::copyOf).collect(Collectors.toCollection(ArrayList::new));
        return value;
    }

    @Override
    public String toString() {
        return tags.entrySet().stream()
                .map(e -> (UNQUOTED.matcher(e.getKey()).matches() ? e.getKey() : quote(e.getKey())) + ":" + write(e.getValue()))
                .collect(Collectors.joining(",", "{", "}"));
    }

    private static String write(Object value) {
        if (value instanceof String text) return quote(text);
        if (value instanceof List<?> list) return list.stream().map(CompoundTag::write).collect(Collectors.joining(",", "[", "]"));
        if (value instanceof Byte) return value + "b";
        if (value instanceof Short) return value + "s";
        if (value instanceof Long) return value + "L";
        if (value instanceof Float) return value + "f";
        if (value instanceof Double) return value + "d";
        return value.toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
