/*
 * Loads the mod once through the example host and checks what loading registers and what common
 * setup prints. The registry test looks up each block, block item, tool, block entity type and
 * menu by its mod-namespaced name and expects the same objects the mod's holders return. It then
 * builds the creative tab's contents and checks their order, the icon and the title key, and
 * checks the first registered config. The setup test posts a common-setup event with changed
 * config values and reads what was written to stderr.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.host.ExampleHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.flag.FeatureFlags;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ModLoadingTest {

    /**
     * This runs once before every test in the class, so both tests share the mod state that this
     * single load leaves behind.
     */
    @BeforeAll
    static void load() {
        ExampleHost.loadMod();
    }

    /**
     * For example, id("wireless_importer") names wireless_importer under the mod's MODID
     * namespace.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(ExampleMod.MODID, path);
    }

    @Test
    void registryEventsFillEveryDeferredRegisterAndTheTabListsTheThreeItems() {
        assertSame(ExampleMod.WIRELESS_IMPORTER_BLOCK.get(), BuiltInRegistries.BLOCK.get(id("wireless_importer")));
        assertSame(ExampleMod.WIRELESS_EXPORTER_BLOCK.get(), BuiltInRegistries.BLOCK.get(id("wireless_exporter")));
        // The item under the same name is cast to BlockItem to prove that it places that very
        // block object.
        assertSame(ExampleMod.WIRELESS_IMPORTER_BLOCK.get(), ((BlockItem) BuiltInRegistries.ITEM.get(id("wireless_importer"))).getBlock());
        assertSame(ExampleMod.WIRELESS_EXPORTER_BLOCK.get(), ((BlockItem) BuiltInRegistries.ITEM.get(id("wireless_exporter"))).getBlock());
        assertSame(ExampleMod.WIRELESS_LINKING_TOOL.get(), BuiltInRegistries.ITEM.get(id("wireless_linking_tool")));
        assertSame(ExampleMod.WIRELESS_IMPORTER_BLOCK_ENTITY.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id("wireless_importer")));
        assertSame(ExampleMod.WIRELESS_EXPORTER_BLOCK_ENTITY.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id("wireless_exporter")));
        assertSame(ExampleMod.WIRELESS_IMPORTER_MENU.get(), BuiltInRegistries.MENU.get(id("wireless_importer")));
        assertSame(ExampleMod.WIRELESS_EXPORTER_MENU.get(), BuiltInRegistries.MENU.get(id("wireless_exporter")));

        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id("example_tab"));
        // getDisplayItems reads what buildContents produced, so the build must come first. The
        // build uses the default feature flags, no operator-only items and an empty registry
        // access.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlags.DEFAULT_FLAGS, false, RegistryAccess.EMPTY));
        assertEquals(List.of(ExampleMod.WIRELESS_IMPORTER_BLOCK_ITEM.get(), ExampleMod.WIRELESS_EXPORTER_BLOCK_ITEM.get(),
                ExampleMod.WIRELESS_LINKING_TOOL.get()), tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
        assertSame(ExampleMod.WIRELESS_LINKING_TOOL.get(), tab.getIconItem().getItem());
        // The title is expected to read as its raw translation key, with no translation applied.
        assertEquals("itemGroup.wirelessio", tab.getDisplayName().getString());

        ModConfig config = ExampleHost.container.getConfigs().get(0);
        assertEquals(ModConfig.Type.COMMON, config.getType());
        assertSame(Config.SPEC, config.getSpec());
    }

    @Test
    void commonSetupLogsTheConfigValues() {
        // The values are changed only for this call and restored in finally, so later tests see
        // the defaults even if setup throws.
        Config.LOG_DIRT_BLOCK.set(false);
        Config.MAGIC_NUMBER.set(7);
        String changed;
        try {
            changed = commonSetupLog();
        } finally {
            Config.LOG_DIRT_BLOCK.set(Config.LOG_DIRT_BLOCK.getDefault());
            Config.MAGIC_NUMBER.set(Config.MAGIC_NUMBER.getDefault());
        }
        assertTrue(changed.contains("The magic number is... 7"), changed);
        assertTrue(changed.contains("ITEM >> minecraft:iron_ingot"), changed);
        // With LOG_DIRT_BLOCK off, no dirt line may appear. The second call, made after the reset,
        // expects the line, so the default value is taken to enable it.
        assertFalse(changed.contains("DIRT BLOCK"), changed);
        assertTrue(commonSetupLog().contains("DIRT BLOCK >> minecraft:dirt"));
    }

    private static String commonSetupLog() {
        // The setup messages are expected on System.err. It is swapped for an in-memory
        // autoflushing stream only while the event is posted, and restored in finally so that a
        // failing handler cannot leave it captured.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        try {
            System.setErr(new PrintStream(log, true));
            ExampleHost.modBus.post(new FMLCommonSetupEvent(ExampleHost.container));
        } finally {
            System.setErr(err);
        }
        // toString decodes the captured bytes with the platform default charset.
        return log.toString();
    }
}
