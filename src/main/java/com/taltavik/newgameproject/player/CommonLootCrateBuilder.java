/*
 * Parses the stored crate count into PlayerProfile.commonLootCrates, passing "0" as the default. A
 * non-numeric stored value makes Integer.parseInt throw.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.platform.Storage;

/**
 * Common loot crates: their saved count ("commonLootCrate") is read back into PlayerProfile.
 */
public class CommonLootCrateBuilder {

    public static void init() {
        PlayerProfile.commonLootCrates = Integer.parseInt(Storage.getValue("commonLootCrate", "0"));
    }
}
