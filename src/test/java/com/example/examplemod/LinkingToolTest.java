/*
 * Drives the linking tool through a test world and checks what the network manager records. The
 * first test places an importer and an exporter and then sneak-clicks with the tool. Clicking the
 * exporter first fails with a chat hint. Clicking the importer selects it and makes the tool
 * glint. Clicking the exporter then links the pair onto the exporter's existing network and clears
 * the glint. The second test saves the manager's id counters and connections to NBT, loads them
 * into a new manager, and checks the round trip.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.blockentity.WirelessExporterBlockEntity;
import com.example.examplemod.blockentity.WirelessImporterBlockEntity;
import com.example.examplemod.network.SimpleWirelessNetworkManager;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class LinkingToolTest {

    @Test
    void selectingAnImporterThenAnExporterPutsBothOnTheExportersNetwork() {
        TestWorld world = new TestWorld();
        // placeOn sets dirt at the given position and places the block on its top face, so the
        // importer ends up at (0, 65, 0) and the exporter three blocks away at (3, 65, 0).
        BlockPos importerPos = world.placeOn(ExampleMod.WIRELESS_IMPORTER_BLOCK_ITEM.get(), new BlockPos(0, 64, 0), false);
        BlockPos exporterPos = world.placeOn(ExampleMod.WIRELESS_EXPORTER_BLOCK_ITEM.get(), new BlockPos(3, 64, 0), false);
        WirelessImporterBlockEntity importer = world.importer(importerPos);
        WirelessExporterBlockEntity exporter = world.exporter(exporterPos);
        // This is read before linking, so the later asserts prove that the exporter keeps its own
        // network and the importer moves onto it, not the reverse.
        UUID exporterNetwork = exporter.getNetworkId();
        ItemStack tool = world.hold(new ItemStack(ExampleMod.WIRELESS_LINKING_TOOL.get()));

        // With nothing selected on the tool, a sneak-click on an exporter is expected to return
        // FAIL and send the hint.
        assertEquals(InteractionResult.FAIL, world.click(exporterPos, true));
        assertEquals("Primeiro clique em um Wireless Importer para selecioná-lo", world.lastChat());

        assertEquals(InteractionResult.SUCCESS, world.click(importerPos, true));
        assertTrue(world.lastChat().contains("IMP-001"), world.lastChat());
        // The glint is read from the held stack itself: it turns on once an importer is selected
        // and off again after the link.
        assertTrue(tool.getItem().isFoil(tool));

        assertEquals(InteractionResult.SUCCESS, world.click(exporterPos, true));
        // A § followed by a character is a chat formatting code, so the expected text keeps the
        // colour codes between the two ids.
        assertTrue(world.lastChat().contains("IMP-001 §7↔ §cEXP-001"), world.lastChat());
        assertFalse(tool.getItem().isFoil(tool));
        assertEquals(exporterNetwork, exporter.getNetworkId());
        assertEquals(exporterNetwork, importer.getNetworkId());

        // The manager's saved "connections" list is read back to check that exactly one
        // importer–exporter pair was recorded.
        ListTag connections = SimpleWirelessNetworkManager.get(world.server)
                .save(new CompoundTag(), RegistryAccess.EMPTY).getList("connections", Tag.TAG_COMPOUND);
        assertEquals(1, connections.size());
        assertEquals(importer.getImporterId(), connections.getCompound(0).getUUID("importerId"));
        assertEquals(exporter.getExporterId(), connections.getCompound(0).getUUID("exporterId"));
    }

    @Test
    void managerCountersAndConnectionsSurviveSaveAndLoad() {
        SimpleWirelessNetworkManager manager = new SimpleWirelessNetworkManager();
        // Two importer ids and one exporter id are drawn here, so after loading the next ids are
        // expected to be IMP-003 and EXP-002.
        manager.getNextImporterFriendlyId();
        manager.getNextImporterFriendlyId();
        manager.getNextExporterFriendlyId();
        manager.addConnection(UUID.randomUUID(), UUID.randomUUID());
        CompoundTag saved = manager.save(new CompoundTag(), RegistryAccess.EMPTY);

        SimpleWirelessNetworkManager loaded = SimpleWirelessNetworkManager.load(saved, RegistryAccess.EMPTY);
        // A re-save of the loaded manager must equal the first save, which checks that loading
        // restores every saved field.
        assertEquals(saved, loaded.save(new CompoundTag(), RegistryAccess.EMPTY));
        assertEquals("IMP-003", loaded.getNextImporterFriendlyId());
        assertEquals("EXP-002", loaded.getNextExporterFriendlyId());
    }
}
