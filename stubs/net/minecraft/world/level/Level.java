// Stand-in for Minecraft's Level: block states and block entities held in memory, block entity
// tickers, and NeoForge's capability lookup. Chunks, lighting and entities are not rebuilt.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

import org.jetbrains.annotations.Nullable;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));

    private final ResourceKey<Level> dimension;
    private final boolean isClientSide;
    private final Map<BlockPos, BlockState> blockStates = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<BlockPos, Runnable> tickers = new LinkedHashMap<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    public RegistryAccess registryAccess() {
        // Always an empty registry access here, where Minecraft's levels give the game's
        // registries.
        return RegistryAccess.EMPTY;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blockStates.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * The old state's onRemove runs after the new state is in place and before a new block entity
     * is made, so the old block entity can still be read there.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags argument is ignored in this stub, so there are no neighbour updates, client
        // syncing or lighting changes, unlike Minecraft, where the flags choose which of these
        // happen.
        BlockState old = getBlockState(pos);
        if (old.equals(state)) {
            return false;
        }
        blockStates.put(pos, state);
        old.onRemove(this, pos, state, false);
        BlockEntity existing = blockEntities.get(pos);
        if (existing != null) {
            existing.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity blockEntity = entityBlock.newBlockEntity(pos, state);
            if (blockEntity != null) {
                setBlockEntity(blockEntity);
            }
        }
        return true;
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        // dropBlock is ignored and plain air always takes the block's place, where Minecraft can
        // drop the block's loot and puts the fluid's block in the space.
        return !getBlockState(pos).isAir() && setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        blockEntity.setLevel(this);
        blockEntities.put(pos, blockEntity);
        addTicker(blockEntity);
        blockEntity.onLoad();
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void addTicker(T blockEntity) {
        BlockEntityTicker<T> ticker = blockEntity.getBlockState().getTicker(this, (BlockEntityType<T>) blockEntity.getType());
        if (ticker != null) {
            tickers.put(blockEntity.getBlockPos(), () -> ticker.tick(this, blockEntity.getBlockPos(), blockEntity.getBlockState(), blockEntity));
        }
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity blockEntity = blockEntities.remove(pos);
        tickers.remove(pos);
        if (blockEntity != null) {
            blockEntity.setRemoved();
        }
    }

    protected void tickBlockEntities() {
        new ArrayList<>(tickers.values()).forEach(Runnable::run);
    }

    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable BlockState state,
                                  @Nullable BlockEntity blockEntity, C context) {
        return capability.getCapability(this, pos, state == null ? getBlockState(pos) : state, blockEntity, context);
    }
}
