// Stand-in for Minecraft's MappedRegistry: a registry held in two maps; a name is taken once.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byName = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> names = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public <V extends T> V register(ResourceLocation name, V value) {
        // Only names are checked here; Minecraft's MappedRegistry also rejects a repeated value
        // and any add after freezing.
        if (byName.containsKey(name)) {
            throw new IllegalStateException("Duplicate registration for " + name + " in " + key.location());
        }
        byName.put(name, value);
        names.put(value, name);
        return value;
    }

    @Override
    public T get(ResourceLocation name) {
        return byName.get(name);
    }

    @Override
    public ResourceLocation getKey(T value) {
        return names.get(value);
    }
}
