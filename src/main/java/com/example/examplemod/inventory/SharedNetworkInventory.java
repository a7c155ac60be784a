package com.example.examplemod.inventory;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Sistema de inventário compartilhado para múltiplos Importers conectados ao mesmo Exporter
 * Permite que todos os Importers de uma rede acessem o mesmo pool de itens
 */
public class SharedNetworkInventory extends ItemStackHandler {
    
    // Mapeamento de Network UUID para inventário compartilhado
    private static final ConcurrentHashMap<UUID, SharedNetworkInventory> NETWORK_INVENTORIES = new ConcurrentHashMap<>();
    
    // Mapeamento de UUID do bloco para Network UUID
    private static final ConcurrentHashMap<UUID, UUID> BLOCK_TO_NETWORK_MAPPING = new ConcurrentHashMap<>();
    
    /**
     * Keys this inventory in the static map and is written into its NBT; deserializeNetwork does
     * not overwrite it.
     */
    private final UUID networkId;
    private volatile boolean isDirty = false;
    /**
     * Despite the name, holds the time of the last change, set by markDirty.
     */
    private long lastSyncTime = 0;
    
    public SharedNetworkInventory(UUID networkId, int slots) {
        super(slots);
        this.networkId = networkId;
    }
    
    /**
     * Obtém ou cria um inventário compartilhado para uma rede específica
     */
    public static SharedNetworkInventory getOrCreateNetworkInventory(UUID networkId) {
        // Each network gets one shared handler with 10000 slots; networks are created lazily on
        // first lookup.
        return NETWORK_INVENTORIES.computeIfAbsent(networkId, id -> 
            new SharedNetworkInventory(id, 10000) // Slots suficientes para múltiplos importers
        );
    }
    
    /**
     * Conecta um bloco a uma rede
     */
    public static void connectBlockToNetwork(UUID blockId, UUID networkId) {
        BLOCK_TO_NETWORK_MAPPING.put(blockId, networkId);
        System.out.println("Block " + blockId + " connected to network " + networkId);
    }
    
    /**
     * Desconecta um bloco de qualquer rede
     */
    public static void disconnectBlock(UUID blockId) {
        UUID networkId = BLOCK_TO_NETWORK_MAPPING.remove(blockId);
        if (networkId != null) {
            System.out.println("Block " + blockId + " disconnected from network " + networkId);
            
            // Verifica se a rede ainda tem outros blocos
            boolean hasOtherBlocks = BLOCK_TO_NETWORK_MAPPING.containsValue(networkId);
            // containsValue scans the whole mapping, so this check is linear in the number of
            // connected blocks.
            if (!hasOtherBlocks) {
                // Remove o inventário da rede se não há mais blocos conectados
                NETWORK_INVENTORIES.remove(networkId);
                System.out.println("Network " + networkId + " removed (no more connected blocks)");
            }
        }
    }
    
    /**
     * Obtém o inventário compartilhado para um bloco específico
     */
    public static SharedNetworkInventory getNetworkInventoryForBlock(UUID blockId) {
        UUID networkId = BLOCK_TO_NETWORK_MAPPING.get(blockId);
        if (networkId != null) {
            // Can still return null when the block is mapped but the inventory was already removed
            // or not yet created.
            return NETWORK_INVENTORIES.get(networkId);
        }
        return null;
    }
    
    /**
     * Obtém todos os blocos conectados a uma rede
     */
    public static Set<UUID> getBlocksInNetwork(UUID networkId) {
        // Linear scan that returns a new set; later changes to the mapping are not reflected in
        // it.
        return BLOCK_TO_NETWORK_MAPPING.entrySet().stream()
            .filter(entry -> entry.getValue().equals(networkId))
            .map(Map.Entry::getKey)
            .collect(Collectors.toSet());
    }
    
    /**
     * Cria uma nova rede vazia
     */
    public static UUID createNewNetwork() {
        UUID networkId = UUID.randomUUID();
        // Garante que o inventário da rede seja criado
        getOrCreateNetworkInventory(networkId);
        System.out.println("Created new network: " + networkId);
        return networkId;
    }
    
    /**
     * Método para inserção com controle de dirty state
     */
    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        ItemStack result = super.insertItem(slot, stack, simulate);
        // Any returned stack that is not the same object as the input counts as a change, so a
        // rejected insert that returns a copy may still mark the inventory dirty.
        if (!simulate && !result.equals(stack)) {
            markDirty();
        }
        return result;
    }
    
    /**
     * Método para extração com controle de dirty state  
     */
    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack result = super.extractItem(slot, amount, simulate);
        if (!simulate && !result.isEmpty()) {
            markDirty();
        }
        return result;
    }
    
    /**
     * Override para controlar mudanças de conteúdo
     */
    @Override
    protected void onContentsChanged(int slot) {
        super.onContentsChanged(slot);
        markDirty();
    }
    
    private void markDirty() {
        isDirty = true;
        lastSyncTime = System.currentTimeMillis();
    }
    
    /**
     * Verifica se o inventário precisa ser salvo
     */
    public boolean isDirty() {
        return isDirty;
    }
    
    /**
     * Marca o inventário como sincronizado
     */
    public void clearDirty() {
        isDirty = false;
    }
    
    /**
     * Obtém o ID da rede
     */
    public UUID getNetworkId() {
        return networkId;
    }
    
    /**
     * Obtém o tempo da última sincronização
     */
    public long getLastSyncTime() {
        return lastSyncTime;
    }
    
    /**
     * Serialização para NBT específica da rede
     */
    public CompoundTag serializeNetwork(HolderLookup.Provider provider) {
        CompoundTag nbt = super.serializeNBT(provider);
        nbt.putUUID("networkId", networkId);
        nbt.putLong("lastSyncTime", lastSyncTime);
        return nbt;
    }
    
    /**
     * Desserialização do NBT específica da rede
     */
    public void deserializeNetwork(HolderLookup.Provider provider, CompoundTag nbt) {
        super.deserializeNBT(provider, nbt);
        // Missing keys keep the current value, so older NBT without the field still loads.
        if (nbt.contains("lastSyncTime")) {
            lastSyncTime = nbt.getLong("lastSyncTime");
        }
    }
    
    /**
     * Debug info sobre o estado da rede
     */
    public String getNetworkStats() {
        int totalItems = 0;
        int usedSlots = 0;
        
        for (int i = 0; i < getSlots(); i++) {
            ItemStack stack = getStackInSlot(i);
            if (!stack.isEmpty()) {
                totalItems += stack.getCount();
                usedSlots++;
            }
        }
        
        return String.format("Network %s: %d items in %d/%d slots", 
            networkId.toString().substring(0, 8), totalItems, usedSlots, getSlots());
    }
    
    /**
     * Limpeza de redes órfãs
     */
    public static void cleanupOrphanedNetworks() {
        // Removes every network that has no mapped block, including ones created ahead of any
        // connection.
        NETWORK_INVENTORIES.entrySet().removeIf(entry -> {
            UUID networkId = entry.getKey();
            boolean hasConnectedBlocks = BLOCK_TO_NETWORK_MAPPING.containsValue(networkId);
            if (!hasConnectedBlocks) {
                System.out.println("Cleaned up orphaned network: " + networkId);
                return true;
            }
            return false;
        });
    }
}
