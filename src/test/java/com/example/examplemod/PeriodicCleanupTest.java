/*
 * Checks the work the server tick does on a timer: performance counters reset each second, and
 * networks with no blocks are dropped each minute. A loop of server ticks drives the time.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.inventory.SharedNetworkInventory;
import com.example.examplemod.util.PerformanceManager;

import java.util.UUID;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class PeriodicCleanupTest {
    /**
     * JUnit creates a new instance for each test method by default, so each test gets its own
     * server and player.
     */
    private final TestWorld world = new TestWorld();

    @Test
    void statisticsAreResetEverySecond() {
        PerformanceManager manager = PerformanceManager.getInstance();
        // At 20 ticks a second, the first 20 ticks let the transfer recorded next fall in one
        // window. The next 20 ticks are expected to clear it back to zero.
        world.tick(20);
        manager.recordTransferOperation(500);
        assertTrue(manager.getPerformanceStats().contains("Items/s: 500 | Ops/s: 1"), manager.getPerformanceStats());
        world.tick(20);
        assertTrue(manager.getPerformanceStats().contains("Items/s: 0 | Ops/s: 0"), manager.getPerformanceStats());
    }

    @Test
    void orphanedNetworksAreCleanedUpOnceAMinute() {
        BlockPos importerPos = world.placeOn(ExampleMod.WIRELESS_IMPORTER_BLOCK_ITEM.get(), new BlockPos(0, 64, 0), false);
        BlockPos exporterPos = world.placeOn(ExampleMod.WIRELESS_EXPORTER_BLOCK_ITEM.get(), new BlockPos(3, 64, 0), false);
        world.link(importerPos, exporterPos);
        SharedNetworkInventory linked = world.importer(importerPos).getSharedInventory();
        UUID orphanId = SharedNetworkInventory.createNewNetwork();
        SharedNetworkInventory orphan = SharedNetworkInventory.getOrCreateNetworkInventory(orphanId);

        // 1200 ticks is one minute. Afterwards, getting a fresh object for orphanId shows the
        // blockless network was discarded, while the linked network, which still has blocks on it,
        // is kept.
        world.tick(1200);
        assertNotSame(orphan, SharedNetworkInventory.getOrCreateNetworkInventory(orphanId));
        assertSame(linked, SharedNetworkInventory.getOrCreateNetworkInventory(linked.getNetworkId()));
    }
}
