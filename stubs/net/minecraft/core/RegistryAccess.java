// Stand-in for Minecraft's RegistryAccess: the server's registries, handed to save and load calls.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    Frozen EMPTY = new Frozen() {
    };

    interface Frozen extends RegistryAccess {
    }
}
