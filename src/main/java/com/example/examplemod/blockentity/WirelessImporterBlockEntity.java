/*
 * Moves items from the block behind the importer into a shared network inventory named by a UUID,
 * but only while some exporter registered in the static registry reports the same network. The
 * server ticker calls serverTick, and unless PerformanceManager says to skip, it runs
 * processPhase: refresh the filter cache, pull allowed items through a briefly cached neighbour
 * handler within a per-phase limit, then clear the network's dirty flag. Identity (importer UUID,
 * friendly id, network id) comes from NBT and is completed by onLoad on the server; processPhase
 * does nothing until importerId is set there. The filter inventory and identity are saved with the
 * block.
 */
package com.example.examplemod.blockentity;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.block.WirelessImporterBlock;
import com.example.examplemod.gui.WirelessImporterMenu;
import com.example.examplemod.inventory.FilterCache;
import com.example.examplemod.inventory.SharedNetworkInventory;
import com.example.examplemod.network.SimpleWirelessNetworkManager;
import com.example.examplemod.util.PerformanceManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public class WirelessImporterBlockEntity extends BlockEntity implements MenuProvider {


    /**
     * Shared by every importer in every dimension, keyed by exporter id; hasConnectedExporters
     * scans all values, and entries stay until unregisterExporter is called.
     */
    private static final ConcurrentHashMap<UUID, WirelessExporterBlockEntity> EXPORTER_REGISTRY = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, Field> CACHED_FIELDS = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, Method> CACHED_METHODS = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Class<?>, IItemHandler> UNWRAPPED_HANDLERS = new ConcurrentHashMap<>();

    /**
     * Null until connectToSharedInventory runs with a non-null networkId; getItemHandler and
     * getSharedInventory return it as is, so callers may see null.
     */
    private SharedNetworkInventory sharedInventory = null;
    /**
     * The network this importer feeds; changed only through connectToNetwork, loaded from NBT, or
     * created fresh in onLoad when absent.
     */
    private UUID networkId = null;
    private UUID importerId = null;
    /**
     * Empty means not yet assigned; onLoad fills it on the server, and getFriendlyId shows a
     * placeholder meanwhile.
     */
    private String friendlyId = "";
    private String customName = "";


    /**
     * The neighbour handler is reused for ADJACENT_CACHE_DURATION milliseconds of wall-clock time,
     * not game ticks, so lookups drop to about one every two seconds while a handler is found.
     */
    private IItemHandler cachedAdjacentHandler = null;
    private BlockEntity cachedAdjacentBlockEntity = null;
    private BlockPos cachedAdjacentPos = null;
    private long lastAdjacentCheck = 0;
    private static final long ADJACENT_CACHE_DURATION = 2000;

    /**
     * Counts only calls that reach the transfer step, so it paces the debug print rather than
     * measuring time.
     */
    private int tickCounter = 0;
    private int processingPhase = 0;
    /**
     * With a single phase, processingPhase stays 0 and every tick runs the whole case 0 work.
     */
    private static final int TOTAL_PHASES = 1;

    private FilterCache filterCache;
    /**
     * Holds the key of the FilterCache entry this block currently owns, so onLoad and setRemoved
     * release exactly that entry.
     */
    private String cacheKey;


    /**
     * The 250 filter slots are the only handler passed to FilterCache, both when rebuilding it and
     * when checking each item.
     */
    private final ItemStackHandler filterInventory = new ItemStackHandler(250);


    private final PerformanceManager performanceManager = PerformanceManager.getInstance();

    public WirelessImporterBlockEntity(BlockPos pos, BlockState blockState) {
        super(ExampleMod.WIRELESS_IMPORTER_BLOCK_ENTITY.get(), pos, blockState);
        // The block position's short string is the key into the shared filter cache until onLoad
        // adds the dimension. setRemoved releases the entry under the key in use.
        this.cacheKey = pos.toShortString();
        this.filterCache = FilterCache.getFilterCache(cacheKey);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // Keys are read only when present, so a tag without them keeps the defaults (null ids,
        // empty names) and onLoad fills the gaps later.
        super.loadAdditional(tag, registries);

        if (tag.contains("importerId")) {
            importerId = tag.getUUID("importerId");
        }
        if (tag.contains("friendlyId")) {
            friendlyId = tag.getString("friendlyId");
        }
        if (tag.contains("customName")) {
            customName = tag.getString("customName");
        }
        if (tag.contains("networkId")) {
            // Connecting here lets the shared inventory exist right after load; importerId was
            // read just above, so the registration uses the saved id when the tag has one.
            networkId = tag.getUUID("networkId");
            connectToSharedInventory();
        }

        if (tag.contains("FilterInventory")) {
            filterInventory.deserializeNBT(registries, tag.getCompound("FilterInventory"));
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);

        // Null ids and an empty custom name are left out, which keeps loadAdditional's contains
        // checks meaningful; friendlyId is always written, even when empty.
        if (importerId != null) {
            tag.putUUID("importerId", importerId);
        }
        tag.putString("friendlyId", friendlyId);
        if (!customName.isEmpty()) {
            tag.putString("customName", customName);
        }
        if (networkId != null) {
            tag.putUUID("networkId", networkId);
        }

        tag.put("FilterInventory", filterInventory.serializeNBT(registries));
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // The level is known only now, so importers at the same position in other dimensions get
        // their own filter cache.
        FilterCache.removeFilterCache(cacheKey);
        // For example, an importer at 10, 64, -5 in the overworld gets the key
        // "minecraft:overworld 10, 64, -5", so a block at the same position in the nether uses a
        // different cache.
        cacheKey = level.dimension().location() + " " + worldPosition.toShortString();
        filterCache = FilterCache.getFilterCache(cacheKey);
        // Identity is only assigned on the server; each new value calls setChanged so it is saved
        // and stays stable on the next load.
        if (!level.isClientSide() && level.getServer() != null) {
            if (importerId == null) {
                importerId = UUID.randomUUID();
                System.out.println("WirelessImporter: Generated new UUID: " + importerId);
                setChanged();
            } else {
                System.out.println("WirelessImporter: Loaded UUID from NBT: " + importerId);
            }

            if (friendlyId.isEmpty()) {
                SimpleWirelessNetworkManager networkManager = SimpleWirelessNetworkManager.get(level.getServer());
                friendlyId = networkManager.getNextImporterFriendlyId();
                setChanged();
            }

            if (networkId == null) {
                networkId = SharedNetworkInventory.createNewNetwork();
                setChanged();
            }

            // Runs even if loadAdditional already connected, so a network created just above or an
            // importerId generated just above is registered too.
            connectToSharedInventory();
            System.out.println("WirelessImporter: Loaded importer " + friendlyId + " (" + importerId + ") on network " + networkId);
        }
    }

    /**
     * Does nothing without a network id; otherwise it fetches or creates the network's inventory
     * and records importerId as a member of that network.
     */
    private void connectToSharedInventory() {
        if (networkId != null) {
            sharedInventory = SharedNetworkInventory.getOrCreateNetworkInventory(networkId);
            SharedNetworkInventory.connectBlockToNetwork(importerId, networkId);
            System.out.println("Connected importer to shared inventory: " + networkId);
        }
    }


    public String getFriendlyId() {
        // Returns the assigned id, or the placeholder while onLoad has not yet assigned one.
        return friendlyId.isEmpty() ? "IMP-???" : friendlyId;
    }

    @Override
    public void setRemoved() {
        // Leaving the network only unregisters this block; dropItems shows that stored items stay
        // in the shared inventory for other members.
        super.setRemoved();
        if (importerId != null) {
            SharedNetworkInventory.disconnectBlock(importerId);
        }
        if (cacheKey != null) {
            FilterCache.removeFilterCache(cacheKey);
        }
        System.out.println("WirelessImporter: Importer " + friendlyId + " removed from network " + networkId);
    }

    /**
     * Static entry point for the block's ticker; the whole tick is skipped when PerformanceManager
     * decides the server should not process this tick.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, WirelessImporterBlockEntity blockEntity) {
        PerformanceManager perfManager = PerformanceManager.getInstance();
        if (perfManager.shouldSkipProcessing(level.getServer())) {
            return;
        }
        blockEntity.processPhase();
    }

    private void processPhase() {
        // Client levels and an unset importerId stop here, so nothing moves before onLoad has run
        // on the server.
        if (level == null || level.isClientSide() || level.getServer() == null || importerId == null) {
            return;
        }

        // Reconnects lazily when a network id is known but the inventory reference is missing, for
        // example after connectToNetwork changed networks.
        if (sharedInventory == null && networkId != null) {
            connectToSharedInventory();
        }

        if (sharedInventory == null) {
            return;
        }

        switch (processingPhase) {
            case 0 -> {
                updateFilterCache();
                pullFromAdjacentInventories();
                optimizeSharedInventory();
            }

        }

        // The phase wraps with modulo; with TOTAL_PHASES at 1 the result is always 0.
        processingPhase = (processingPhase + 1) % TOTAL_PHASES;
    }




    /**
     * Rebuilds the cache from the filter inventory only when FilterCache reports it invalid, so
     * unchanged filters cost just the validity check each tick.
     */
    private void updateFilterCache() {
        if (filterCache == null || !filterCache.isCacheValid()) {
            IItemHandler[] filterHandlers = collectFilterHandlers();
            if (filterCache != null) {
                filterCache.forceUpdate(filterHandlers);
            }
        }
    }

    /**
     * Only resets the dirty flag; no reordering or merging of the shared inventory happens here.
     */
    private void optimizeSharedInventory() {
        if (sharedInventory != null && sharedInventory.isDirty()) {
            sharedInventory.clearDirty();
        }
    }

    private void pullFromAdjacentInventories() {
        if (sharedInventory == null) {
            return;
        }

        // Without an exporter on the same network the importer stops pulling, so items are not
        // collected into a network nobody empties.
        if (!hasConnectedExporters()) {
            return;
        }


        // The limit depends on current server load as judged by PerformanceManager and is the item
        // budget for this whole call, shared across all source slots.
        int transferLimit = performanceManager.getProcessingLimitPerPhase(level.getServer(), TOTAL_PHASES);



        // Prints on the 1st, 101st, 201st and later calls that reach here, because the counter is
        // read before it is incremented.
        if (tickCounter++ % 100 == 0) {
            System.out.println("IMPORTER DEBUG: Transfer Limit = " + transferLimit + 
                             " | TPS = " + performanceManager.getCurrentTPS() +
                             " | Performance Level = " + performanceManager.getPerformanceStats());
        }

        IItemHandler extractHandler = getCachedAdjacentHandler();


        if (extractHandler != null) {

            transferItemsOptimizedBatch(extractHandler, sharedInventory, transferLimit);
        }
    }


    /**
     * Walks source slots in order, giving each allowed slot whatever budget is left; with a limit
     * of 100 and slots holding 64 and 50 items, slot 0 moves 64 and slot 1 moves at most 36. The
     * block is marked changed and the total recorded only when something moved.
     */
    private void transferItemsOptimizedBatch(IItemHandler from, IItemHandler to, int transferLimit) {
        int totalTransferred = 0;

        // The loop also ends as soon as the budget is used up, so later slots wait for a following
        // tick.
        for (int slot = 0; slot < from.getSlots() && totalTransferred < transferLimit; slot++) {
            ItemStack stack = from.getStackInSlot(slot);

            if (!stack.isEmpty() && isItemAllowedOptimized(stack)) {

                int remainingToTransfer = transferLimit - totalTransferred;
                int slotTransferred = performMultipleExtractions(from, to, slot, remainingToTransfer);

                totalTransferred += slotTransferred;
            }
        }

        if (totalTransferred > 0) {
            performanceManager.recordTransferOperation(totalTransferred);
            setChanged();
        }
    }


    /**
     * Moves items from one slot in rounds of at most 64 until desiredAmount is reached, the slot
     * empties, extraction yields nothing, or the target accepts nothing. Returns the count
     * actually moved.
     */
    private int performMultipleExtractions(IItemHandler from, IItemHandler to, int slot, int desiredAmount) {
        int totalTransferred = 0;
        int iterations = 0;
        // Caps rounds as a safety bound: desiredAmount 200 gives 200 / 64 + 10 = 13 rounds, and
        // very large budgets stop at 1000.
        int maxIterations = Math.min((desiredAmount / 64) + 10, 1000);

        while (totalTransferred < desiredAmount && iterations < maxIterations) {
            ItemStack currentStack = from.getStackInSlot(slot);
            if (currentStack.isEmpty()) break;


            int remainingNeeded = desiredAmount - totalTransferred;
            int toExtractThisRound = Math.min(remainingNeeded, 64);


            // Each round simulates extracting at most 64 items, so the source gives up only what
            // the target accepts below.
            ItemStack extracted = from.extractItem(slot, toExtractThisRound, true);
            if (extracted.isEmpty()) break;


            // The insertion is real, not simulated, and happens before the real extraction below,
            // so the target's acceptance decides how much leaves the source.
            ItemStack remaining = insertToMultipleSlots(to, extracted);


            // Take from the source only what the target accepted
            if (remaining.getCount() < extracted.getCount()) {
                from.extractItem(slot, extracted.getCount() - remaining.getCount(), false);
            }

            int netTransferred = extracted.getCount() - remaining.getCount();
            totalTransferred += netTransferred;
            iterations++;


            // A round where the target took nothing means it is full for this item, so further
            // rounds would loop without progress.
            if (netTransferred == 0) break;
        }

        return totalTransferred;
    }



    /**
     * Works on a copy, so the simulated stack passed in is left unchanged. The returned stack is
     * what no slot accepted; it is empty when everything fit.
     */
    private ItemStack insertToMultipleSlots(IItemHandler handler, ItemStack stack) {
        ItemStack remaining = stack.copy();


        // First merge into matching stacks, then fill empty slots
        for (int slot = 0; slot < handler.getSlots() && !remaining.isEmpty(); slot++) {
            ItemStack existing = handler.getStackInSlot(slot);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(remaining, existing)) {
                remaining = handler.insertItem(slot, remaining, false);
            }
        }


        // Empty slots are filled only after all matching stacks had their chance, so partial
        // stacks are topped up before new slots are used.
        for (int slot = 0; slot < handler.getSlots() && !remaining.isEmpty(); slot++) {
            ItemStack existing = handler.getStackInSlot(slot);
            if (existing.isEmpty()) {
                remaining = handler.insertItem(slot, remaining, false);
            }
        }

        return remaining;
    }



    private int findBestTargetSlot(IItemHandler handler, ItemStack stack) {

        for (int slot = 0; slot < handler.getSlots(); slot++) {
            ItemStack existing = handler.getStackInSlot(slot);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(stack, existing)) {
                ItemStack remaining = handler.insertItem(slot, copyStackWithSize(stack, 1), true);
                if (remaining.isEmpty()) {
                    return slot;
                }
            }
        }


        for (int slot = 0; slot < handler.getSlots(); slot++) {
            ItemStack existing = handler.getStackInSlot(slot);
            if (existing.isEmpty()) {
                return slot;
            }
        }

        return -1;
    }










    private IItemHandler tryBypassWrapper(IItemHandler handler) {
        if (handler == null) {
            return null;
        }

        System.out.println("=== INVESTIGANDO BYPASS DE WRAPPER ===");
        System.out.println("Handler atual: " + handler.getClass().getSimpleName());

        if (handler.getClass().getSimpleName().contains("CachedFailed") ||
            handler.getClass().getSimpleName().contains("Limited") ||
            handler.getClass().getSimpleName().contains("Wrapper")) {
            System.out.println("→ DETECTADO WRAPPER LIMITANTE: " + handler.getClass().getSimpleName());


            IItemHandler realHandler = unwrapHandler(handler);

            if (realHandler != null && realHandler != handler) {
                System.out.println("→ BYPASS REALIZADO! Handler real: " + realHandler.getClass().getSimpleName());


                if (realHandler.getSlots() > 0) {
                    ItemStack testStack = realHandler.getStackInSlot(0);
                    if (!testStack.isEmpty() && testStack.getCount() > 64) {
                        ItemStack testExtract = realHandler.extractItem(0, 1000, true);
                        System.out.println("→ TESTE DE BYPASS: consegue extrair " + testExtract.getCount() + " de 1000");

                        if (testExtract.getCount() > 64) {
                            System.out.println("→ BYPASS CONFIRMADO! Usando handler real.");
                            System.out.println("=== FIM BYPASS ===");
                            return realHandler;
                        }
                    }
                }
            }

            System.out.println("→ BYPASS FALHOU - usando handler original");
        } else {
            System.out.println("→ Handler não é wrapper conhecido");
        }

        System.out.println("=== FIM BYPASS ===");
        return handler;
    }


    // Looks for the inner handler of a wrapper via reflection; the result is cached per wrapper class
    private IItemHandler unwrapHandler(IItemHandler handler) {
        Class<?> handlerClass = handler.getClass();
        
        IItemHandler cachedResult = UNWRAPPED_HANDLERS.get(handlerClass);
        if (cachedResult != null) {
            return cachedResult;
        }

        try {

            if (handlerClass.getSimpleName().equals("CachedFailedInsertInventoryHandler")) {
                System.out.println("→ BYPASS ESPECÍFICO para CachedFailedInsertInventoryHandler");


                try {
                    String fieldKey = handlerClass.getName() + ".wrappedHandlerGetter";
                    Field field = CACHED_FIELDS.computeIfAbsent(fieldKey, k -> {
                        try {
                            Field f = handlerClass.getDeclaredField("wrappedHandlerGetter");
                            f.setAccessible(true);
                            return f;
                        } catch (Exception e1) {
                            return null;
                        }
                    });
                    
                    if (field != null) {
                        Object supplierObj = field.get(handler);
                        if (supplierObj instanceof Supplier<?> supplier) {
                            Object realHandler = supplier.get();
                            if (realHandler instanceof IItemHandler result) {
                                System.out.println("→ BYPASS REALIZADO! Handler real obtido via wrappedHandlerGetter: " + 
                                                 realHandler.getClass().getSimpleName());
                                UNWRAPPED_HANDLERS.put(handlerClass, result);
                                return result;
                            }
                        }
                    }
                } catch (Exception e) {
                    System.out.println("→ Falha no bypass específico: " + e.getMessage());
                }
            }


            String[] possibleFieldNames = {"handler", "itemHandler", "wrappedHandler", "delegate", "target", "original", "wrapped", "inner", "inventory"};

            for (String fieldName : possibleFieldNames) {
                try {
                    String fieldKey = handlerClass.getName() + "." + fieldName;
                    Field field = CACHED_FIELDS.computeIfAbsent(fieldKey, k -> {
                        try {
                            Field f = handlerClass.getDeclaredField(fieldName);
                            f.setAccessible(true);
                            return f;
                        } catch (Exception e1) {
                            return null;
                        }
                    });
                    
                    if (field != null) {
                        Object value = field.get(handler);
                        if (value instanceof IItemHandler result) {
                            System.out.println("→ Encontrado campo '" + fieldName + "': " + value.getClass().getSimpleName());
                            UNWRAPPED_HANDLERS.put(handlerClass, result);
                            return result;
                        }
                    }
                } catch (Exception e) {
                }
            }


            String[] possibleMethodNames = {"getHandler", "getItemHandler", "getWrapped", "getDelegate", "getTarget", "getOriginal", "getInventory"};

            for (String methodName : possibleMethodNames) {
                try {
                    String methodKey = handlerClass.getName() + "." + methodName;
                    Method method = CACHED_METHODS.computeIfAbsent(methodKey, k -> {
                        try {
                            Method m = handlerClass.getDeclaredMethod(methodName);
                            m.setAccessible(true);
                            return m;
                        } catch (Exception e1) {
                            return null;
                        }
                    });
                    
                    if (method != null) {
                        Object value = method.invoke(handler);
                        if (value instanceof IItemHandler result) {
                            System.out.println("→ Encontrado método '" + methodName + "': " + value.getClass().getSimpleName());
                            UNWRAPPED_HANDLERS.put(handlerClass, result);
                            return result;
                        }
                    }
                } catch (Exception e) {
                }
            }

        } catch (Exception e) {
            System.out.println("→ Erro na reflection: " + e.getMessage());
        }

        UNWRAPPED_HANDLERS.put(handlerClass, handler);
        return handler;
    }



    /**
     * Finds the item handler of the block behind the importer and caches it together with its
     * position and lookup time. Returns null when there is no block entity there or it exposes no
     * item handler.
     */
    private IItemHandler getCachedAdjacentHandler() {
        long currentTime = System.currentTimeMillis();


        // Items are pulled from the block behind the importer's facing
        BlockState blockState = level.getBlockState(worldPosition);
        // For example, an importer facing north pulls from the block to its south and asks that
        // block for its handler on its north face, the face touching the importer.
        Direction facing = blockState.getValue(WirelessImporterBlock.FACING);
        Direction extractDirection = facing.getOpposite();
        BlockPos extractPos = worldPosition.relative(extractDirection);


        // The cache is reused only within two seconds, at the same position, and when a handler
        // was found; a null result is looked up again on every call, and rotating the importer
        // changes extractPos and forces a fresh lookup.
        boolean cacheValid = (currentTime - lastAdjacentCheck) < ADJACENT_CACHE_DURATION &&
                           extractPos.equals(cachedAdjacentPos) &&
                           cachedAdjacentHandler != null;

        if (cacheValid) {
            return cachedAdjacentHandler;
        }


        cachedAdjacentPos = extractPos;
        cachedAdjacentBlockEntity = level.getBlockEntity(extractPos);
        lastAdjacentCheck = currentTime;

        if (cachedAdjacentBlockEntity != null) {
            // Only the item handler capability for the touching face is requested; the block
            // entity is passed along with the position to the level's capability lookup.
            cachedAdjacentHandler = level.getCapability(Capabilities.ItemHandler.BLOCK, extractPos, null, cachedAdjacentBlockEntity, extractDirection.getOpposite());
        } else {
            cachedAdjacentHandler = null;
        }

        return cachedAdjacentHandler;
    }





    /**
     * Builds the filter handler array on each call and lets FilterCache decide; empty stacks are
     * rejected before any filter work.
     */
    private boolean isItemAllowedOptimized(ItemStack stack) {
        if (stack.isEmpty()) return false;


        IItemHandler[] filterHandlers = collectFilterHandlers();

        return filterCache.isItemAllowed(stack, filterHandlers);
    }

    private IItemHandler[] collectFilterHandlers() {
        List<IItemHandler> handlers = new ArrayList<>();

        if (filterInventory != null) {
            handlers.add(filterInventory);
        }

        return handlers.toArray(new IItemHandler[0]);
    }





    private void processInternalBuffer() {


        if (sharedInventory != null && sharedInventory.isDirty()) {
            System.out.println("Network inventory stats: " + sharedInventory.getNetworkStats());
        }
    }

    private ItemStack copyStackWithSize(ItemStack stack, int size) {
        if (size <= 0) return ItemStack.EMPTY;
        ItemStack copy = stack.copy();
        copy.setCount(size);
        return copy;
    }


    /**
     * Exposes the whole network's shared inventory, so anything using this handler reads and
     * writes items shared by every block on the network; it is null until connected.
     */
    public IItemHandler getItemHandler() {
        return sharedInventory;
    }

    public SharedNetworkInventory getSharedInventory() {
        return sharedInventory;
    }

    /**
     * Switching to the current network does nothing. Otherwise the block leaves its old network
     * first, then joins the new one, and the change is saved.
     */
    public void connectToNetwork(UUID targetNetworkId) {
        if (!targetNetworkId.equals(networkId)) {
            if (importerId != null && networkId != null) {
                SharedNetworkInventory.disconnectBlock(importerId);
            }
            networkId = targetNetworkId;
            connectToSharedInventory();
            setChanged();
            System.out.println("Importer " + friendlyId + " switched to network " + networkId);
        }
    }

    /**
     * Creates a fresh network and moves this importer onto it through connectToNetwork, so the old
     * network membership is dropped.
     */
    public UUID createIndependentNetwork() {
        UUID newNetworkId = SharedNetworkInventory.createNewNetwork();
        connectToNetwork(newNetworkId);
        return newNetworkId;
    }

    public UUID getNetworkId() {
        return networkId;
    }

    public UUID getImporterId() {
        return importerId;
    }

    public void setCustomName(String name) {
        this.customName = name;
        setChanged();
    }

    /**
     * Without a custom name the block's translation key is used; a custom name is shown literally,
     * untranslated.
     */
    public Component getDisplayName() {
        return customName.isEmpty() ?
                Component.translatable("block.wirelessio.wireless_importer") :
                Component.literal(customName);
    }



    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // The menu receives this block entity, giving it access to the filter inventory and
        // network data.
        return new WirelessImporterMenu(containerId, playerInventory, this);
    }


    public ItemStackHandler getFilterInventory() {
        return filterInventory;
    }

    /**
     * Nothing is dropped: items live in the network inventory, which other blocks on the network
     * can still reach.
     */
    public void dropItems(Level level, BlockPos pos) {
        if (sharedInventory != null) {
            System.out.println("Importer removed - items remain in shared network inventory");
        }
    }


    public String getPerformanceStats() {
        StringBuilder stats = new StringBuilder();
        stats.append("Importer ").append(friendlyId).append(":\n");
        // Shows only the first 8 characters of the network UUID, enough to tell networks apart in
        // the stats text.
        stats.append("- Network: ").append(networkId != null ? networkId.toString().substring(0, 8) : "None").append("\n");
        stats.append("- Phase: ").append(processingPhase).append("/").append(TOTAL_PHASES).append("\n");

        if (filterCache != null) {
            stats.append("- Filter Cache: ").append(filterCache.getCacheStats()).append("\n");
        }

        if (sharedInventory != null) {
            stats.append("- ").append(sharedInventory.getNetworkStats()).append("\n");
        }
        

        stats.append("- ").append(performanceManager.getPerformanceStats());

        return stats.toString();
    }



    /**
     * Linear scan over every registered exporter; it returns as soon as one reports this
     * importer's network id, and returns false when no network is set.
     */
    private boolean hasConnectedExporters() {
        if (networkId == null) {
            return false;
        }
        
        for (WirelessExporterBlockEntity exporter : EXPORTER_REGISTRY.values()) {
            if (exporter != null && networkId.equals(exporter.getNetworkId())) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Exporters add themselves under their id; a second registration with the same id replaces the
     * earlier entry.
     */
    public static void registerExporter(UUID exporterId, WirelessExporterBlockEntity exporter) {
        EXPORTER_REGISTRY.put(exporterId, exporter);
    }
    
    public static void unregisterExporter(UUID exporterId) {
        EXPORTER_REGISTRY.remove(exporterId);
    }
}
