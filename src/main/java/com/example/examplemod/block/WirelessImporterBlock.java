/*
 * Defines a block that can face any of the six directions, with a stacked-box hit and collision
 * shape that follows that direction. The facing comes from the face the player clicked when
 * placing it. The block owns a WirelessImporterBlockEntity, which the server ticks. Right-clicking
 * reports the item count in that entity's handler, and shift-right-clicking opens its menu. When
 * the block is replaced by a different block, the entity's items are dropped.
 */
package com.example.examplemod.block;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.blockentity.WirelessImporterBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class WirelessImporterBlock extends BaseEntityBlock {
    /**
     * The standard six-direction property, so the importer can point up, down or toward any
     * horizontal side.
     */
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    /**
     * Coordinates are fractions of a block (0 to 1). The six boxes stack from a base plate at y 0
     * to 0.1875 up to a thin tip ending at y 0.84375.
     */
    private static final VoxelShape SHAPE_UP = Shapes.or(
            Shapes.box(0.0625, 0.0000, 0.0625, 0.9375, 0.1875, 0.9375),
            Shapes.box(0.203125, 0.15625, 0.203125, 0.796875, 0.28125, 0.796875),
            Shapes.box(0.0625, 0.28125, 0.0625, 0.9375, 0.40625, 0.9375),
            Shapes.box(0.203125, 0.40625, 0.203125, 0.796875, 0.59375, 0.796875),
            Shapes.box(0.525, 0.59375, 0.521875, 0.7125, 0.625, 0.709375),
            Shapes.box(0.571875, 0.625, 0.56875, 0.665625, 0.84375, 0.6625)
    );

    /**
     * This is SHAPE_UP mirrored vertically, with each y becoming 1 - y. For example, the base
     * plate moves from y 0–0.1875 to y 0.8125–1.0, so the stack hangs from the ceiling.
     */
    private static final VoxelShape SHAPE_DOWN = Shapes.or(
            Shapes.box(0.0625, 0.8125, 0.0625, 0.9375, 1.0000, 0.9375),
            Shapes.box(0.203125, 0.71875, 0.203125, 0.796875, 0.84375, 0.796875),
            Shapes.box(0.0625, 0.59375, 0.0625, 0.9375, 0.71875, 0.9375),
            Shapes.box(0.203125, 0.40625, 0.203125, 0.796875, 0.59375, 0.796875),
            Shapes.box(0.525, 0.375, 0.521875, 0.7125, 0.40625, 0.709375),
            Shapes.box(0.571875, 0.15625, 0.56875, 0.665625, 0.375, 0.6625)
    );

    /**
     * This is SHAPE_UP laid on its side, with the base against the z = 1 face and the tip pointing
     * toward -z. The other horizontal shapes are produced by rotating this one.
     */
    private static final VoxelShape SHAPE_NORTH = Shapes.or(
            Shapes.box(0.0625, 0.0625, 0.8125, 0.9375, 0.9375, 1.0000),
            Shapes.box(0.203125, 0.203125, 0.71875, 0.796875, 0.796875, 0.84375),
            Shapes.box(0.0625, 0.0625, 0.59375, 0.9375, 0.9375, 0.71875),
            Shapes.box(0.203125, 0.203125, 0.40625, 0.796875, 0.796875, 0.59375),
            Shapes.box(0.525, 0.521875, 0.375, 0.7125, 0.709375, 0.40625),
            Shapes.box(0.571875, 0.56875, 0.15625, 0.665625, 0.6625, 0.375)
    );

    private static final VoxelShape SHAPE = Shapes.or(
            Shapes.box(0.0625, 0.0000, 0.0625, 0.9375, 0.1875, 0.9375),
            Shapes.box(0.203125, 0.15625, 0.203125, 0.796875, 0.28125, 0.796875),
            Shapes.box(0.0625, 0.28125, 0.0625, 0.9375, 0.40625, 0.9375),
            Shapes.box(0.203125, 0.40625, 0.203125, 0.796875, 0.59375, 0.796875),
            Shapes.box(0.525, 0.59375, 0.521875, 0.7125, 0.625, 0.709375),
            Shapes.box(0.571875, 0.625, 0.56875, 0.665625, 0.84375, 0.6625)
    );

    /**
     * super(properties) builds the state definition through createBlockStateDefinition, so FACING
     * already exists when the default state is set here.
     */
    public WirelessImporterBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // UP is only the fallback for states created without a placement context.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.UP));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The clicked face is the one the block is placed against. Clicking the top of a block
        // gives UP, and clicking the underside of a ceiling gives DOWN.
        Direction clickedFace = context.getClickedFace();
        return this.defaultBlockState().setValue(FACING, clickedFace);
    }

    /**
     * UP, DOWN and NORTH use precomputed shapes. The other three sides rotate SHAPE_NORTH again on
     * every call.
     */
    private VoxelShape getShapeForFacing(Direction facing) {
        return switch (facing) {
            case UP -> SHAPE_UP;
            case DOWN -> SHAPE_DOWN;
            case NORTH -> SHAPE_NORTH;
            case SOUTH -> rotateShape(SHAPE_NORTH, 2);
            case EAST -> rotateShape(SHAPE_NORTH, 1);
            case WEST -> rotateShape(SHAPE_NORTH, 3);
        };
    }

    // Rotates the shape by 90 degrees around the vertical axis, the given number of times
    private VoxelShape rotateShape(VoxelShape shape, int times) {
        VoxelShape result = shape;
        for (int i = 0; i < times; i++) {
            // One quarter turn maps each box's (x, z) to (1 - z, x). For example, a box spanning z
            // 0.8125–1.0 ends up spanning x 0.0–0.1875, which places the base plate on the west
            // side for EAST.
            result = result.toAabbs().stream()
                    .map(aabb -> Shapes.box(
                            1 - aabb.maxZ, aabb.minY, aabb.minX,
                            1 - aabb.minZ, aabb.maxY, aabb.maxX
                    ))
                    .reduce(Shapes.empty(), Shapes::or);
        }
        return result;
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        // The codec recreates the block from its Properties through the constructor.
        return simpleCodec(WirelessImporterBlock::new);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WirelessImporterBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock defaults to an invisible render shape, so this override is what makes
        // the block model render.
        return RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The outline and collision shapes are kept identical, so the player collides with exactly
        // the box they can target.
        return getShapeForFacing(state.getValue(FACING));
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getShapeForFacing(state.getValue(FACING));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // All logic runs on the server only. The client falls through to sidedSuccess, which
        // returns SUCCESS there so the arm swings.
        if (!level.isClientSide()) {
            if (player instanceof ServerPlayer serverPlayer) {
                BlockEntity blockEntity = level.getBlockEntity(pos);
                if (blockEntity instanceof WirelessImporterBlockEntity importerBlockEntity) {
                    // If shift-clicking, open the filter GUI
                    if (player.isShiftKeyDown()) {
                        // The position is passed as extra opening data for the menu.
                        serverPlayer.openMenu(importerBlockEntity, pos);
                        return InteractionResult.CONSUME;
                    }

                    // Regular click - show item info
                    long totalItems = 0;
                    // A long total avoids int overflow when many full slots are summed.
                    for (int i = 0; i < importerBlockEntity.getItemHandler().getSlots(); i++) {
                        totalItems += importerBlockEntity.getItemHandler().getStackInSlot(i).getCount();
                    }

                    // %,d adds grouping separators for the default locale, so 12345 items print as
                    // "12,345".
                    player.sendSystemMessage(Component.literal("§bWireless Importer §7[§e" + importerBlockEntity.getFriendlyId() +
                            "§7] - Items: §e" + String.format("%,d", totalItems) +
                            "\n§7Shift + Right Click to open filter"));
                    return InteractionResult.CONSUME;
                }
            }
        }

        // On the server this is reached only when the player is not a ServerPlayer or the block
        // entity is missing, and it yields CONSUME.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        // A null ticker means the client never ticks this block entity.
        if (level.isClientSide()) {
            return null;
        }

        // createTickerHelper returns a ticker only when the requested type is the registered
        // importer type, and null otherwise.
        return createTickerHelper(blockEntityType,
                ExampleMod.WIRELESS_IMPORTER_BLOCK_ENTITY.get(),
                (tickLevel, tickPos, tickState, tickEntity) ->
                        WirelessImporterBlockEntity.serverTick(tickLevel, tickPos, tickState, tickEntity));
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Changing only FACING keeps the same block and skips this branch, so items drop only when
        // the block is actually replaced or broken.
        if (!state.is(newState.getBlock())) {
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity instanceof WirelessImporterBlockEntity importerBlockEntity) {
                // Items are dropped before super.onRemove, which discards the block entity.
                importerBlockEntity.dropItems(level, pos);
            }
        }
        super.onRemove(state, level, pos, newState, isMoving);
    }
}
