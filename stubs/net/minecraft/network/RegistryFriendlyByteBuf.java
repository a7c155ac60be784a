// Stand-in for Minecraft's RegistryFriendlyByteBuf, the extra data that goes with an opened menu.
// No network is rebuilt: values are read back in the order they were written.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.core.BlockPos;

public class RegistryFriendlyByteBuf {
    private final Deque<Integer> ints = new ArrayDeque<>();

    public RegistryFriendlyByteBuf writeBlockPos(BlockPos pos) {
        ints.add(pos.getX());
        ints.add(pos.getY());
        ints.add(pos.getZ());
        return this;
    }

    public BlockPos readBlockPos() {
        return new BlockPos(ints.remove(), ints.remove(), ints.remove());
    }
}
