package com.example.examplemod.inventory;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Cache de filtros para otimizar a verificação de itens permitidos
 */
public class FilterCache {
    // Cache global de filtros por posição
    private static final ConcurrentHashMap<String, FilterCache> FILTER_CACHES = new ConcurrentHashMap<>();
    
    // Cache local para este filtro
    private final Set<Item> allowedItems = new HashSet<>();
    /**
     * Filled only while filters are active; isItemAllowed never reads this set, so it affects only
     * the count in getCacheStats.
     */
    private final Set<Item> deniedItems = new HashSet<>();
    private long lastUpdateTime = 0;
    private boolean hasAnyFilter = false;
    private int lastFilterHash = 0;
    
    // Duração do cache em milissegundos (5 segundos)
    private static final long CACHE_DURATION_MS = 5000;
    
    /**
     * Obtém ou cria um cache de filtro para uma posição específica
     */
    public static FilterCache getFilterCache(String blockPositionKey) {
        // computeIfAbsent makes concurrent callers with the same key share one instance, but the
        // instance's own sets and fields are not synchronized.
        return FILTER_CACHES.computeIfAbsent(blockPositionKey, k -> new FilterCache());
    }
    
    /**
     * Remove um cache de filtro quando não for mais necessário
     */
    public static void removeFilterCache(String blockPositionKey) {
        FILTER_CACHES.remove(blockPositionKey);
    }
    
    /**
     * Verifica se um item é permitido pelos filtros
     * Otimizado para performance com cache
     */
    public boolean isItemAllowed(ItemStack itemStack, IItemHandler[] filterHandlers) {
        // An empty stack is rejected even when no filter is set, so the allow-all rule below never
        // applies to it.
        if (itemStack.isEmpty()) {
            return false;
        }
        
        Item item = itemStack.getItem();
        long currentTime = System.currentTimeMillis();
        
        // Hash dos filtros para detectar mudanças
        int currentFilterHash = calculateFilterHash(filterHandlers);
        
        // Verifica se precisa atualizar o cache
        boolean needsUpdate = currentFilterHash != lastFilterHash || 
                             (currentTime - lastUpdateTime) > CACHE_DURATION_MS;
        
        // Rebuilds when the slot contents change or after 5000 ms. A change whose order-sensitive
        // hash happens to match the old value waits for the timeout.
        if (needsUpdate) {
            updateCache(filterHandlers);
            lastFilterHash = currentFilterHash;
            lastUpdateTime = currentTime;
        }
        
        // Se não há filtros, permite tudo
        if (!hasAnyFilter) {
            // With no non-empty filter slot in any handler, every non-empty stack passes.
            return true;
        }
        
        // Fast-path: verifica cache de itens permitidos primeiro
        if (allowedItems.contains(item)) {
            return true;
        }
        
        // Any item not present in a filter slot is rejected; the count in the filter slot plays no
        // part here.
        return false;
    }
    
    /**
     * Atualiza o cache com base nos filtros atuais
     */
    private void updateCache(IItemHandler[] filterHandlers) {
        // Both sets are rebuilt from scratch, so items from an older filter setup never survive a
        // rebuild.
        allowedItems.clear();
        deniedItems.clear();
        hasAnyFilter = false;
        
        // Verifica se há algum filtro não vazio
        for (IItemHandler filterHandler : filterHandlers) {
            if (filterHandler != null) {
                for (int slot = 0; slot < filterHandler.getSlots(); slot++) {
                    ItemStack filterStack = filterHandler.getStackInSlot(slot);
                    if (!filterStack.isEmpty()) {
                        hasAnyFilter = true;
                        break;
                    }
                }
                // Leaves the outer loop at the first non-empty slot; this pass only decides
                // whether any filter exists.
                if (hasAnyFilter) break;
            }
        }
        
        // Se não há filtros, não precisa fazer mais nada
        if (!hasAnyFilter) {
            // The timestamp is refreshed here as well, so an empty filter setup also counts as
            // fresh for 5000 ms.
            lastUpdateTime = System.currentTimeMillis();
            return;
        }
        
        // Constrói o cache de itens permitidos
        for (IItemHandler filterHandler : filterHandlers) {
            if (filterHandler != null) {
                for (int slot = 0; slot < filterHandler.getSlots(); slot++) {
                    ItemStack filterStack = filterHandler.getStackInSlot(slot);
                    if (!filterStack.isEmpty()) {
                        // Duplicates across slots or handlers collapse in the set; one slot per
                        // item type is enough.
                        allowedItems.add(filterStack.getItem());
                    }
                }
            }
        }
        
        lastUpdateTime = System.currentTimeMillis();
        
        // Log de debug
        if (allowedItems.size() > 0) {
            System.out.println("Filter cache updated: " + allowedItems.size() + " allowed items");
        }
    }
    
