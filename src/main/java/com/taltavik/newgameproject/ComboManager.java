/*
 * Shared static counters for the level's combos; both fields are read through their getters and
 * are written outside this class.
 */
package com.taltavik.newgameproject;

/**
 * The kill combos of the level: the longest one and the cash the combos earned, shown and credited
 * by the level-clear screen.
 */
public class ComboManager {

    /** the most kills in one combo this level */
    public static int bestCombo;
    /** the cash the level's combos earned */
    public static float comboCash;

    /** The longest combo of the level. */
    public static int getBestCombo() {
        return bestCombo;
    }

    /** The cash the level's combos earned. */
    public static float getComboCash() {
        return comboCash;
    }
}
