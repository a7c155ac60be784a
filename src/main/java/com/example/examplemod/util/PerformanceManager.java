package com.example.examplemod.util;

import net.minecraft.server.MinecraftServer;

/**
 * Gerenciador de performance que adapta automaticamente os limites de transferência
 * com base no TPS estimado do servidor.
 */
public class PerformanceManager {
    private static PerformanceManager instance;
    
    // Limites de TPS para diferentes níveis de performance
    private static final double TPS_EXCELLENT = 19.0;
    private static final double TPS_GOOD = 17.0;
    private static final double TPS_POOR = 15.0;
    private static final double TPS_CRITICAL = 12.0;
    
    // Limites de transferência por nível de performance
    private static final int TRANSFER_LIMIT_EXCELLENT = 50000;  // 50k itens
    private static final int TRANSFER_LIMIT_GOOD = 30000;       // 30k itens  
    private static final int TRANSFER_LIMIT_POOR = 20000;       // 20k itens
    private static final int TRANSFER_LIMIT_CRITICAL = 10000;   // 10k itens
    private static final int TRANSFER_LIMIT_EMERGENCY = 5000;   // 5k itens
    
    // Cache de TPS para evitar verificações constantes
    private double cachedTPS = 20.0;
    private long lastTPSCheck = 0;
    private static final long TPS_CHECK_INTERVAL = 3000; // 3 segundos
    
    // Estado atual de performance
    private int currentTransferLimit = TRANSFER_LIMIT_EXCELLENT;
    private String currentPerformanceLevel = "EXCELLENT";
    
    // Estatísticas de transferência
    private long totalItemsTransferredLastSecond = 0;
    private long transferOperationsLastSecond = 0;
    
    private PerformanceManager() {}
    
    /**
     * Lazy creation has no synchronization, so first access is assumed to happen on one thread.
     */
    public static PerformanceManager getInstance() {
        if (instance == null) {
            instance = new PerformanceManager();
        }
        return instance;
    }
    
    /**
     * Obtém o limite atual de transferência baseado no TPS
     */
    public int getCurrentTransferLimit(MinecraftServer server) {
        // The level is recomputed from the cache on every call, so the stats string only reflects
        // a new TPS after this method runs.
        updateTPSCache(server);
        
        // Determina o nível de performance e limite apropriado
        if (cachedTPS >= TPS_EXCELLENT) {
            currentTransferLimit = TRANSFER_LIMIT_EXCELLENT;
            currentPerformanceLevel = "EXCELLENT";
        } else if (cachedTPS >= TPS_GOOD) {
            currentTransferLimit = TRANSFER_LIMIT_GOOD;
            currentPerformanceLevel = "GOOD";
        } else if (cachedTPS >= TPS_POOR) {
            currentTransferLimit = TRANSFER_LIMIT_POOR;
            currentPerformanceLevel = "POOR";
        } else if (cachedTPS >= TPS_CRITICAL) {
            currentTransferLimit = TRANSFER_LIMIT_CRITICAL;
            currentPerformanceLevel = "CRITICAL";
        } else {
            currentTransferLimit = TRANSFER_LIMIT_EMERGENCY;
            currentPerformanceLevel = "EMERGENCY";
        }
        
        return currentTransferLimit;
    }
    
    /**
     * Atualiza o cache de TPS
     */
    private void updateTPSCache(MinecraftServer server) {
        long currentTime = System.currentTimeMillis();
        // The check reuses the cached TPS for up to 3 seconds, so callers within that window see
        // the same level even if the player count changes.
        if (currentTime - lastTPSCheck > TPS_CHECK_INTERVAL) {
            if (server != null) {
                try {
                    // Estima o TPS a partir do número de jogadores
                    int playerCount = server.getPlayerCount();
                    if (playerCount > 100) {
                        cachedTPS = TPS_GOOD;
                    } else {
                        cachedTPS = 20.0;
                    }
                } catch (Exception e) {
                    // Fallback para valor padrão
                    cachedTPS = 20.0;
                }
            } else {
                // Fallback para valor padrão sem servidor
                cachedTPS = 20.0;
            }
            // The timestamp advances on every path, including failures, so a failing server call
            // is retried no more than once per interval.
            lastTPSCheck = currentTime;
        }
    }
    
    /**
     * Obtém o limite por fase para dividir o processamento
     */
    public int getProcessingLimitPerPhase(MinecraftServer server, int totalPhases) {
        int totalLimit = getCurrentTransferLimit(server);
        // Divide o limite total entre as fases, mas mantém um mínimo
        return Math.max(1000, totalLimit / totalPhases);
    }
    
    /**
     * Verifica se deve pular o processamento para economizar performance
     */
    public boolean shouldSkipProcessing(MinecraftServer server) {
        updateTPSCache(server);
        // Se TPS está muito baixo, pode pular algumas transferências
        return cachedTPS < 8.0 && Math.random() < 0.3;
    }
    
    /**
     * Registra uma operação de transferência para estatísticas
     */
    public void recordTransferOperation(int itemsTransferred) {
        // The counters keep growing until resetStatistics is called. The per-second labels hold
        // only if that reset runs every second.
        totalItemsTransferredLastSecond += itemsTransferred;
        transferOperationsLastSecond++;
    }
    
    /**
     * Reseta estatísticas
     */
    public void resetStatistics() {
        totalItemsTransferredLastSecond = 0;
        transferOperationsLastSecond = 0;
    }
    
    /**
     * Obtém informações de performance
     */
    public String getPerformanceStats() {
        return String.format(
            "TPS: %.1f | Level: %s | Limit: %,d | Items/s: %,d | Ops/s: %,d",
            cachedTPS, currentPerformanceLevel, currentTransferLimit,
            totalItemsTransferredLastSecond, transferOperationsLastSecond
        );
    }
    
    /**
     * Força atualização do TPS
     */
    public void forceTPSUpdate(MinecraftServer server) {
        // Zeroing the timestamp makes the interval test pass on the next call, as long as the
        // clock is past 3 seconds since the epoch.
        lastTPSCheck = 0; // Força atualização
        updateTPSCache(server);
    }
    
    /**
     * Obtém o TPS atual cached
     */
    public double getCurrentTPS() {
        return cachedTPS;
    }
    
    /**
     * Verifica se o servidor está com boa performance para operações pesadas
     */
    public boolean isPerformanceGood() {
        return cachedTPS >= TPS_GOOD;
    }
    
    /**
     * Verifica se o servidor está em condições críticas
     */
    public boolean isPerformanceCritical() {
        return cachedTPS < TPS_CRITICAL;
    }
    
    /**
     * Obtém um fator de escala até 1.0 baseado na performance atual
     */
    public double getPerformanceScale() {
        if (cachedTPS >= TPS_EXCELLENT) return 1.0;
        if (cachedTPS <= TPS_CRITICAL) return 0.1;
        
        // This is a linear scale between the critical and excellent thresholds, e.g. a TPS of 17
        // gives (17 - 12) / (19 - 12) ≈ 0.71.
        return (cachedTPS - TPS_CRITICAL) / (TPS_EXCELLENT - TPS_CRITICAL);
    }
    
    /**
     * Calcula o delay recomendado entre operações de transferência
     */
    public int getOptimalTickDelay() {
        // Lower TPS gives a longer delay, from 1 tick at EXCELLENT to 20 ticks below CRITICAL.
        if (cachedTPS >= TPS_EXCELLENT) return 1;
        if (cachedTPS >= TPS_GOOD) return 2;
        if (cachedTPS >= TPS_POOR) return 5;
        if (cachedTPS >= TPS_CRITICAL) return 10;
        return 20;
    }
}
