/*
 * A two-click linking tool that joins a wireless importer and exporter into one shared network.
 * Right-clicking an importer stores its id, friendly name, position, dimension and current network
 * id in the stack's custom data. Right-clicking an exporter then reads those keys and picks a
 * network id. It connects the exporter, and the importer if it can still be found at the stored
 * place, to that network, then registers the pair with the network manager and clears the stored
 * keys. The item glints while an importer selection is held.
 */
package com.example.examplemod.item;

import com.example.examplemod.blockentity.WirelessExporterBlockEntity;
import com.example.examplemod.blockentity.WirelessImporterBlockEntity;
import com.example.examplemod.inventory.SharedNetworkInventory;
import com.example.examplemod.network.SimpleWirelessNetworkManager;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class WirelessLinkingToolItem extends Item {
    
    public WirelessLinkingToolItem(Properties properties) {
        super(properties);
    }
    
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        
        // The client side and calls with no player stop here, so all linking runs on the server,
        // where level.getServer() is used further down.
        if (level.isClientSide() || player == null) {
            return InteractionResult.SUCCESS;
        }
        
        BlockEntity blockEntity = level.getBlockEntity(pos);
        
        // Primeiro clique: selecionar Importer
        if (blockEntity instanceof WirelessImporterBlockEntity importer) {
            // copyTag gives a copy, so the new keys only take effect once stack.set writes it
            // back; any other custom data keys already on the stack are kept.
            CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
            tag.putUUID("importerId", importer.getImporterId());
            tag.putString("importerFriendlyId", importer.getFriendlyId());
            // The position is kept as an "x,y,z" text such as "10,64,-3" and split back into
            // coordinates when the exporter is clicked.
            tag.putString("importerPos", pos.getX() + "," + pos.getY() + "," + pos.getZ());
            // The dimension is saved as its resource location text so the importer can be looked
            // up even if the exporter sits in another dimension.
            tag.putString("importerDim", level.dimension().location().toString());
            
            // Salva também a rede atual do importer (pode ser null)
            UUID importerNetworkId = importer.getNetworkId();
            // An importer with no network writes no key, and the exporter branch reads that
            // absence as null.
            if (importerNetworkId != null) {
                tag.putUUID("importerNetworkId", importerNetworkId);
            }
            
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            player.sendSystemMessage(Component.literal("§bImporter selecionado: §e" + importer.getFriendlyId() + 
                " §7(Rede: " + (importerNetworkId != null ? importerNetworkId.toString().substring(0, 8) : "None") + ")"));
            return InteractionResult.SUCCESS;
        }
        
        // Segundo clique: conectar Exporter ao Importer
        if (blockEntity instanceof WirelessExporterBlockEntity exporter) {
            CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
            
            // Clicking an exporter before any importer fails and leaves the stack's data
            // unchanged.
            if (!tag.contains("importerId")) {
                player.sendSystemMessage(Component.literal("Primeiro clique em um Wireless Importer para selecioná-lo"));
                return InteractionResult.FAIL;
            }
            
            UUID importerId = tag.getUUID("importerId");
            String importerFriendlyId = tag.getString("importerFriendlyId");
            UUID importerNetworkId = tag.contains("importerNetworkId") ? tag.getUUID("importerNetworkId") : null;
            
            // Conecta o exporter
            UUID exporterId = exporter.getExporterId();
            String exporterFriendlyId = exporter.getFriendlyId();
            
            // Cria ou usa rede existente
            UUID sharedNetworkId;
            UUID exporterExistingNetwork = exporter.getNetworkId();
            
            // The exporter's network wins over the importer's, and a fresh random id is used only
            // when neither has one. For example, with the exporter on network A and the importer
            // on B, both end up on A.
            if (exporterExistingNetwork != null) {
                // CASO 1: Exporter já tem rede - conectar importer a ela
                sharedNetworkId = exporterExistingNetwork;
                System.out.println("Conectando importer à rede existente do exporter: " + sharedNetworkId);
            } else if (importerNetworkId != null) {
                // CASO 2: Importer já tem rede - usar essa para o exporter também
                sharedNetworkId = importerNetworkId;
                System.out.println("Usando rede existente do importer: " + sharedNetworkId);
            } else {
                // CASO 3: Nenhum dos dois tem rede - criar nova
                sharedNetworkId = UUID.randomUUID();
                System.out.println("Criando nova rede compartilhada: " + sharedNetworkId);
            }
            
            // Conecta o exporter à rede compartilhada
            exporter.connectToNetwork(sharedNetworkId);
            // setChanged marks the block entity as modified so its new network id is saved.
            exporter.setChanged(); // Força sync
            
            // Conecta também o importer à mesma rede
            String importerPos = tag.getString("importerPos");
            String importerDim = tag.getString("importerDim");
            
            // If the stored position or dimension is empty, the importer block itself is not
            // reconnected, but the manager connection below is still added.
            if (!importerPos.isEmpty() && !importerDim.isEmpty()) {
                try {
                    String[] coords = importerPos.split(",");
                    BlockPos importerBlockPos = new BlockPos(
                        Integer.parseInt(coords[0]),
                        Integer.parseInt(coords[1]),
                        Integer.parseInt(coords[2])
                    );
                    
                    ResourceKey<Level> dimKey = ResourceKey.create(
                        Registries.DIMENSION, 
                        ResourceLocation.parse(importerDim)
                    );
                    
                    // getLevel returns null for a dimension the server does not have, and then the
                    // importer step is skipped without a message.
                    Level importerLevel = level.getServer().getLevel(dimKey);
                    if (importerLevel != null) {
                        BlockEntity importerBlockEntity = importerLevel.getBlockEntity(importerBlockPos);
                        if (importerBlockEntity instanceof WirelessImporterBlockEntity importerBE) {
                            // Conecta o importer à mesma rede
                            importerBE.connectToNetwork(sharedNetworkId);
                            importerBE.setChanged(); // Força sync
                        }
                    }
                } catch (Exception e) {
                    // Bad coordinate text or a malformed dimension name lands here. Only the
                    // player is told, and the method goes on to register the connection anyway.
                    player.sendSystemMessage(Component.literal("§cErro ao conectar importer à rede compartilhada: " + e.getMessage()));
                }
            }
            
            // Registra a conexão no sistema de rede
            SimpleWirelessNetworkManager networkManager = SimpleWirelessNetworkManager.get(level.getServer());
            // The pair is registered by ids, whether or not the importer block was reached above.
            networkManager.addConnection(importerId, exporterId);
            
            // Debug: Mostrar quantos blocos estão na rede
            int connectionsInNetwork = SharedNetworkInventory.getBlocksInNetwork(sharedNetworkId).size();
            // The count comes from the blocks recorded for this network in
            // SharedNetworkInventory's block mapping. The label is MÚLTIPLA only when the exporter
            // already had a network and more than two blocks are recorded; for example, four
            // blocks give "3ª". Every other case gets NOVA.
            String connectionType = (exporterExistingNetwork != null && connectionsInNetwork > 2) ? 
                "§6[MÚLTIPLA " + (connectionsInNetwork - 1) + "ª]" : "§a[NOVA]";
            
            player.sendSystemMessage(Component.literal(connectionType + " §a✓ Conexão: §b" + importerFriendlyId + " §7↔ §c" + exporterFriendlyId + " §7(Rede: " + sharedNetworkId.toString().substring(0, 8) + ")"));
                
            // Limpa o tag
            tag.remove("importerId");
            tag.remove("importerFriendlyId");
            tag.remove("importerPos");
            tag.remove("importerDim");
            tag.remove("importerNetworkId");
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            
            return InteractionResult.SUCCESS;
        }
        
        // Any other block is left to the default interaction handling.
        return InteractionResult.PASS;
    }
    
    /**
     * The glint shows exactly while an importerId key is stored, that is, between the importer
     * click and the exporter click.
     */
    @Override
    public boolean isFoil(ItemStack stack) {
        // Adiciona o efeito de item encantado quando tem um importer selecionado
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return tag.contains("importerId");
    }
}
