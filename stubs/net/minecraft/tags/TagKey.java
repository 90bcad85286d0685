// Stand-in for Minecraft's TagKey: a named tag, holding the ids of its members.
package net.minecraft.tags;

import java.util.List;

public record TagKey<T>(String name, List<String> members) {
}
