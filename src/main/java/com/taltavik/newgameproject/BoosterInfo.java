/*
 * Holds, per booster name, the count the player owns; init rebuilds the whole map from Storage, so
 * it must run before counts is read, and a never-saved booster starts at 0.
 */
package com.taltavik.newgameproject;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;

/**
 * The boosters the booster screen offers before a level, with the count the player holds of
 * each (saved as "booster_<name>").
 */
public class BoosterInfo {

    public static final String[] BOOSTERS = {"magnet", "shield", "doubleCoins"};

    public static DictionaryKeyValue<String, Integer> counts = new DictionaryKeyValue<String, Integer>();

    public static void init() {
        counts = new DictionaryKeyValue<String, Integer>();
        for (int i = 0; i < BOOSTERS.length; i++) {
            // Integer.parseInt throws if a stored value is not a whole number.
            counts.put(BOOSTERS[i], Integer.parseInt(Storage.getValue("booster_" + BOOSTERS[i], "0")));
        }
    }
}
