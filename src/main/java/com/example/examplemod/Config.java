/*
 * Builds a single ModConfigSpec from four entries. Static fields initialise from top to bottom, so
 * SPEC, built last, contains every value defined above it.
 */
package com.example.examplemod;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The COMMON config that ExampleMod registers; commonSetup logs its values.
 */
public class Config {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue LOG_DIRT_BLOCK = BUILDER
            .comment("Whether to log the dirt block on common setup")
            .define("logDirtBlock", true);

    /**
     * The range of 0 to Integer.MAX_VALUE rejects negative values; a missing value falls back to
     * 42.
     */
    public static final ModConfigSpec.IntValue MAGIC_NUMBER = BUILDER
            .comment("A magic number")
            .defineInRange("magicNumber", 42, 0, Integer.MAX_VALUE);

    public static final ModConfigSpec.ConfigValue<String> MAGIC_NUMBER_INTRODUCTION = BUILDER
            .comment("What you want the introduction message to be for the magic number")
            .define("magicNumberIntroduction", "The magic number is... ");

    // A list of item names to log on common setup
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ITEM_STRINGS = BUILDER
            .comment("A list of items to log on common setup.")
            .defineListAllowEmpty("items", List.of("minecraft:iron_ingot"), () -> "", obj -> obj instanceof String);

    /**
     * SPEC must be built after every define call, because a field moved below this line would be
     * left out of the spec.
     */
    static final ModConfigSpec SPEC = BUILDER.build();
}
