/*
 * Places a directional exporter whose facing comes from the clicked face, and gives it an outline
 * and collision shape for each of the six directions. It creates a WirelessExporterBlockEntity for
 * each placed block. On the server, a plain right click reports the entity's friendly id and the
 * total item count across its handler's slots, while a shift right click opens the entity's menu.
 * Server ticking is passed to the entity's static serverTick. When the block becomes a different
 * block, the entity drops its items before the normal removal runs.
 */
package com.example.examplemod.block;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.blockentity.WirelessExporterBlockEntity;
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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WirelessExporterBlock extends BaseEntityBlock {
    /**
     * All six directions are allowed, so placement against any face gives a valid state.
     */
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    // Stacked boxes for the up-facing block
    private static final VoxelShape SHAPE_UP = Shapes.or(
            Shapes.box(0.0625, 0.000, 0.0625, 0.9375, 0.1875, 0.9375), // Base

            // Inner structure
            Shapes.box(0.203125, 0.15625, 0.203125, 0.796875, 0.28125, 0.796875), // Smaller inner box
            Shapes.box(0.0625, 0.28125, 0.0625, 0.9375, 0.40625, 0.9375), // Middle section
            Shapes.box(0.203125, 0.40625, 0.203125, 0.796875, 0.59375, 0.796875), // Smaller top inner
            Shapes.box(0.525, 0.59375, 0.521875, 0.7125, 0.625, 0.709375), // Narrow connector
            Shapes.box(0.571875, 0.625, 0.56875, 0.665625, 0.84375, 0.6625) // Tall narrow top piece
    );

    // Flipped UP shape for DOWN facing
    private static final VoxelShape SHAPE_DOWN = Shapes.or(
            // Same structure but flipped upside down
            Shapes.box(0.0625, 0.8125, 0.0625, 0.9375, 1.000, 0.9375), // Main base

            // Inner structure (flipped)
            Shapes.box(0.203125, 0.71875, 0.203125, 0.796875, 0.84375, 0.796875), // Inner box
            Shapes.box(0.0625, 0.59375, 0.0625, 0.9375, 0.71875, 0.9375), // Middle section
            Shapes.box(0.203125, 0.40625, 0.203125, 0.796875, 0.59375, 0.796875), // Upper inner
            Shapes.box(0.525, 0.375, 0.521875, 0.7125, 0.40625, 0.709375), // Connector
            Shapes.box(0.571875, 0.15625, 0.56875, 0.665625, 0.375, 0.6625) // Tall top piece
    );

    // North-facing shape; EAST, SOUTH and WEST rotate it
    private static final VoxelShape SHAPE_NORTH = Shapes.or(
            // Main base for north-facing
            Shapes.box(0.0625, 0.0625, 0.8125, 0.9375, 0.9375, 1.000),

            // Inner structure
            Shapes.box(0.203125, 0.203125, 0.71875, 0.796875, 0.796875, 0.84375),
            Shapes.box(0.0625, 0.0625, 0.59375, 0.9375, 0.9375, 0.71875),
            Shapes.box(0.203125, 0.203125, 0.40625, 0.796875, 0.796875, 0.59375),
            Shapes.box(0.525, 0.521875, 0.375, 0.7125, 0.709375, 0.40625),
            Shapes.box(0.571875, 0.56875, 0.15625, 0.665625, 0.6625, 0.375)
    );

    // Same boxes as SHAPE_UP; not used
    private static final VoxelShape SHAPE = Shapes.or(
            Shapes.box(0.0625, 0.000, 0.0625, 0.9375, 0.1875, 0.9375),
            Shapes.box(0.203125, 0.15625, 0.203125, 0.796875, 0.28125, 0.796875),
            Shapes.box(0.0625, 0.28125, 0.0625, 0.9375, 0.40625, 0.9375),
            Shapes.box(0.203125, 0.40625, 0.203125, 0.796875, 0.59375, 0.796875),
            Shapes.box(0.525, 0.59375, 0.521875, 0.7125, 0.625, 0.709375),
            Shapes.box(0.571875, 0.625, 0.56875, 0.665625, 0.84375, 0.6625)
    );


    public WirelessExporterBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // UP is the state used when no placement context applies, so the default matches the
        // upright SHAPE_UP outline.
        registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.UP));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The clicked face points away from the block that was clicked, so the exporter faces
        // outward from its support; clicking the underside of a ceiling gives DOWN, whose base
        // sits at y 0.8125 to 1.0 against that ceiling.
        Direction clickedFace = context.getClickedFace();
        return this.defaultBlockState().setValue(FACING, clickedFace);
    }

    // Helper method to get shape for facing direction
    private VoxelShape getShapeForFacing(Direction facing) {
        // The switch covers every Direction constant, so no default branch is needed; the three
        // rotated shapes are rebuilt on each call rather than cached.
        return switch (facing) {
            case UP -> SHAPE_UP;
            case DOWN -> SHAPE_DOWN;
            case NORTH -> SHAPE_NORTH;
            case SOUTH -> rotateShape(SHAPE_NORTH, 2);
            case EAST -> rotateShape(SHAPE_NORTH, 1);
            case WEST -> rotateShape(SHAPE_NORTH, 3);
        };
    }

    // Helper method to rotate shapes a quarter turn around the Y axis per step
    private VoxelShape rotateShape(VoxelShape shape, int times) {
        VoxelShape result = shape;
        for (int i = 0; i < times; i++) {
            // Each step maps a box's x range to 1 minus its z range and its z range to its old x
            // range, a quarter turn about the vertical axis; the north base at x 0.0625 to 0.9375,
            // z 0.8125 to 1.0 becomes x 0 to 0.1875, z 0.0625 to 0.9375 for EAST, and after two
            // steps z 0 to 0.1875 for SOUTH.
            result = result.toAabbs().stream()
                    .map(aabb -> Shapes.box(
                            1 - aabb.maxZ, aabb.minY, aabb.minX,
                            1 - aabb.minZ, aabb.maxY, aabb.maxX))
                    .reduce(Shapes.empty(), Shapes::or);
        }
        return result;
    }

    @Override
    protected @NotNull MapCodec<? extends BaseEntityBlock> codec() {
        // The codec rebuilds the block through the properties constructor, so the constructor must
        // keep taking only Properties.
        return simpleCodec(WirelessExporterBlock::new);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new WirelessExporterBlockEntity(pos, state);
    }

    @Override
    public @NotNull RenderShape getRenderShape(@NotNull BlockState state) {
        // BaseEntityBlock renders nothing by default, so returning MODEL is what makes the block
        // model draw.
        return RenderShape.MODEL;
    }

    @Override
    protected @NotNull VoxelShape getShape(@NotNull BlockState state, @NotNull BlockGetter level,
                                           @NotNull BlockPos pos, @NotNull CollisionContext context) {
        return getShapeForFacing(state.getValue(FACING));
    }

    // Collision uses the same shape as the outline
    @Override
    protected @NotNull VoxelShape getCollisionShape(@NotNull BlockState state, @NotNull BlockGetter level,
                                                    @NotNull BlockPos pos, @NotNull CollisionContext context) {
        return getShapeForFacing(state.getValue(FACING));
    }

    @Override
    protected @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level,
                                                        @NotNull BlockPos pos, @NotNull Player player,
                                                        @NotNull BlockHitResult hitResult) {
        // Work happens only on the server with a real ServerPlayer; the client and any other
        // player type fall through to the return at the end.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity instanceof WirelessExporterBlockEntity exporterBlockEntity) {
                if (player.isShiftKeyDown()) {
                    // The position passed here is written into the menu's extra data, which the
                    // exporter MenuType factory in ExampleMod reads back with readBlockPos.
                    serverPlayer.openMenu(exporterBlockEntity, pos);
                    return InteractionResult.CONSUME;
                } else {
                    // A long total avoids overflow across many large slots; slots holding 64 and
                    // 1000 items give 1064, printed as "1,064" by the grouping format, with the
                    // separator set by the default locale.
                    long totalItems = 0;
                    for (int i = 0; i < exporterBlockEntity.getItemHandler().getSlots(); i++) {
                        totalItems += exporterBlockEntity.getItemHandler().getStackInSlot(i).getCount();
                    }

                    // The section-sign sequences are Minecraft chat formatting codes that color
                    // the id and count, and the newline puts the shift hint on its own line.
                    player.sendSystemMessage(Component.literal("§cWireless Exporter §7[§e" +
                            exporterBlockEntity.getFriendlyId() + "§7] - Items: §e" + String.format("%,d", totalItems) + "\n§7Shift + Right Click to open filter"));
                    return InteractionResult.CONSUME;
                }
            }
        }

        // On the client this returns a success so the arm swings; on the server it is reached only
        // when there is no exporter entity here or the player is not a ServerPlayer.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(
            Level level,
            BlockState state,
            BlockEntityType<T> blockEntityType
    ) {
        // Returning null on the client means the exporter never ticks there, so all transfer logic
        // runs server side.
        if (level.isClientSide()) {
            return null;
        }
        // createTickerHelper yields null unless the requested type is the registered exporter
        // type, so the ticker only attaches to this block's own entity.
        return createTickerHelper(
                blockEntityType,
                ExampleMod.WIRELESS_EXPORTER_BLOCK_ENTITY.get(),
                (tickLevel, tickPos, tickState, tickEntity) ->
                        WirelessExporterBlockEntity.serverTick(tickLevel, tickPos, tickState, tickEntity)
        );
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // The check passes only when the block itself changes, so rotating FACING keeps the
        // inventory; items drop on real removal or replacement.
        if (!state.is(newState.getBlock())) {
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity instanceof WirelessExporterBlockEntity exporterBlockEntity) {
                exporterBlockEntity.dropItems(level, pos);
            }
        }
        // The parent removes the block entity when the block changes, so dropping must happen
        // before this call while the entity can still be found.
        super.onRemove(state, level, pos, newState, isMoving);
    }
}
