/*
 * Runs the mod from start to finish without a real launcher. loadMod builds a mod event bus,
 * constructs ExampleMod and registers the client-side @EventBusSubscriber classes, then posts the
 * registry, common-setup and menu-screen events in that order. startServer then builds a server
 * and posts ServerStartingEvent on the game bus. main places two chests and puts an importer and
 * an exporter on them with simulated right clicks, links them, opens the importer's filter, ticks
 * the server twenty times and prints both chests, while click echoes any chat the player receives.
 * The static modBus also serves as the loaded-once flag, so every entry point goes through loadMod
 * first.
 */
package com.example.host;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.blockentity.WirelessImporterBlockEntity;
import com.mojang.authlib.GameProfile;

import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Plays the host for the mod on the stand-in game: loads the mod as NeoForge does (on the client
 * side, as in single player), starts a server, and plays one player's session.
 */
public final class ExampleHost {
    /**
     * Set once by loadMod and never reset; a non-null value means the mod is already loaded.
     */
    public static IEventBus modBus;
    public static ModContainer container;

    private ExampleHost() {
    }

    /** Loads the mod once per JVM: constructor, @EventBusSubscriber classes, registries, setup, screens. */
    public static synchronized void loadMod() {
        // Repeat calls, from several tests or from startServer, return here, so ExampleMod is
        // constructed only once per JVM. Because the method is synchronized, two threads cannot
        // both get past this check.
        if (modBus != null) {
            return;
        }
        // Bootstraps the game's built-in registries before anything below looks them up.
        Bootstrap.bootStrap();
        modBus = BusBuilder.builder().build();
        container = new ModContainer();
        new ExampleMod(modBus, container);
        // Subscribers must be registered before the events below are posted, or their handlers
        // never see those events. Dist.CLIENT also picks up client-only classes such as the screen
        // registration.
        registerSubscribers(Dist.CLIENT);
        // Each key's live registry is looked up by its location and passed in a RegisterEvent. The
        // order puts blocks ahead of the items and block entity types that are registered after
        // them.
        for (var key : List.of(Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.MENU, Registries.CREATIVE_MODE_TAB)) {
            modBus.post(new RegisterEvent(key, (net.minecraft.core.MappedRegistry<?>) BuiltInRegistries.REGISTRY.get(key.location())));
        }
        // Common setup and screen registration come after the registry events, because they use
        // objects those events register.
        modBus.post(new FMLCommonSetupEvent(container));
        modBus.post(new RegisterMenuScreensEvent());
    }

    // As the loader scans the mod's classes for @EventBusSubscriber on this side
    private static void registerSubscribers(Dist dist) {
        // Class names come from walking the location of ExampleMod's code source, so the walk
        // expects a directory of class files rather than a jar.
        try {
            Path classes = Path.of(ExampleMod.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            try (Stream<Path> files = Files.walk(classes.resolve("com/example/examplemod"))) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    // Example: com/example/examplemod/client/ClientModEvents.class becomes
                    // com.example.examplemod.client.ClientModEvents.
                    String name = classes.relativize(file).toString().replace('/', '.').replace(".class", "");
                    // The class is loaded without initialisation (false), so reading its
                    // annotation runs no static code in classes that end up skipped.
                    EventBusSubscriber subscriber = Class.forName(name, false, ExampleHost.class.getClassLoader()).getAnnotation(EventBusSubscriber.class);
                    // A class is kept only if its value lists this side. MOD-bus subscribers go to
                    // modBus and all others to the game bus, and this second Class.forName
                    // initialises the class.
                    if (subscriber != null && List.of(subscriber.value()).contains(dist)) {
                        (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(Class.forName(name));
                    }
                }
            }
        } catch (java.io.IOException | URISyntaxException | ClassNotFoundException e) {
            // Any failure during the scan stops loading, since a skipped subscriber would silently
            // lose its handlers.
            throw new IllegalStateException("Could not scan the mod's classes", e);
        }
    }

    /** Loads the mod if needed, then starts a new server with its overworld. */
    public static MinecraftServer startServer() {
        // Later calls reuse the loaded mod, but each call still builds a new server.
        loadMod();
        MinecraftServer server = new MinecraftServer();
        // Posted on the game bus, where the game-bus subscribers registered during loading listen.
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        return server;
    }

