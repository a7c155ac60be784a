/*
 * Binds the importer's menu type to WirelessImporterScreen when the mod bus posts
 * RegisterMenuScreensEvent, and the annotation limits this to the client side.
 */
package com.example.examplemod.client;

import com.example.examplemod.ExampleMod;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Client-only registrations; a dedicated server never loads this class.
 */
@EventBusSubscriber(modid = ExampleMod.MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModEvents {

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        // WirelessImporterScreen::new matches the screen's (menu, inventory, title) constructor.
        event.register(ExampleMod.WIRELESS_IMPORTER_MENU.get(), WirelessImporterScreen::new);
    }
}
