package com.example.examplemod.inventory;

import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Base of the mod's item handlers: a NeoForge ItemStackHandler with a fixed number of slots.
 */
public class WirelessItemStackHandler extends ItemStackHandler {

    public WirelessItemStackHandler(int slots) {
        super(slots);
    }
}
