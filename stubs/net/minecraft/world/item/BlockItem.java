// Stand-in for Minecraft's BlockItem: used on a block, it places its block against the clicked face.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockPlaceContext placeContext = new BlockPlaceContext(context);
        BlockState state = block.getStateForPlacement(placeContext);
        if (state == null || !placeContext.canPlace()) {
            return InteractionResult.FAIL;
        }
        placeContext.getLevel().setBlock(placeContext.getClickedPos(), state, 11);
        // The stack shrinks even for a creative player, unlike Minecraft, which leaves it whole in
        // creative mode.
        placeContext.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }
}
