package com.example.examplemod.gui;

import com.example.examplemod.ExampleMod;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;

/**
 * The exporter's menu type builds this, but the exporter opens no menu (its createMenu returns
 * null), so it has no slots.
 */
public class WirelessExporterMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;

    /**
     * pos comes from the menu data. access ties stillValid to that block.
     */
    public WirelessExporterMenu(int containerId, Inventory inventory, BlockPos pos) {
        super(ExampleMod.WIRELESS_EXPORTER_MENU.get(), containerId);
        this.access = ContainerLevelAccess.create(inventory.player.level(), pos);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // No slots, so a shift-click never moves anything.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // False once the block at pos is no longer an exporter or the player is out of reach.
        return stillValid(this.access, player, ExampleMod.WIRELESS_EXPORTER_BLOCK.get());
    }
}
