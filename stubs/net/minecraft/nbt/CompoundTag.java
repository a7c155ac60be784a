// Stand-in for Minecraft's CompoundTag: named values; a missing key reads as zero, "" or an empty tag.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new HashMap<>();

    public void put(String key, Tag tag) {
        values.put(key, tag);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putUUID(String key, UUID value) {
        values.put(key, value);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public void remove(String key) {
        values.remove(key);
    }

    /**
     * Only a stored int reads back here, unlike Minecraft, where getInt converts any numeric tag,
     * so a long stored under the key reads as 0 in this stub.
     */
    public int getInt(String key) {
        return values.get(key) instanceof Integer value ? value : 0;
    }

    public long getLong(String key) {
        return values.get(key) instanceof Long value ? value : 0L;
    }

    public String getString(String key) {
        return values.get(key) instanceof String value ? value : "";
    }

    public UUID getUUID(String key) {
        if (values.get(key) instanceof UUID value) {
            return value;
        }
        throw new IllegalArgumentException("Expected UUID-Tag under " + key);
    }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag value ? value : new CompoundTag();
    }

    /**
     * The element type is ignored here, whereas Minecraft gives an empty list when the stored list
     * holds another tag type.
     */
    public ListTag getList(String key, int elementType) {
        return values.get(key) instanceof ListTag value ? value : new ListTag();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, value instanceof Tag tag ? tag.copy() : value));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag that && values.equals(that.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
