/*
 * Moves items out of a network-wide shared inventory into whatever item handler sits behind the
 * exporter. On its first server load, the entity gives itself a persistent UUID, a friendly ID
 * from the network manager and, if it has none, a fresh network. It then attaches to that
 * network's SharedNetworkInventory and registers in WirelessImporterBlockEntity's static exporter
 * registry. Each server tick that PerformanceManager does not throttle, it groups the shared
 * stacks by item and pushes them into the neighbouring handler, up to a per-phase limit. Removal
 * unregisters it from the registry, and the items stay in the shared inventory.
 */
package com.example.examplemod.blockentity;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.block.WirelessExporterBlock;
import com.example.examplemod.inventory.SharedNetworkInventory;
import com.example.examplemod.network.SimpleWirelessNetworkManager;
import com.example.examplemod.util.PerformanceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

public class WirelessExporterBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * This stays null until connectToSharedInventory resolves networkId, and every transfer path
     * returns early while it is null.
     */
    private SharedNetworkInventory sharedInventory = null;
    private UUID networkId = null;
    /**
     * Generated once on the server and persisted afterwards. It is the key used for network
     * membership and the exporter registry.
     */
    private UUID exporterId = null;
    /**
     * An empty string means no ID has been assigned yet. onLoad fills it in on the server.
     */
    private String friendlyId = "";
    /**
     * An empty string means the translated default name is used.
     */
    private String customName = "";

    // Staged processing
    private int tickCounter = 0;
    /**
     * Because TOTAL_PHASES is 1, (0 + 1) % 1 is 0, so the phase stays 0 and phase 0 runs on every
     * unthrottled tick.
     */
    private int processingPhase = 0;
    private static final int TOTAL_PHASES = 1;

    // Per-tick processing limits
    private final PerformanceManager performanceManager = PerformanceManager.getInstance();

    public WirelessExporterBlockEntity(BlockPos pos, BlockState blockState) {
        super(ExampleMod.WIRELESS_EXPORTER_BLOCK_ENTITY.get(), pos, blockState);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // exporterId is read before networkId, so connectToSharedInventory below registers under
        // the saved ID rather than null.
        if (tag.contains("exporterId")) {
            this.exporterId = tag.getUUID("exporterId");
        }
        if (tag.contains("friendlyId")) {
            this.friendlyId = tag.getString("friendlyId");
        }
        if (tag.contains("customName")) {
            this.customName = tag.getString("customName");
        }
        if (tag.contains("networkId")) {
            this.networkId = tag.getUUID("networkId");
            this.connectToSharedInventory();
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (exporterId != null) {
            tag.putUUID("exporterId", exporterId);
        }
        // friendlyId is always written, even when empty. customName is written only when set, so
        // loading leaves it at "".
        tag.putString("friendlyId", friendlyId);
        if (!customName.isEmpty()) {
            tag.putString("customName", customName);
        }
        if (networkId != null) {
            tag.putUUID("networkId", networkId);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Identity and network assignment happen only on the server, once a server is available.
        if (!level.isClientSide() && level.getServer() != null) {
            if (exporterId == null) {
                exporterId = UUID.randomUUID();
                System.out.println("WirelessExporter: Generated new UUID: " + exporterId);
                // setChanged marks the entity dirty so the new UUID is saved and stays stable
                // across reloads.
                this.setChanged();
            } else {
                System.out.println("WirelessExporter: Loaded UUID from NBT: " + exporterId);
            }

            // Register friendly ID
            if (friendlyId.isEmpty()) {
                SimpleWirelessNetworkManager networkManager = SimpleWirelessNetworkManager.get(level.getServer());
                friendlyId = networkManager.getNextExporterFriendlyId();
                this.setChanged();
            }

            if (networkId == null) {
                // An exporter with no saved network starts on a network of its own until
                // connectToNetwork moves it.
                networkId = SharedNetworkInventory.createNewNetwork();
                this.setChanged();
            }

            connectToSharedInventory();

            // Register with static registry
            WirelessImporterBlockEntity.registerExporter(exporterId, this);
            System.out.println("WirelessExporter: Loaded exporter " + friendlyId + " (" + exporterId + ") on network " + networkId);
        }
    }

    private void connectToSharedInventory() {
        if (networkId != null) {
            // This resolves the shared inventory object for the network and records this
            // exporter's ID as a member of it.
            sharedInventory = SharedNetworkInventory.getOrCreateNetworkInventory(networkId);
            SharedNetworkInventory.connectBlockToNetwork(exporterId, networkId);
            System.out.println("Connected exporter to shared inventory: " + networkId);
        }
    }

    public UUID getExporterId() {
        return exporterId;
    }

    public String getFriendlyId() {
        // "EXP-???" stands in until a friendly ID has been assigned.
        return friendlyId.isEmpty() ? "EXP-???" : friendlyId;
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // Network membership and the registry entry are both keyed by exporterId, so nothing is
        // unregistered if it was never assigned.
        if (exporterId != null) {
            SharedNetworkInventory.disconnectBlock(exporterId);
            WirelessImporterBlockEntity.unregisterExporter(exporterId);
        }
        System.out.println("WirelessExporter: Exporter " + friendlyId + " removed from network " + networkId);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, WirelessExporterBlockEntity blockEntity) {
        // Check performance throttling
        PerformanceManager perfManager = PerformanceManager.getInstance();
        // Throttling is checked before any work, so a skipped tick also leaves processingPhase
        // unchanged.
        if (perfManager.shouldSkipProcessing(level.getServer())) {
            return; // Skip processing based on server performance
        }

        blockEntity.processPhase();
    }

    private void processPhase() {
        if (level == null || level.isClientSide() || level.getServer() == null || exporterId == null) {
            return; // Safety check
        }

        // Ensure we have a shared inventory
        if (sharedInventory == null && networkId != null) {
            // The inventory is reconnected lazily when networkId is known but the inventory
            // reference is still missing.
            connectToSharedInventory();
        }

        if (sharedInventory == null) {
            return; // Safety check
        }

        switch (processingPhase) {
            case 0:
                // Phase 0: Export from shared inventory to adjacent storage
                exportToAdjacentStorage();
                optimizeSharedInventory();
                break;
        }

        // Move to next phase
        processingPhase = (processingPhase + 1) % TOTAL_PHASES;
    }

    private void exportToAdjacentStorage() {
        // Export items from shared network inventory to adjacent storage
        if (sharedInventory == null) return;

        // The limit is a total item count shared across all item types in this call.
        int transferLimit = performanceManager.getProcessingLimitPerPhase(level.getServer(), TOTAL_PHASES);

        BlockState blockState = level.getBlockState(worldPosition);
        Direction facing = blockState.getValue(WirelessExporterBlock.FACING);
        // For example, an exporter facing UP outputs into the block below it.
        Direction outputDirection = facing.getOpposite(); // Output from back of facing direction
        BlockPos outputPos = worldPosition.relative(outputDirection);

        BlockEntity outputBlockEntity = level.getBlockEntity(outputPos);
        if (outputBlockEntity != null) {
            // The side passed is the neighbour's face that touches the exporter, such as its top
            // face when the neighbour is below. The neighbour must have a block entity, or nothing
            // is transferred.
            IItemHandler outputHandler = level.getCapability(Capabilities.ItemHandler.BLOCK, outputPos, null, outputBlockEntity, outputDirection.getOpposite());
            if (outputHandler != null) {
                // Transfer with batching
                transferItemsOptimizedBatch(sharedInventory, outputHandler, transferLimit);
            }
        }
    }

    private void optimizeSharedInventory() {
        // Clear the shared inventory's dirty flag
        if (sharedInventory != null && sharedInventory.isDirty()) {
            sharedInventory.clearDirty();
        }
    }

    /**
     * Batch transfer that processes multiple items at once
     */
    private void transferItemsOptimizedBatch(IItemHandler from, IItemHandler to, int transferLimit) {
        // Group items by type
        Map<Item, Integer> itemBatches = new HashMap<>();
        Map<Item, List<Integer>> itemSlots = new HashMap<>();

        // First pass: group available items
        for (int slot = 0; slot < from.getSlots(); slot++) {
            ItemStack stack = from.getStackInSlot(slot);

            if (!stack.isEmpty() && canDistributeItemToStorage(stack)) {
                Item item = stack.getItem();
                itemBatches.merge(item, stack.getCount(), Integer::sum);
                itemSlots.computeIfAbsent(item, k -> new ArrayList<>()).add(slot);
            }
        }

        int totalTransferred = 0;

        // Process each item type
        for (Map.Entry<Item, Integer> entry : itemBatches.entrySet()) {
            // HashMap iteration order is not fixed, so which item types use up the limit first can
            // vary. For example, with a limit of 50 and 40 + 20 cobblestone in slots 0 and 3, 40
            // are taken from slot 0 and then 10 from slot 3.
            if (totalTransferred >= transferLimit) break;

            Item item = entry.getKey();
            int availableCount = entry.getValue();
            int toTransfer = Math.min(availableCount, transferLimit - totalTransferred);

            List<Integer> slots = itemSlots.get(item);
            int transferredForItem = transferItemBatch(from, to, slots, toTransfer);
            totalTransferred += transferredForItem;
        }

        // Stats are recorded and the entity is marked changed only when at least one item actually
        // moved.
        if (totalTransferred > 0) {
            performanceManager.recordTransferOperation(totalTransferred);
            setChanged();
        }
    }

    /**
     * Transfer a batch of the same item type
     */
    private int transferItemBatch(IItemHandler from, IItemHandler to, List<Integer> fromSlots, int maxTransfer) {
        int transferred = 0;

        for (int fromSlot : fromSlots) {
            if (transferred >= maxTransfer) break;

            // The slot is re-read because earlier transfers in this pass may have emptied or
            // changed it.
            ItemStack stack = from.getStackInSlot(fromSlot);
            if (stack.isEmpty()) continue;

            int toTransfer = Math.min(stack.getCount(), maxTransfer - transferred);

            // Extract the items
            ItemStack extracted = from.extractItem(fromSlot, toTransfer, false);
            if (!extracted.isEmpty()) {
                int originalCount = extracted.getCount();

                // Insert into target - this may distribute across multiple target slots
                ItemStack remaining = insertToMultipleSlots(to, extracted);

                // Put back what couldn't be inserted
                if (!remaining.isEmpty()) {
                    from.insertItem(fromSlot, remaining, false);
                }

                // Only items that landed are counted. For example, if 16 are extracted and the
                // target takes 10, the 6 left over go back and transferred grows by 10.
                transferred += originalCount - remaining.getCount();
            }
        }

        return transferred;
    }

    /**
     * Insert items across multiple slots if needed
     */
    private ItemStack insertToMultipleSlots(IItemHandler handler, ItemStack stack) {
        // The loop works on a copy, and the caller's extracted stack keeps its original count.
        ItemStack remaining = stack.copy();

        // First try to merge with existing stacks
        for (int slot = 0; slot < handler.getSlots() && !remaining.isEmpty(); slot++) {
            ItemStack existing = handler.getStackInSlot(slot);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(remaining, existing)) {
                remaining = handler.insertItem(slot, remaining, false);
            }
        }

        // Then try to fill empty slots
        for (int slot = 0; slot < handler.getSlots() && !remaining.isEmpty(); slot++) {
            ItemStack existing = handler.getStackInSlot(slot);
            if (existing.isEmpty()) {
                remaining = handler.insertItem(slot, remaining, false);
            }
        }

        return remaining;
    }

    /**
     * Find the best slot in the target handler for this item
     */
    private int findBestTargetSlot(IItemHandler handler, ItemStack stack) {
        // First, look for a slot that already has this item type
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            ItemStack existing = handler.getStackInSlot(slot);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(stack, existing)) {
                // Check if it can accept more
                ItemStack remaining = handler.insertItem(slot, copyStackWithSize(stack, 1), true);
                if (remaining.isEmpty()) {
                    return slot;
                }
            }
        }

        // Then find the first empty slot
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            ItemStack existing = handler.getStackInSlot(slot);
            if (existing.isEmpty()) {
                return slot;
            }
        }

        return -1; // No suitable slot found
    }

    public boolean canDistributeItemToStorage(ItemStack itemToCheck) {
        if (itemToCheck.isEmpty()) return false;

        // Check if it can go anywhere in adjacent storage
        BlockState blockState = level.getBlockState(worldPosition);
        Direction facing = blockState.getValue(WirelessExporterBlock.FACING);
        Direction outputDirection = facing.getOpposite(); // Output from back of facing direction
        BlockPos outputPos = worldPosition.relative(outputDirection);

        BlockEntity outputBlockEntity = level.getBlockEntity(outputPos);
        if (outputBlockEntity != null) {
            IItemHandler outputHandler = level.getCapability(Capabilities.ItemHandler.BLOCK, outputPos, null, outputBlockEntity, outputDirection.getOpposite());
            if (outputHandler != null) {
                // Try to insert just one item to test
                ItemStack testStack = copyStackWithSize(itemToCheck, 1);
                // This returns true as soon as any slot would accept at least one item. The
                // neighbour is looked up again for every stack checked.
                for (int slot = 0; slot < outputHandler.getSlots(); slot++) {
                    ItemStack remaining = outputHandler.insertItem(slot, testStack, true);
                    if (remaining.getCount() < testStack.getCount()) {
                        return true; // Found a slot that can accept at least part of it
                    }
                }
            }
        }

        return false;
    }

    // Helper method to create a stack with a specific size
    private ItemStack copyStackWithSize(ItemStack stack, int size) {
        // Sizes of zero or below give EMPTY instead of a zero-count copy.
        if (size <= 0) return ItemStack.EMPTY;
        ItemStack copy = stack.copy();
        copy.setCount(size);
        return copy;
    }

    public IItemHandler getItemHandler() {
        // This returns null until the exporter has connected to a network.
        return sharedInventory; // Return the shared inventory instead of local one
    }

    public SharedNetworkInventory getSharedInventory() {
        return sharedInventory;
    }

    public void connectToNetwork(UUID newNetworkId) {
        // newNetworkId must be non-null because equals is called on it. Reconnecting to the
        // current network does nothing.
        if (!newNetworkId.equals(networkId)) {
            // Disconnect from old network
            if (exporterId != null && networkId != null) {
                // Membership is dropped from the old network before networkId is replaced, because
                // disconnectBlock is keyed only by exporterId.
                SharedNetworkInventory.disconnectBlock(exporterId);
            }

            // Connect to new network
            networkId = newNetworkId;
            this.connectToSharedInventory();
            this.setChanged();
            System.out.println("Exporter " + friendlyId + " switched to network " + networkId);
        }
    }

    public UUID getNetworkId() {
        return networkId;
    }

    public void setCustomName(String name) {
        this.customName = name;
        this.setChanged();
    }

    public Component getDisplayName() {
        // A custom name is shown literally. Otherwise the block's translation key is used.
        return customName.isEmpty() ? Component.translatable("block.wirelessio.wireless_exporter") : Component.literal(customName);
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // This block has no menu
        return null;
    }

    /**
     * Nothing is dropped, because the items belong to the shared network inventory and not to this
     * block.
     */
    public void dropItems(Level level, BlockPos pos) {
        // Items stay in the shared inventory, don't drop them
        if (sharedInventory != null) {
            System.out.println("Exporter removed - items remain in shared network inventory");
        }
    }

    /**
     * Get performance statistics for debugging
     */
    public String getPerformanceStats() {
        StringBuilder stats = new StringBuilder();
        stats.append("Exporter ").append(friendlyId).append(":\n");
        // Only the first 8 characters of the UUID string are shown, which is the first hex group.
        stats.append("- Network: ").append(networkId != null ? networkId.toString().substring(0, 8) : "None").append("\n");
        // With a single phase, this always reads "0/1".
        stats.append("- Phase: ").append(processingPhase).append("/").append(TOTAL_PHASES).append("\n");

        if (sharedInventory != null) {
            stats.append("- ").append(sharedInventory.getNetworkStats()).append("\n");
        }

        stats.append("- ").append(performanceManager.getPerformanceStats());

        return stats.toString();
    }
}