    /**
     * Calcula um hash dos filtros para detectar mudanças
     */
    private int calculateFilterHash(IItemHandler[] filterHandlers) {
        int hash = 0;
        
        for (IItemHandler filterHandler : filterHandlers) {
            if (filterHandler != null) {
                for (int slot = 0; slot < filterHandler.getSlots(); slot++) {
                    ItemStack filterStack = filterHandler.getStackInSlot(slot);
                    if (!filterStack.isEmpty()) {
                        // Combina item type e quantidade para o hash
                        hash = hash * 31 + filterStack.getItem().hashCode();
                        hash = hash * 31 + filterStack.getCount();
                    }
                }
            }
        }
        
        return hash;
    }
    
    /**
     * Força uma atualização do cache (usar quando filtros mudam)
     */
    public void forceUpdate(IItemHandler[] filterHandlers) {
        // updateCache sets the timestamp again anyway. lastFilterHash is left unchanged, so the
        // next isItemAllowed may rebuild once more.
        lastUpdateTime = 0; // Força atualização
        updateCache(filterHandlers);
    }
    
    /**
     * Verifica se o cache ainda é válido
     */
    public boolean isCacheValid() {
        // Only measures age; it does not notice filter changes that happened since the last
        // rebuild.
        return (System.currentTimeMillis() - lastUpdateTime) < CACHE_DURATION_MS;
    }
    
    /**
     * Pré-carrega o cache com os filtros atuais
     */
    public void preloadCommonItems(IItemHandler[] filterHandlers) {
        updateCache(filterHandlers);
    }
    
    /**
     * Obtém estatísticas do cache (para debug)
     */
    public String getCacheStats() {
        return String.format("Cache: %d allowed, %d denied, valid: %s, hasFilters: %s",
            allowedItems.size(), deniedItems.size(), isCacheValid(), hasAnyFilter);
    }
    
    /**
     * Limpeza de caches antigos
     */
    public static void cleanupOldCaches() {
        long currentTime = System.currentTimeMillis();
        FILTER_CACHES.entrySet().removeIf(entry -> {
            FilterCache cache = entry.getValue();
            // Evicted after 50000 ms (10 × 5000) without a rebuild, even if the position is still
            // in use; the next getFilterCache call then creates a fresh, empty cache.
            boolean isOld = (currentTime - cache.lastUpdateTime) > (CACHE_DURATION_MS * 10);
            if (isOld) {
                System.out.println("Cleaned up old filter cache: " + entry.getKey());
            }
            return isOld;
        });
    }
    
    /**
     * Adiciona um item ao cache de negados
     */
    public void addToDeniedCache(Item item) {
        // Ignored while no filter is active; the set is cleared again at the next rebuild.
        if (hasAnyFilter) { // Só negar se há filtros ativos
            deniedItems.add(item);
        }
    }
    
    /**
     * Obtém o número de itens permitidos no cache
     */
    public int getAllowedItemsCount() {
        return allowedItems.size();
    }
    
    /**
     * Verifica se há filtros ativos
     */
    public boolean hasFilters() {
        return hasAnyFilter;
    }
}
