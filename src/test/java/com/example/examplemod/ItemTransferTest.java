/*
 * Tests item movement through the wireless network in a TestWorld with an importer placed on a
 * chest at sourcePos. The cases are pulling only while an exporter shares the network, obeying the
 * importer's filter, taking only what fits from a source that refuses insertion, and filling
 * matching stacks first when pushing into an exporter's target. Other tests check
 * PerformanceManager's transfer limit against the player count, and FilterCache's matching and
 * cleanup rules. Counts are summed over every slot of a chest or handler, and each transfer is
 * checked after a single tick.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.inventory.FilterCache;
import com.example.examplemod.inventory.SharedNetworkInventory;
import com.example.examplemod.util.PerformanceManager;
import com.example.host.ExampleHost;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;

class ItemTransferTest {
    private final TestWorld world = new TestWorld();
    private final BlockPos sourcePos = new BlockPos(0, 64, 0);
    /**
     * Field initialisers run in order for each test: the world first, then the importer on
     * sourcePos, then the chest read back from that position.
     */
    private final BlockPos importerPos = world.placeOn(ExampleMod.WIRELESS_IMPORTER_BLOCK_ITEM.get(), sourcePos, true);
    private final ChestBlockEntity source = (ChestBlockEntity) world.level.getBlockEntity(sourcePos);

    private int count(ChestBlockEntity chest, Item item) {
        // Passes a null side to read the chest's item handler.
        return count(chest.getItemHandler(null), item);
    }

    private int count(IItemHandler handler, Item item) {
        int total = 0;
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            total += handler.getStackInSlot(slot).getItem() == item ? handler.getStackInSlot(slot).getCount() : 0;
        }
        return total;
    }

    /** An exporter with no inventory behind it, so pulled items stay in the network. */
    private SharedNetworkInventory linkToIdleExporter() {
        BlockPos exporterPos = world.placeOn(ExampleMod.WIRELESS_EXPORTER_BLOCK_ITEM.get(), new BlockPos(4, 64, 0), false);
        world.link(importerPos, exporterPos);
        return world.exporter(exporterPos).getSharedInventory();
    }

    @Test
    void importerPullsTheChestBehindItOnlyWhileAnExporterSharesItsNetwork() {
        source.setItem(0, new ItemStack(Items.COBBLESTONE, 64));
        source.setItem(5, new ItemStack(Items.IRON_INGOT, 20));
        // Without a link nothing moves, and all 64 cobblestone stay in the chest.
        world.tick(1);
        assertEquals(64, count(source, Items.COBBLESTONE));

        SharedNetworkInventory network = linkToIdleExporter();
        world.tick(1);
        // One tick after linking empties both source stacks into the network.
        assertEquals(0, count(source, Items.COBBLESTONE) + count(source, Items.IRON_INGOT));
        assertEquals(64, count(network, Items.COBBLESTONE));
        assertEquals(20, count(network, Items.IRON_INGOT));
        world.click(importerPos, false);
        // 64 + 20 = 84 items are reported; §e is the chat colour code in front of the number.
        assertTrue(world.lastChat().contains("Items: §e84"), world.lastChat());
    }

    @Test
    void importerWithAFilterPullsOnlyTheFilteredItems() {
        source.setItem(0, new ItemStack(Items.COBBLESTONE, 64));
        source.setItem(1, new ItemStack(Items.IRON_INGOT, 20));
        ItemStackHandler filter = world.importer(importerPos).getFilterInventory();
        // A single iron ingot in the filter lets only iron through.
        filter.setStackInSlot(0, new ItemStack(Items.IRON_INGOT));
        SharedNetworkInventory network = linkToIdleExporter();

        world.tick(1);
        assertEquals(64, count(source, Items.COBBLESTONE));
        assertEquals(20, count(network, Items.IRON_INGOT));

        // Clearing the filter lets everything through, so the cobblestone follows on the next
        // tick.
        filter.setStackInSlot(0, ItemStack.EMPTY);
        world.tick(1);
        assertEquals(64, count(network, Items.COBBLESTONE));
    }

    @Test
    void importerTakesFromASourceThatRefusesInsertionOnlyWhatTheNetworkAccepts() {
        // A machine's output slot: it gives items up but takes none back
        ItemStackHandler output = new ItemStackHandler(1) {
            @Override
            public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                return stack;
            }
        };
        output.setStackInSlot(0, new ItemStack(Items.COBBLESTONE, 64));
        SharedNetworkInventory network = linkToIdleExporter();
        // Fills the network with 60 cobblestone in slot 0 and 64 iron in every other slot, so only
        // 4 more cobblestone fit.
        for (int slot = 0; slot < network.getSlots(); slot++) {
            network.setStackInSlot(slot, new ItemStack(slot == 0 ? Items.COBBLESTONE : Items.IRON_INGOT, slot == 0 ? 60 : 64));
        }
        // Swaps in the output handler as the chest's item capability; the finally block restores
        // the chest's own handler so later tests see normal chests.
        Capabilities.ItemHandler.BLOCK.registerBlockEntity(BlockEntityType.CHEST, (chest, side) -> output);
        try {
            world.tick(1);
        } finally {
            Capabilities.ItemHandler.BLOCK.registerBlockEntity(BlockEntityType.CHEST, ChestBlockEntity::getItemHandler);
        }
        // 64 − 60 = 4 moved: the network reaches 64, the output keeps 60, and no item is lost.
        assertEquals(64, network.getStackInSlot(0).getCount());
        assertEquals(60, output.getStackInSlot(0).getCount());
    }

    @Test
    void exporterPushesIntoMatchingStacksFirstAndKeepsWhatDoesNotFit() {
        BlockPos targetPos = new BlockPos(8, 64, 0);
        BlockPos exporterPos = world.placeOn(ExampleMod.WIRELESS_EXPORTER_BLOCK_ITEM.get(), targetPos, true);
        ChestBlockEntity target = (ChestBlockEntity) world.level.getBlockEntity(targetPos);
        SharedNetworkInventory network = world.exporter(exporterPos).getSharedInventory();
        target.setItem(4, new ItemStack(Items.COBBLESTONE, 60));
        network.insertItem(0, new ItemStack(Items.COBBLESTONE, 10), false);

        world.tick(1);
        // 4 of the 10 cobblestone top up slot 4 from 60 to 64, and the other 6 land in the empty
        // slot 0.
        assertEquals(64, target.getItem(4).getCount());
        assertEquals(6, target.getItem(0).getCount());
        assertEquals(0, count(network, Items.COBBLESTONE));

        for (int slot = 0; slot < target.getContainerSize(); slot++) {
            // Every target slot is full except slot 0, which has room for 14 more.
            target.setItem(slot, new ItemStack(Items.IRON_INGOT, slot == 0 ? 50 : 64));
        }
        network.insertItem(0, new ItemStack(Items.IRON_INGOT, 30), false);
        world.tick(1);
        assertEquals(64, target.getItem(0).getCount());
        // 30 − 14 = 16 iron stay in the network.
        assertEquals(16, count(network, Items.IRON_INGOT));
    }

    @Test
    void transferLimitFollowsThePlayerCount() {
        PerformanceManager manager = PerformanceManager.getInstance();
        manager.forceTPSUpdate(world.server);
        // 50,000 with the players the world starts with, and 30,000 after 100 more join while the
        // level still reads GOOD.
        assertEquals(50_000, manager.getCurrentTransferLimit(world.server));
        for (int i = 0; i < 100; i++) {
            ExampleHost.join(world.server, "Player" + i);
        }
        manager.forceTPSUpdate(world.server);
        assertEquals(30_000, manager.getCurrentTransferLimit(world.server));
        assertTrue(manager.getPerformanceStats().contains("Level: GOOD"), manager.getPerformanceStats());
        // Empties the player list and forces another update so the shared singleton reads the
        // low-player state again for later tests.
        world.server.getPlayerList().getPlayers().clear();
        manager.forceTPSUpdate(world.server);
    }

    @Test
    void filterCacheRules() {
        FilterCache cache = new FilterCache();
        ItemStackHandler filter = new ItemStackHandler(9);
        IItemHandler[] handlers = {filter};
        ItemStack cobblestone = new ItemStack(Items.COBBLESTONE);

        // An empty stack is never allowed; with an empty filter any other item is allowed, and
        // hasFilters is false.
        assertFalse(cache.isItemAllowed(ItemStack.EMPTY, handlers));
        assertTrue(cache.isItemAllowed(cobblestone, handlers));
        assertFalse(cache.hasFilters());

        // A filter change is seen at once, whichever slot and count it has
        filter.setStackInSlot(8, new ItemStack(Items.IRON_INGOT, 3));
        // Iron in slot 8, with a count of 3, is enough to exclude cobblestone.
        assertFalse(cache.isItemAllowed(cobblestone, handlers));
        assertTrue(cache.isItemAllowed(new ItemStack(Items.IRON_INGOT), handlers));
        filter.setStackInSlot(2, new ItemStack(Items.COBBLESTONE));
        assertTrue(cache.isItemAllowed(cobblestone, handlers));
        // Two distinct items are now allowed: iron and cobblestone.
        assertEquals(2, cache.getAllowedItemsCount());

        // Caches that have not been rebuilt for a while are dropped; the next lookup makes a new one
        FilterCache stale = FilterCache.getFilterCache("stale");
        assertSame(stale, FilterCache.getFilterCache("stale"));
        // The same name returns the same cache up to this point, and the cleanup removes this one
        // at once.
        FilterCache.cleanupOldCaches();
        assertNotSame(stale, FilterCache.getFilterCache("stale"));
    }
}
