// Stand-in for Minecraft's GuiGraphics. Rendering is not rebuilt: drawing does nothing.
package net.minecraft.client.gui;

import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public void blit(ResourceLocation atlasLocation, int x, int y, int uOffset, int vOffset, int width, int height) {
    }
}
