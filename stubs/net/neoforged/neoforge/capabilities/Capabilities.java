// Stand-in for NeoForge's Capabilities. The item handler capability is served for the vanilla chest,
// as NeoForge serves it for vanilla containers.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.neoforge.items.IItemHandler;

public final class Capabilities {
    public static final class ItemHandler {
        public static final BlockCapability<IItemHandler, Direction> BLOCK = new BlockCapability<>();

        static {
            BLOCK.registerBlockEntity(BlockEntityType.CHEST, ChestBlockEntity::getItemHandler);
        }
    }
}
