package com.example.examplemod;

import com.example.examplemod.block.WirelessExporterBlock;
import com.example.examplemod.block.WirelessImporterBlock;
import com.example.examplemod.blockentity.WirelessExporterBlockEntity;
import com.example.examplemod.blockentity.WirelessImporterBlockEntity;
import com.example.examplemod.gui.WirelessExporterMenu;
import com.example.examplemod.gui.WirelessImporterMenu;
import com.example.examplemod.inventory.FilterCache;
import com.example.examplemod.inventory.SharedNetworkInventory;
import com.example.examplemod.item.WirelessLinkingToolItem;
import com.example.examplemod.util.PerformanceManager;
import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(ExampleMod.MODID)
public class ExampleMod {
    // Define mod id in a common place for everything to reference
    public static final String MODID = "wirelessio";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Deferred registers only queue entries; nothing is created until each register is attached to
     * the mod event bus in the constructor.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    // Block Entity Registration
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);

    // Menu Type Registration
    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(Registries.MENU, MODID);

    // Wireless Importer Block
    public static final DeferredBlock<WirelessImporterBlock> WIRELESS_IMPORTER_BLOCK = BLOCKS.register(
            "wireless_importer", () -> new WirelessImporterBlock(BlockBehaviour.Properties.of().mapColor(MapColor.DIRT).strength(0.5f))
    );

    // Wireless Exporter Block
    public static final DeferredBlock<WirelessExporterBlock> WIRELESS_EXPORTER_BLOCK = BLOCKS.register(
            "wireless_exporter", () -> new WirelessExporterBlock(BlockBehaviour.Properties.of().mapColor(MapColor.DIRT).strength(0.5f))
    );

    // Register Block Items
    public static final DeferredItem<BlockItem> WIRELESS_IMPORTER_BLOCK_ITEM = ITEMS.registerSimpleBlockItem("wireless_importer", WIRELESS_IMPORTER_BLOCK);
    public static final DeferredItem<BlockItem> WIRELESS_EXPORTER_BLOCK_ITEM = ITEMS.registerSimpleBlockItem("wireless_exporter", WIRELESS_EXPORTER_BLOCK);

    // Wireless Linking Tool
    public static final DeferredItem<WirelessLinkingToolItem> WIRELESS_LINKING_TOOL = ITEMS.register("wireless_linking_tool",
            () -> new WirelessLinkingToolItem(new Item.Properties().stacksTo(1)));

    // Block Entity Types
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WirelessImporterBlockEntity>> WIRELESS_IMPORTER_BLOCK_ENTITY = BLOCK_ENTITIES.register(
            "wireless_importer", () -> BlockEntityType.Builder.of(
                    WirelessImporterBlockEntity::new, WIRELESS_IMPORTER_BLOCK.get()
            ).build(null)
    );

    /**
     * The supplier calls WIRELESS_EXPORTER_BLOCK.get(), so the block registry must be filled
     * before block entity types are built; registry ordering handles this because the type is only
     * resolved lazily.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WirelessExporterBlockEntity>> WIRELESS_EXPORTER_BLOCK_ENTITY = BLOCK_ENTITIES.register(
            "wireless_exporter", () -> BlockEntityType.Builder.of(
                    WirelessExporterBlockEntity::new, WIRELESS_EXPORTER_BLOCK.get()
            ).build(null)
    );

    // Menu Types; the factory opens the menu at the position written when it was opened
    public static final DeferredHolder<MenuType<?>, MenuType<WirelessImporterMenu>> WIRELESS_IMPORTER_MENU =
            MENU_TYPES.register("wireless_importer",
                    () -> IMenuTypeExtension.create(
                            (containerId, inventory, data) -> new WirelessImporterMenu(containerId, inventory, data.readBlockPos())
                    ));

    /**
     * The client-side factory reads the block position that openMenu wrote into the menu's data.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<WirelessExporterMenu>> WIRELESS_EXPORTER_MENU =
            MENU_TYPES.register("wireless_exporter",
                    () -> IMenuTypeExtension.create(
                            (containerId, inventory, data) -> new WirelessExporterMenu(containerId, inventory, data.readBlockPos())
                    ));

    // Creates a creative mode tab with the wireless linking tool
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> EXAMPLE_TAB = CREATIVE_MODE_TABS.register("example_tab", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.wirelessio"))
            .withTabsBefore(CreativeModeTabs.COMBAT)
            .icon(() -> WIRELESS_LINKING_TOOL.get().getDefaultInstance())
            .displayItems((parameters, output) -> {
                // Entries appear in the tab in the order they are accepted here.
                output.accept(WIRELESS_IMPORTER_BLOCK_ITEM.get());
                output.accept(WIRELESS_EXPORTER_BLOCK_ITEM.get());
                output.accept(WIRELESS_LINKING_TOOL.get());
            }).build());

    /**
     * The loader passes the mod event bus and container; every deferred register must be attached
     * here, before registry events fire, or its entries never exist.
     */
    public ExampleMod(IEventBus modEventBus, ModContainer modContainer) {
        // Register the commonSetup method for modloading
        modEventBus.addListener(this::commonSetup);

        // Register the Deferred Registers to the mod event bus
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);

        // Block entity types and menus are registered on the same bus as blocks and items, so
        // their suppliers run after those registries are populated.
        BLOCK_ENTITIES.register(modEventBus);
        MENU_TYPES.register(modEventBus);

        // Register ourselves for server and other game events we are interested in
        NeoForge.EVENT_BUS.register(this);

        // The listener is attached but currently adds nothing to vanilla tabs.
        modEventBus.addListener(this::addCreative);

        // Register our mod's ModConfigSpec so that FML can create and load the config file for us
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    /**
     * Runs once during common setup after config is loaded, so Config values read here are
     * populated.
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("HELLO FROM COMMON SETUP");
        LOGGER.info("Initializing Wireless IO optimization systems...");

        // Only logs when the config flag is set; it has no effect on gameplay.
        if (Config.LOG_DIRT_BLOCK.getAsBoolean()) {
            LOGGER.info("DIRT BLOCK >> {}", BuiltInRegistries.BLOCK.getKey(Blocks.DIRT));
        }

        // Both parts come straight from config and are concatenated with no separator.
        LOGGER.info("{}{}", Config.MAGIC_NUMBER_INTRODUCTION.get(), Config.MAGIC_NUMBER.getAsInt());

        // Logs each configured string as it stands; an empty list logs nothing.
        Config.ITEM_STRINGS.get().forEach((item) -> LOGGER.info("ITEM >> {}", item));
    }

    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        // No need to add to vanilla tabs since we have our own tab
    }

    // You can use SubscribeEvent and let the Event Bus discover methods to call
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // Do something when the server starts
        LOGGER.info("HELLO from server starting");
        LOGGER.info("Setting up Wireless IO performance monitoring and cleanup systems...");

        // The callee keeps the server to run the cleanups on its ticks.
        schedulePeriodicCleanup(event.getServer());
    }

    // Resets the per-second statistics every second (20 ticks) and cleans caches and orphaned networks once a minute
    private void schedulePeriodicCleanup(net.minecraft.server.MinecraftServer server) {
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, event -> {
            if (event.getServer() != server) {
                return;
            }
            if (server.getTickCount() % 20 == 0) {
                PerformanceManager.getInstance().resetStatistics();
            }
            if (server.getTickCount() % 1200 == 0) {
                FilterCache.cleanupOldCaches();
                SharedNetworkInventory.cleanupOrphanedNetworks();
            }
        });
        LOGGER.info("Periodic cleanup system initialized");
    }

}
