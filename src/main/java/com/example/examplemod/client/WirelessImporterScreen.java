/*
 * Sizes and draws the importer's six-row filter screen by cutting the filter band and the
 * player-inventory band out of one texture.
 */
package com.example.examplemod.client;

import com.example.examplemod.gui.WirelessImporterMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * The importer's filter screen, drawn with the game's generic 54-slot container texture.
 */
public class WirelessImporterScreen extends AbstractContainerScreen<WirelessImporterMenu> {
    private static final ResourceLocation CONTAINER_BACKGROUND = ResourceLocation.withDefaultNamespace("textures/gui/container/generic_54.png");
    private static final int ROWS = 6;

    public WirelessImporterScreen(WirelessImporterMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // 114 + 6 × 18 = 222 pixels: the six filter rows plus the title, the inventory label and
        // the player's rows.
        this.imageHeight = 114 + ROWS * 18;
        // 222 − 94 = 128, which puts the inventory label just above the player's three inventory
        // rows.
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // Tooltips are drawn after super.render so they appear on top of the slots.
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Centres the image in the window; the background is drawn in two pieces below.
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;
        // The filter rows, then the player's inventory part of the texture
        guiGraphics.blit(CONTAINER_BACKGROUND, x, y, 0, 0, this.imageWidth, ROWS * 18 + 17);
        // On screen the second piece starts 6 × 18 + 17 = 125 pixels down, and it copies the
        // 96-pixel player-inventory band that begins at texture row 126.
        guiGraphics.blit(CONTAINER_BACKGROUND, x, y + ROWS * 18 + 17, 0, 126, this.imageWidth, 96);
    }
}
