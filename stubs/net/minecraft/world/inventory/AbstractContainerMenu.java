// Stand-in for Minecraft's AbstractContainerMenu: the slots of an open menu, and moving a stack
// into a range of them (matching stacks first, then empty slots). No client is synchronised.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    @Nullable
    private final MenuType<?> menuType;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    /**
     * The slot gets no index here, unlike Minecraft, which sets the slot's index to its position
     * in the list.
     */
    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    // The block must still be there and the player within 8 blocks of its centre.
    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    protected boolean moveItemStackTo(ItemStack stack, int startIndex, int endIndex, boolean reverseDirection) {
        int before = stack.getCount();
        for (boolean emptySlots : new boolean[] {false, true}) {
            for (int i = 0; i < endIndex - startIndex && !stack.isEmpty(); i++) {
                Slot slot = slots.get(reverseDirection ? endIndex - 1 - i : startIndex + i);
                ItemStack there = slot.getItem();
                // Every empty slot in range can take a share here, unlike Minecraft, which stops
                // after filling the first empty slot.
                if (emptySlots && there.isEmpty() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(slot.getMaxStackSize(stack)));
                } else if (!emptySlots && !there.isEmpty() && ItemStack.isSameItemSameComponents(stack, there)) {
                    int moved = Math.min(stack.getCount(), slot.getMaxStackSize(there) - there.getCount());
                    if (moved > 0) {
                        there.grow(moved);
                        stack.shrink(moved);
                        slot.setChanged();
                    }
                }
            }
        }
        return stack.getCount() != before;
    }
}
