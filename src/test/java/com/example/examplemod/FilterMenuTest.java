/*
 * Tests the importer's filter menu through simulated clicks in a TestWorld. The first test covers
 * opening the menu with an empty-hand sneak click, its 90-slot layout, shift-click moves in both
 * directions, and writes reaching the importer's filter handler. It also rebuilds the menu from
 * the data sent to a client, checks which screen that menu gets, and shows the menu becomes
 * invalid at a distance. A second test builds both menus directly from their menu types with a
 * buffer holding only a block position.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.blockentity.WirelessImporterBlockEntity;
import com.example.examplemod.client.WirelessImporterScreen;
import com.example.examplemod.gui.WirelessExporterMenu;
import com.example.examplemod.gui.WirelessImporterMenu;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class FilterMenuTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets a fresh TestWorld.
     */
    private final TestWorld world = new TestWorld();

    @Test
    void sneakClickWithAnEmptyHandOpensTheImportersFilterMenu() {
        BlockPos importerPos = world.placeOn(ExampleMod.WIRELESS_IMPORTER_BLOCK_ITEM.get(), new BlockPos(0, 64, 0), false);
        WirelessImporterBlockEntity importer = world.importer(importerPos);
        // Five iron go in inventory slot 9, which the menu shows as slot 54.
        world.player.getInventory().setItem(9, new ItemStack(Items.IRON_INGOT, 5));
        world.hold(ItemStack.EMPTY);

        world.click(importerPos, true);
        WirelessImporterMenu menu = assertInstanceOf(WirelessImporterMenu.class, world.player.containerMenu);
        // 54 filter slots plus 27 main-inventory slots and 9 hotbar slots.
        assertEquals(54 + 36, menu.slots.size());
        assertTrue(menu.stillValid(world.player));

        // Shift-click the player's stack (first inventory slot after the 54 filter slots) into the filter, and back
        menu.quickMoveStack(world.player, 54);
        // All five move into filter slot 0, which leaves inventory slot 9 empty.
        assertEquals(5, importer.getFilterInventory().getStackInSlot(0).getCount());
        assertTrue(world.player.getInventory().getItem(9).isEmpty());
        // Shift-clicking filter slot 0 sends the stack back among the player's slots.
        menu.quickMoveStack(world.player, 0);
        assertTrue(importer.getFilterInventory().getStackInSlot(0).isEmpty());
        // Setting a stack through the menu slot changes the importer's own filter handler.
        menu.getSlot(1).set(new ItemStack(Items.COBBLESTONE));
        assertSame(Items.COBBLESTONE, importer.getFilterInventory().getStackInSlot(1).getItem());

        // Built the way a client builds the menu, it must show the same slot count and the
        // cobblestone set above.
        AbstractContainerMenu clientMenu = menu.getType().create(menu.containerId, world.player.getInventory(), world.player.lastMenuData);
        assertEquals(menu.slots.size(), clientMenu.slots.size());
        assertSame(Items.COBBLESTONE, clientMenu.getSlot(1).getItem().getItem());
        assertInstanceOf(WirelessImporterScreen.class, MenuScreens.create(clientMenu, world.player.getInventory(), importer.getDisplayName()));

        // Moving the player about 100 blocks away makes the menu invalid.
        world.player.setPos(100, 65, 100);
        assertFalse(menu.stillValid(world.player));

        // The exporter opens nothing
        world.player.containerMenu = null;
        // A sneak click on a newly placed exporter leaves containerMenu null.
        world.click(world.placeOn(ExampleMod.WIRELESS_EXPORTER_BLOCK_ITEM.get(), new BlockPos(3, 64, 0), false), true);
        assertNull(world.player.containerMenu);
    }

    @Test
    void menuTypeFactoriesBuildAtTheWrittenPosition() {
        BlockPos importerPos = world.placeOn(ExampleMod.WIRELESS_IMPORTER_BLOCK_ITEM.get(), new BlockPos(7, 64, 7), false);
        BlockPos exporterPos = world.placeOn(ExampleMod.WIRELESS_EXPORTER_BLOCK_ITEM.get(), new BlockPos(9, 64, 7), false);
        world.importer(importerPos).getFilterInventory().setStackInSlot(0, new ItemStack(Items.IRON_INGOT));
        // Stands the player between the two blocks so the exporter menu's distance check passes.
        world.player.setPos(8, 65, 7);

        // The buffer holds only the written position, so the menu reads the filter contents from
        // the importer at that position.
        WirelessImporterMenu importerMenu = ExampleMod.WIRELESS_IMPORTER_MENU.get()
                .create(1, world.player.getInventory(), new RegistryFriendlyByteBuf().writeBlockPos(importerPos));
        assertSame(Items.IRON_INGOT, importerMenu.getSlot(0).getItem().getItem());
        WirelessExporterMenu exporterMenu = ExampleMod.WIRELESS_EXPORTER_MENU.get()
                .create(2, world.player.getInventory(), new RegistryFriendlyByteBuf().writeBlockPos(exporterPos));
        assertTrue(exporterMenu.stillValid(world.player));
    }
}
