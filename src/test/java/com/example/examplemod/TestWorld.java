package com.example.examplemod;

import com.example.examplemod.blockentity.WirelessExporterBlockEntity;
import com.example.examplemod.blockentity.WirelessImporterBlockEntity;
import com.example.host.ExampleHost;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;

/** A fresh server from the example's loading step, one player, and the clicks the tests make. */
class TestWorld {
    /**
     * Every TestWorld starts its own server, and tests expect the friendly-id counters to begin at
     * 001 in each one.
     */
    final MinecraftServer server = ExampleHost.startServer();
    final ServerLevel level = server.overworld();
    final ServerPlayer player = ExampleHost.join(server, "Tester");

    TestWorld() {
        player.setPos(0.5, 65, 0.5);
    }

    /** Places the block item against the top of a new block of the given kind; returns where it went. */
    BlockPos placeOn(ItemLike item, BlockPos below, boolean chest) {
        // chest true gives the block below an inventory, false plain dirt; flag 3 updates
        // neighbours and sends the change to clients.
        level.setBlock(below, (chest ? Blocks.CHEST : Blocks.DIRT).defaultBlockState(), 3);
        return place(item, below, Direction.UP);
    }

    BlockPos place(ItemLike item, BlockPos against, Direction face) {
        hold(new ItemStack(item));
        ExampleHost.click(player, against, face, false);
        // Returns the neighbour on the clicked face, where a successful placement lands; whether
        // the placement happened is not checked.
        return against.relative(face);
    }

    ItemStack hold(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    InteractionResult click(BlockPos pos, boolean sneaking) {
        return ExampleHost.click(player, pos, Direction.UP, sneaking);
    }

    String lastChat() {
        // Throws if the player has received no message yet.
        return player.receivedMessages.get(player.receivedMessages.size() - 1).getString();
    }

    WirelessImporterBlockEntity importer(BlockPos pos) {
        // The cast throws if another kind of block entity stands there; with none at all it gives
        // null.
        return (WirelessImporterBlockEntity) level.getBlockEntity(pos);
    }

    WirelessExporterBlockEntity exporter(BlockPos pos) {
        return (WirelessExporterBlockEntity) level.getBlockEntity(pos);
    }

    /** Links with the linking tool: sneak + right click on the importer, then on the exporter. */
    void link(BlockPos importerPos, BlockPos exporterPos) {
        hold(new ItemStack(ExampleMod.WIRELESS_LINKING_TOOL.get()));
        click(importerPos, true);
        click(exporterPos, true);
        // Empties the hand so later clicks do not go through the tool.
        hold(ItemStack.EMPTY);
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // The supplier always reports time left, so each call runs one full tick.
            server.tickServer(() -> true);
        }
    }
}
