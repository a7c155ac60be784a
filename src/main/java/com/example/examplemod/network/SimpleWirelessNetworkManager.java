/*
 * Keeps counters and links as SavedData in the overworld's data storage, so every caller on a
 * server shares one instance. Each call to the next-ID methods raises its own counter and returns
 * a zero-padded friendly ID. addConnection records importer-exporter UUID pairs. Any change calls
 * setDirty, so save writes the counters and links to NBT, and load reads them back in the same
 * order.
 */
package com.example.examplemod.network;

import com.example.examplemod.ExampleMod;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The mod's world data, one per server in the overworld's data storage: the counters behind the
 * friendly IDs (IMP-001, EXP-001, ...) and the importer-exporter connections made with the linking
 * tool.
 */
public class SimpleWirelessNetworkManager extends SavedData {
    private static final String DATA_NAME = ExampleMod.MODID + "_network";

    private int importerCounter = 0;
    private int exporterCounter = 0;
    /**
     * The LinkedHashSet keeps pairs in insertion order for saving and drops duplicates, because
     * Map.entry pairs compare equal when both UUIDs match.
     */
    private final Set<Map.Entry<UUID, UUID>> connections = new LinkedHashSet<>();

    public static SimpleWirelessNetworkManager get(MinecraftServer server) {
        // computeIfAbsent returns the stored instance if there is one; otherwise it loads one
        // through load, or makes a new one when there is no saved data.
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(SimpleWirelessNetworkManager::new, SimpleWirelessNetworkManager::load, null),
                DATA_NAME);
    }

    public static SimpleWirelessNetworkManager load(CompoundTag tag, HolderLookup.Provider registries) {
        SimpleWirelessNetworkManager manager = new SimpleWirelessNetworkManager();
        // Missing keys read as 0 and the list reads as empty, so an empty tag loads the same as a
        // new manager.
        manager.importerCounter = tag.getInt("importerCounter");
        manager.exporterCounter = tag.getInt("exporterCounter");
        ListTag list = tag.getList("connections", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag connection = list.getCompound(i);
            manager.connections.add(Map.entry(connection.getUUID("importerId"), connection.getUUID("exporterId")));
        }
        return manager;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putInt("importerCounter", importerCounter);
        tag.putInt("exporterCounter", exporterCounter);
        ListTag list = new ListTag();
        for (Map.Entry<UUID, UUID> connection : connections) {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("importerId", connection.getKey());
            entry.putUUID("exporterId", connection.getValue());
            list.add(entry);
        }
        tag.put("connections", list);
        return tag;
    }

    public String getNextImporterFriendlyId() {
        setDirty();
        // The pre-increment makes the first ID IMP-001. %03d pads to three digits, and from 1000
        // on all digits show, as in IMP-1000.
        return String.format("IMP-%03d", ++importerCounter);
    }

    public String getNextExporterFriendlyId() {
        setDirty();
        return String.format("EXP-%03d", ++exporterCounter);
    }

    public void addConnection(UUID importerId, UUID exporterId) {
        // Marks the data dirty only when the pair is new, so linking the same pair again writes
        // nothing. Map.entry throws NullPointerException for a null ID.
        if (connections.add(Map.entry(importerId, exporterId))) {
            setDirty();
        }
    }
}
