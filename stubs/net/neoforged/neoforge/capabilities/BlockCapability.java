// Stand-in for NeoForge's BlockCapability: providers by block entity type; a block entity whose type
// has none gets null.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class BlockCapability<T, C> {
    private final Map<BlockEntityType<?>, BiFunction<BlockEntity, C, T>> providers = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <BE extends BlockEntity> void registerBlockEntity(BlockEntityType<BE> type, BiFunction<? super BE, C, T> provider) {
        // A second provider for the same type replaces the first here, while NeoForge keeps them
        // all and asks each in turn.
        providers.put(type, (blockEntity, context) -> provider.apply((BE) blockEntity, context));
    }

    @Nullable
    public T getCapability(Level level, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity, C context) {
        BlockEntity target = blockEntity != null ? blockEntity : level.getBlockEntity(pos);
        BiFunction<BlockEntity, C, T> provider = target == null ? null : providers.get(target.getType());
        return provider == null ? null : provider.apply(target, context);
    }
}
