/*
 * Reads each level's best gold from Storage into a map keyed by the level's index, with 0 when
 * nothing is saved.
 */
package com.taltavik.newgameproject;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;

/**
 * The most gold (coins) earned in each level, by level index, saved as
 * "LevelGoldValue_Level<N>" (N = index + 1, as the star keys).
 */
public class LevelGoldValue {

    public static DictionaryKeyValue<Integer, Integer> values = new DictionaryKeyValue<Integer, Integer>();

    /** Reads the value of every level in LevelInfo.levelList; a level never played reads 0. */
    public static void load() {
        // A fresh map replaces the old one, so a level no longer in LevelInfo.levelList drops out.
        values = new DictionaryKeyValue<Integer, Integer>();
        for (int i = 0; i < LevelInfo.levelList.size(); i++) {
            int index = LevelInfo.levelList.get(i).getIndex();
            // The key uses index + 1, so the level with index 0 reads "LevelGoldValue_Level1". A
            // saved value that is not a number throws NumberFormatException.
            values.put(index, Integer.parseInt(Storage.getValue("LevelGoldValue_Level" + (index + 1), "0")));
        }
    }
}
