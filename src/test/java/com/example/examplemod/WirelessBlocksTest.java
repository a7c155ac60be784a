/*
 * Checks the two wireless blocks in a test world. It covers how they face and shape when placed,
 * the ids and networks a new block gets, the chat line a plain click prints, what save and load
 * keep, and what breaking does to networks, items and the filter cache. Each test gets a fresh
 * TestWorld from the field. Blocks are placed three apart on dirt so that their spaces never meet.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.block.WirelessImporterBlock;
import com.example.examplemod.blockentity.WirelessExporterBlockEntity;
import com.example.examplemod.blockentity.WirelessImporterBlockEntity;
import com.example.examplemod.inventory.FilterCache;
import com.example.examplemod.inventory.SharedNetworkInventory;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class WirelessBlocksTest {
    private final TestWorld world = new TestWorld();

    @Test
    void placedBlocksFaceTheClickedFaceAndTheirShapesFollow() {
        // x grows by 3 before each placement, so the 12 placements (2 items × 6 faces) go to x =
        // 3, 6, …, 36.
        int x = 0;
        for (ItemLike item : new ItemLike[] {ExampleMod.WIRELESS_IMPORTER_BLOCK_ITEM.get(), ExampleMod.WIRELESS_EXPORTER_BLOCK_ITEM.get()}) {
            for (Direction face : Direction.values()) {
                BlockPos against = new BlockPos(x += 3, 64, 0);
                world.level.setBlock(against, Blocks.DIRT.defaultBlockState(), 3);
                BlockPos pos = world.place(item, against, face);
                BlockState state = world.level.getBlockState(pos);
                // The importer block's FACING property is also read for the exporter, so both
                // blocks are expected to carry that same property.
                assertEquals(face, state.getValue(WirelessImporterBlock.FACING));

                // The base lies against the clicked block, the spike points along FACING
                AABB bounds = state.getShape(world.level, pos).bounds();
                // Exactly one of the three steps is nonzero, so step is +1 for UP, SOUTH and EAST
                // and -1 for DOWN, NORTH and WEST.
                int step = face.getStepX() + face.getStepY() + face.getStepZ();
                // low and high take the bounds along the one axis the face points on.
                double low = face.getStepX() != 0 ? bounds.minX : face.getStepY() != 0 ? bounds.minY : bounds.minZ;
                double high = face.getStepX() != 0 ? bounds.maxX : face.getStepY() != 0 ? bounds.maxY : bounds.maxZ;
                // Worked example: a block placed on an UP face sits on its support and spans Y
                // from 0 to 0.84375 (13.5/16). A block placed on a DOWN face hangs below and spans
                // 0.15625 (2.5/16) to 1.0.
                assertEquals(step > 0 ? 0.0 : 0.15625, low, 1e-9, face.toString());
                assertEquals(step > 0 ? 0.84375 : 1.0, high, 1e-9, face.toString());
                // Comparing the box lists as strings checks that the collision shape equals the
                // outline shape.
                assertEquals(state.getShape(world.level, pos).toAabbs().toString(),
                        state.getCollisionShape(world.level, pos).toAabbs().toString());
            }
        }
    }

    @Test
    void newBlocksGetIdsFriendlyIdsAndNetworksOfTheirOwn() {
        // Importers and exporters count separately, so two importers and one exporter are expected
        // to get IMP-001, IMP-002 and EXP-001.
        WirelessImporterBlockEntity first = world.importer(world.placeOn(ExampleMod.WIRELESS_IMPORTER_BLOCK_ITEM.get(), new BlockPos(0, 64, 0), false));
        WirelessImporterBlockEntity second = world.importer(world.placeOn(ExampleMod.WIRELESS_IMPORTER_BLOCK_ITEM.get(), new BlockPos(3, 64, 0), false));
        WirelessExporterBlockEntity exporter = world.exporter(world.placeOn(ExampleMod.WIRELESS_EXPORTER_BLOCK_ITEM.get(), new BlockPos(6, 64, 0), false));

        assertEquals("IMP-001", first.getFriendlyId());
        assertEquals("IMP-002", second.getFriendlyId());
        assertEquals("EXP-001", exporter.getFriendlyId());
        assertNotNull(first.getImporterId());
        assertNotNull(exporter.getExporterId());
        assertNotEquals(first.getNetworkId(), second.getNetworkId());
        // Each new block is expected to start alone on a network of its own.
        assertEquals(Set.of(first.getImporterId()), SharedNetworkInventory.getBlocksInNetwork(first.getNetworkId()));
        assertEquals(Set.of(exporter.getExporterId()), SharedNetworkInventory.getBlocksInNetwork(exporter.getNetworkId()));
    }

    @Test
    void plainRightClickShowsFriendlyIdAndNetworkItemCount() {
        BlockPos importerPos = world.placeOn(ExampleMod.WIRELESS_IMPORTER_BLOCK_ITEM.get(), new BlockPos(0, 64, 0), false);
        BlockPos exporterPos = world.placeOn(ExampleMod.WIRELESS_EXPORTER_BLOCK_ITEM.get(), new BlockPos(3, 64, 0), false);
        // 20 slots of 64 cobblestone make 1,280 items, the total the chat line shows with a
        // thousands separator.
        for (int slot = 0; slot < 20; slot++) {
            world.importer(importerPos).getSharedInventory().insertItem(slot, new ItemStack(Items.COBBLESTONE, 64), false);
        }
        // With an empty hand, the click below is a plain use of the block and not a tool action.
        world.hold(ItemStack.EMPTY);

        // A click without sneaking is expected to return CONSUME and send a chat line with the
        // friendly id and the network's item count.
        assertEquals(InteractionResult.CONSUME, world.click(importerPos, false));
        assertTrue(world.lastChat().contains("Wireless Importer §7[§eIMP-001§7] - Items: §e1,280"), world.lastChat());
        world.click(exporterPos, false);
        assertTrue(world.lastChat().contains("Wireless Exporter §7[§eEXP-001§7] - Items: §e0"), world.lastChat());
    }

    @Test
    void saveAndLoadKeepIdentityNameNetworkAndFilter() {
        BlockPos importerPos = world.placeOn(ExampleMod.WIRELESS_IMPORTER_BLOCK_ITEM.get(), new BlockPos(0, 64, 0), false);
        BlockPos exporterPos = world.placeOn(ExampleMod.WIRELESS_EXPORTER_BLOCK_ITEM.get(), new BlockPos(3, 64, 0), false);
        WirelessImporterBlockEntity importer = world.importer(importerPos);
        WirelessExporterBlockEntity exporter = world.exporter(exporterPos);
        importer.setCustomName("Ore intake");
        importer.getFilterInventory().setStackInSlot(3, new ItemStack(Items.IRON_INGOT));
        exporter.setCustomName("Ore output");

        // A new block entity at the same position and state, loaded from the saved tag, simulates
        // reloading the block.
        WirelessImporterBlockEntity loadedImporter = new WirelessImporterBlockEntity(importerPos, importer.getBlockState());
        loadedImporter.loadWithComponents(importer.saveWithoutMetadata(world.level.registryAccess()), world.level.registryAccess());
        assertEquals(importer.getImporterId(), loadedImporter.getImporterId());
        assertEquals("IMP-001", loadedImporter.getFriendlyId());
        assertEquals("Ore intake", loadedImporter.getDisplayName().getString());
        assertEquals(importer.getNetworkId(), loadedImporter.getNetworkId());
        // assertSame requires that the loaded importer gets the very same shared inventory object
        // for its network, not a copy.
        assertSame(importer.getSharedInventory(), loadedImporter.getSharedInventory());
        assertSame(Items.IRON_INGOT, loadedImporter.getFilterInventory().getStackInSlot(3).getItem());

        WirelessExporterBlockEntity loadedExporter = new WirelessExporterBlockEntity(exporterPos, exporter.getBlockState());
        // The exporter has no filter set, so only its id, friendly id, name and network are
        // checked.
        CompoundTag tag = exporter.saveWithoutMetadata(world.level.registryAccess());
        loadedExporter.loadWithComponents(tag, world.level.registryAccess());
        assertEquals(exporter.getExporterId(), loadedExporter.getExporterId());
        assertEquals("EXP-001", loadedExporter.getFriendlyId());
        assertEquals("Ore output", loadedExporter.getDisplayName().getString());
        assertEquals(exporter.getNetworkId(), loadedExporter.getNetworkId());
    }

    @Test
    void breakingLeavesTheNetworkWhoseItemsStayWhileABlockIsOnIt() {
        BlockPos importerPos = world.placeOn(ExampleMod.WIRELESS_IMPORTER_BLOCK_ITEM.get(), new BlockPos(0, 64, 0), false);
        BlockPos exporterPos = world.placeOn(ExampleMod.WIRELESS_EXPORTER_BLOCK_ITEM.get(), new BlockPos(3, 64, 0), false);
        // After linking, both blocks are on the exporter's network, as LinkingToolTest shows.
        world.link(importerPos, exporterPos);
        WirelessExporterBlockEntity exporter = world.exporter(exporterPos);
        SharedNetworkInventory network = exporter.getSharedInventory();
        network.insertItem(0, new ItemStack(Items.COBBLESTONE, 10), false);
        // The cache key is the dimension id followed by the position's short string, for example
        // "minecraft:overworld 0, 65, 0" for this importer.
        String cacheKey = "minecraft:overworld " + importerPos.toShortString();
        FilterCache filterCache = FilterCache.getFilterCache(cacheKey);

        world.level.destroyBlock(importerPos, false);
        // Once the importer is broken, only the exporter is left on the network, and the 10 items
        // stay because a block remains on it.
        assertEquals(Set.of(exporter.getExporterId()), SharedNetworkInventory.getBlocksInNetwork(network.getNetworkId()));
        assertSame(network, SharedNetworkInventory.getNetworkInventoryForBlock(exporter.getExporterId()));
        assertEquals(10, network.getStackInSlot(0).getCount());
        // Breaking the importer drops its filter cache entry, so looking it up again yields a new
        // object.
        assertNotSame(filterCache, FilterCache.getFilterCache(cacheKey));

        // With the last block gone, the network is expected to have no blocks and its inventory to
        // be discarded, so getOrCreate builds a new one.
        world.level.destroyBlock(exporterPos, false);
        assertTrue(SharedNetworkInventory.getBlocksInNetwork(network.getNetworkId()).isEmpty());
        assertNotSame(network, SharedNetworkInventory.getOrCreateNetworkInventory(network.getNetworkId()));
    }
}
