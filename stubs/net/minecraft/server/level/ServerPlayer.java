// Stand-in for Minecraft's ServerPlayer, with NeoForge's openMenu overloads. No client is connected:
// chat lines are kept in receivedMessages, and the data written for an opened menu in lastMenuData.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    public final List<Component> receivedMessages = new ArrayList<>();
    public RegistryFriendlyByteBuf lastMenuData;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
    }

    @Override
    public void sendSystemMessage(Component message) {
        receivedMessages.add(message);
    }

    public OptionalInt openMenu(MenuProvider menuProvider, BlockPos pos) {
        return openMenu(menuProvider, data -> data.writeBlockPos(pos));
    }

    // A provider that makes no menu opens nothing.
    public OptionalInt openMenu(MenuProvider menuProvider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        // The open menu is not closed first, as Minecraft does.
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = menuProvider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        lastMenuData = new RegistryFriendlyByteBuf();
        extraDataWriter.accept(lastMenuData);
        containerMenu = menu;
        return OptionalInt.of(menu.containerId);
    }
}
