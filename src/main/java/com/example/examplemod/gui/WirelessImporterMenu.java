package com.example.examplemod.gui;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.blockentity.WirelessImporterBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * The importer's filter menu: the first 54 of its filter slots in a 9 by 6 grid, laid out as a
 * large chest, then the player's inventory and hotbar.
 */
public class WirelessImporterMenu extends AbstractContainerMenu {
    private static final int ROWS = 6;
    /**
     * Menu indices 0-53 are filter slots, 54-80 the player's main inventory and 81-89 the hotbar.
     * quickMoveStack relies on this order.
     */
    private static final int FILTER_SLOTS = ROWS * 9;

    private final ContainerLevelAccess access;

    // Server side, from the importer's createMenu
    public WirelessImporterMenu(int containerId, Inventory playerInventory, WirelessImporterBlockEntity blockEntity) {
        super(ExampleMod.WIRELESS_IMPORTER_MENU.get(), containerId);
        this.access = ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos());

        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < 9; col++) {
                // The filter inventory must have at least 54 slots, or slots past its end are
                // created.
                addSlot(new SlotItemHandler(blockEntity.getFilterInventory(), col + row * 9, 8 + col * 18, 18 + row * 18));
            }
        }

        // 18 + 108 + 13 = 139, the top of the player's inventory rows.
        int playerY = 18 + ROWS * 18 + 13;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9-35 are the main inventory. The hotbar, 0-8, is added last,
                // 58 pixels below.
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, playerY + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, 8 + col * 18, playerY + 58));
        }
    }

    // Client side, from the menu type's factory with the position written when the menu was opened
    public WirelessImporterMenu(int containerId, Inventory inventory, BlockPos pos) {
        // Needs an importer block entity at pos in the player's level. Any other block entity
        // fails the cast.
        this(containerId, inventory, (WirelessImporterBlockEntity) inventory.player.level().getBlockEntity(pos));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Filter slots go to the player's inventory, and the player's stacks into the filter
        boolean moved = index < FILTER_SLOTS
                ? this.moveItemStackTo(stack, FILTER_SLOTS, this.slots.size(), true)
                : this.moveItemStackTo(stack, 0, FILTER_SLOTS, false);
        // Returning EMPTY ends the caller's repeated quick moves.
        if (!moved) {
            return ItemStack.EMPTY;
        }
        // An emptied slot is cleared. A partly moved stack is marked changed so its handler sees
        // the smaller count.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(this.access, player, ExampleMod.WIRELESS_IMPORTER_BLOCK.get());
    }
}