    /**
     * Gives the player a random UUID and adds it directly to the player list, which is the list
     * that player-count checks such as the transfer limit read.
     */
    public static ServerPlayer join(MinecraftServer server, String name) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), name));
        server.getPlayerList().getPlayers().add(player);
        return player;
    }

    /** A right click on a face of the block at pos with what is in the player's main hand. */
    public static InteractionResult click(ServerPlayer player, BlockPos pos, Direction face, boolean sneaking) {
        // The sneak state stays set after this click until the next call changes it.
        player.setShiftKeyDown(sneaking);
        // The hit is aimed at the centre of the block, with false meaning it is not inside the
        // block.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
        // Records how many messages the player already had, so only the lines this click produced
        // are echoed.
        int seen = player.receivedMessages.size();
        InteractionResult result = player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND, hit);
        player.receivedMessages.subList(seen, player.receivedMessages.size()).forEach(line -> System.out.println("[chat] " + line.getString()));
        return result;
    }

    public static void main(String[] args) {
        MinecraftServer server = startServer();
        ServerLevel level = server.overworld();
        ServerPlayer player = join(server, "Steve");
        // Puts the player close to both chests before any clicking.
        player.setPos(0.5, 65, 2.5);

        BlockPos sourceChest = new BlockPos(0, 64, 0);
        BlockPos targetChest = new BlockPos(4, 64, 0);
        // Flag 3 both updates the neighbouring blocks and sends the change to clients.
        level.setBlock(sourceChest, Blocks.CHEST.defaultBlockState(), 3);
        level.setBlock(targetChest, Blocks.CHEST.defaultBlockState(), 3);
        ChestBlockEntity source = (ChestBlockEntity) level.getBlockEntity(sourceChest);
        ChestBlockEntity target = (ChestBlockEntity) level.getBlockEntity(targetChest);
        // The filter set up below holds iron, so the printout after ticking shows which of these
        // two stacks moved.
        source.setItem(0, new ItemStack(Items.COBBLESTONE, 64));
        source.setItem(1, new ItemStack(Items.IRON_INGOT, 20));

        say("Placing an importer on the first chest and an exporter on the second");
        hold(player, new ItemStack(ExampleMod.WIRELESS_IMPORTER_BLOCK_ITEM.get()));
        // Clicking the chest's top face places the block in the space above it, which is read back
        // later as sourceChest.above().
        click(player, sourceChest, Direction.UP, false);
        hold(player, new ItemStack(ExampleMod.WIRELESS_EXPORTER_BLOCK_ITEM.get()));
        click(player, targetChest, Direction.UP, false);
        BlockPos importerPos = sourceChest.above();
        BlockPos exporterPos = targetChest.above();
        say("Importer facing " + level.getBlockState(importerPos) + ", exporter facing " + level.getBlockState(exporterPos));

        say("Linking them with the Wireless Linking Tool");
        ItemStack tool = new ItemStack(ExampleMod.WIRELESS_LINKING_TOOL.get());
        hold(player, tool);
        // Sneak-clicks with the tool on the importer and then on the exporter; isFoil is printed
        // after each click to show the tool's state between the two.
        click(player, importerPos, Direction.UP, true);
        say("Tool glint: " + tool.getItem().isFoil(tool));
        click(player, exporterPos, Direction.UP, true);
        say("Tool glint: " + tool.getItem().isFoil(tool));

        say("Opening the importer's filter and shift-clicking iron into it");
        // Sneaking with an empty hand opens the importer's filter menu instead of using an item.
        hold(player, ItemStack.EMPTY);
        // Inventory slot 9 is the first main-inventory slot, and the menu shows it as slot 54,
        // right after the 54 filter slots.
        player.getInventory().setItem(9, new ItemStack(Items.IRON_INGOT));
        click(player, importerPos, Direction.UP, true);
        AbstractContainerMenu menu = player.containerMenu;
        menu.quickMoveStack(player, 54);
        WirelessImporterBlockEntity importer = (WirelessImporterBlockEntity) level.getBlockEntity(importerPos);
        say("Filter slot 0: " + importer.getFilterInventory().getStackInSlot(0));
        // Builds the menu the way a client would, from the position the server wrote when it
        // opened the menu, then asks MenuScreens which screen that menu maps to.
        AbstractContainerMenu clientMenu = menu.getType().create(menu.containerId, player.getInventory(), player.lastMenuData);
        say("Client menu slots: " + clientMenu.slots.size() + ", screen: "
                + MenuScreens.create(clientMenu, player.getInventory(), importer.getDisplayName()).getClass().getSimpleName());

        say("Sneak + right click on the exporter with an empty hand");
        // Cleared so the next print shows whether the exporter opens a menu at all.
        player.containerMenu = null;
        click(player, exporterPos, Direction.UP, true);
        say("Menu opened: " + player.containerMenu);

        say("Ticking the server for one second");
        // Twenty ticks is one second at the game's normal rate of 20 ticks per second.
        for (int i = 0; i < 20; i++) {
            server.tickServer(() -> true);
        }
        // Plain, non-sneaking clicks make the importer and exporter report their status in chat.
        click(player, importerPos, Direction.UP, false);
        click(player, exporterPos, Direction.UP, false);
        say("Source chest: " + contents(source));
        say("Target chest: " + contents(target));

        say("Breaking the importer");
        // False means the importer drops no item; the exporter click that follows shows its state
        // once the importer is gone.
        level.destroyBlock(importerPos, false);
        click(player, exporterPos, Direction.UP, false);
        say("Session over");
    }

    private static void hold(ServerPlayer player, ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
    }

    /**
     * Joins the non-empty slots with commas, or returns "empty" when no slot holds anything.
     */
    private static String contents(ChestBlockEntity chest) {
        StringBuilder text = new StringBuilder();
        for (int slot = 0; slot < chest.getContainerSize(); slot++) {
            if (!chest.getItem(slot).isEmpty()) {
                text.append(text.length() > 0 ? ", " : "").append(chest.getItem(slot));
            }
        }
        return text.length() > 0 ? text.toString() : "empty";
    }

    private static void say(String line) {
        System.out.println(">>> " + line);
    }
}
