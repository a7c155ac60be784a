// Stand-in for Minecraft's Bootstrap: fills the vanilla registries before any mod loads.
package net.minecraft.server;

import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class Bootstrap {
    public static void bootStrap() {
        if (Items.AIR == null || BlockEntityType.CHEST == null) {
            throw new IllegalStateException("Vanilla registries failed to load");
        }
    }
}
