// Stand-in for Minecraft's ServerPlayerGameMode: the right click on a block. Sneaking with an item in
// hand skips the block; otherwise the block's useWithoutItem comes first, then the item's useOn.
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hitResult) {
        boolean suppressBlockUse = player.isSecondaryUseActive() && !player.getMainHandItem().isEmpty();
        if (!suppressBlockUse) {
            // Minecraft first tries the block's useItemOn; not done here.
            InteractionResult result = level.getBlockState(hitResult.getBlockPos()).useWithoutItem(level, player, hitResult);
            if (result.consumesAction()) {
                return result;
            }
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.useOn(new UseOnContext(player, hand, hitResult));
    }
}
