// Stand-in for Minecraft's DataFixTypes; no data is fixed here.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    SAVED_DATA_COMMAND_STORAGE
}
