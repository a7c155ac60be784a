// Stand-in for Minecraft's BlockPlaceContext: the block goes beside the clicked one, or into it when it is air.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos placePos;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getPlayer(), context.getHand(), context.getHitResult());
        BlockPos clicked = context.getClickedPos();
        // Only air is replaceable here, unlike Minecraft.
        this.placePos = getLevel().getBlockState(clicked).isAir() ? clicked : clicked.relative(getClickedFace());
    }

    @Override
    public BlockPos getClickedPos() {
        return placePos;
    }

    public boolean canPlace() {
        return getLevel().getBlockState(placePos).isAir();
    }
}
