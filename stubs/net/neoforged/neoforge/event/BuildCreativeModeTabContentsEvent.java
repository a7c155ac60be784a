// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent; the creative screen is not rebuilt, so
// nothing posts it here.
package net.neoforged.neoforge.event;

import net.neoforged.bus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
}
