// Stand-in for FML's FMLCommonSetupEvent, posted on the mod bus once configs are loaded.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.ModContainer;

public class FMLCommonSetupEvent extends Event {
    public FMLCommonSetupEvent(ModContainer container) {
    }
}
