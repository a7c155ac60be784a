/*
 * Calls public methods of the network inventory and the block entities directly instead of through
 * clicks. One test serializes a 10000-slot network into a 1-slot one and expects the size, items
 * and sync time to be copied while the receiver keeps its own id. The other test checks display
 * names, moving an importer onto a fresh network, and the text of the performance summaries.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.blockentity.WirelessExporterBlockEntity;
import com.example.examplemod.blockentity.WirelessImporterBlockEntity;
import com.example.examplemod.inventory.SharedNetworkInventory;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class PublicCallsTest {

    @Test
    void networkSerializationKeepsItemsAndItsOwnId() {
        SharedNetworkInventory network = new SharedNetworkInventory(UUID.randomUUID(), 10000);
        // Slot 9999 is the last of 10000, so the 1-slot copy can only hold it if the slot count is
        // taken from the tag.
        network.insertItem(9999, new ItemStack(Items.IRON_INGOT, 12), false);
        CompoundTag tag = network.serializeNetwork(RegistryAccess.EMPTY);

        SharedNetworkInventory copy = new SharedNetworkInventory(UUID.randomUUID(), 1);
        copy.deserializeNetwork(RegistryAccess.EMPTY, tag);
        assertEquals(10000, copy.getSlots());
        assertEquals(12, copy.getStackInSlot(9999).getCount());
        assertEquals(network.getLastSyncTime(), copy.getLastSyncTime());
        // Deserializing keeps the receiving object's own network id; only the contents and timing
        // come from the tag.
        assertNotEquals(network.getNetworkId(), copy.getNetworkId());
    }

    @Test
    void blockEntitiesNameStatsAndIndependentNetworks() {
        TestWorld world = new TestWorld();
        WirelessImporterBlockEntity importer = world.importer(world.placeOn(ExampleMod.WIRELESS_IMPORTER_BLOCK_ITEM.get(), new BlockPos(0, 64, 0), false));
        WirelessExporterBlockEntity exporter = world.exporter(world.placeOn(ExampleMod.WIRELESS_EXPORTER_BLOCK_ITEM.get(), new BlockPos(3, 64, 0), false));

        assertEquals("block.wirelessio.wireless_importer", importer.getDisplayName().getString());
        exporter.setCustomName("Furnace feed");
        assertEquals("Furnace feed", exporter.getDisplayName().getString());

        UUID oldNetwork = importer.getNetworkId();
        // The importer leaves its old network: the new one is expected to list only this importer,
        // and the old one is left with no blocks.
        UUID newNetwork = importer.createIndependentNetwork();
        assertEquals(newNetwork, importer.getNetworkId());
        assertEquals(Set.of(importer.getImporterId()), SharedNetworkInventory.getBlocksInNetwork(newNetwork));
        assertTrue(SharedNetworkInventory.getBlocksInNetwork(oldNetwork).isEmpty());

        // UUID.toString has the form 8-4-4-4-12, so substring(0, 8) is the first hex group, which
        // is the part of the network id the summaries show.
        assertTrue(importer.getPerformanceStats().startsWith("Importer IMP-001:\n- Network: " + newNetwork.toString().substring(0, 8)),
                importer.getPerformanceStats());
        assertTrue(exporter.getPerformanceStats().contains("- Network " + exporter.getNetworkId().toString().substring(0, 8) + ": 0 items"),
                exporter.getPerformanceStats());
    }
}
