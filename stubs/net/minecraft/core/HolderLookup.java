// Stand-in for Minecraft's HolderLookup; the mod only passes a Provider through to NBT calls.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
