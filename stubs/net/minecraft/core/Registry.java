// Stand-in for Minecraft's Registry: entries by name, and names by entry.
package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    ResourceKey<? extends Registry<T>> key();

    T get(ResourceLocation name);

    ResourceLocation getKey(T value);

    boolean containsKey(ResourceLocation name);

    Set<ResourceLocation> keySet();
}
