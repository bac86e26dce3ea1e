/*
 * init copies the two saved crate counts into PlayerProfile, each 0 when never saved; a saved
 * value that is not a whole number makes Integer.parseInt throw.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.platform.Storage;

/**
 * Rare and legendary loot crates: their saved counts ("rareLootCrate", "legendaryLootCrate") are
 * read back into PlayerProfile.
 */
public class RareLootCrateBuilder {

    public static void init() {
        PlayerProfile.rareLootCrates = Integer.parseInt(Storage.getValue("rareLootCrate", "0"));
        PlayerProfile.legendaryLootCrates = Integer.parseInt(Storage.getValue("legendaryLootCrate", "0"));
    }
}
