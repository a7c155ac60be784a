// Stand-in for Minecraft's ChestBlockEntity: 27 slots, held in an item handler that NeoForge's item
// capability serves for it (getItemHandler is the stand-in's own hook for that).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

public class ChestBlockEntity extends BlockEntity {
    private final ItemStackHandler items = new ItemStackHandler(27);

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.CHEST, pos, state);
    }

    public ItemStackHandler getItemHandler(Direction side) {
        return items;
    }

    public int getContainerSize() {
        return items.getSlots();
    }

    public ItemStack getItem(int slot) {
        return items.getStackInSlot(slot);
    }

    public void setItem(int slot, ItemStack stack) {
        items.setStackInSlot(slot, stack);
    }
}
