/*
 * Keeps two counters in Storage as decimal strings. load must run once at start-up, before
 * countLevelCleared; each method saves right away what it changed.
 */
package com.taltavik.newgameproject;

import com.taltavik.platform.Storage;

/**
 * Counts kept across runs: how often the game was started and how many levels were cleared.
 */
public class GameData {

    public static int startCount;
    public static int levelsClearedCount;

    /** Reads the counts at start-up and counts this start. */
    public static void load() {
        // The stored count plus one counts the current start: a first run reads "0" and stores 1.
        // A stored value that is not a number throws NumberFormatException.
        startCount = Integer.parseInt(Storage.get("gameData_startCount", "0")) + 1;
        levelsClearedCount = Integer.parseInt(Storage.get("gameData_levelsCleared", "0"));
        // Only the start count changes here, so only it is written back.
        Storage.save("gameData_startCount", "" + startCount);
    }

    /** Counts a cleared level and saves the counts (called by the level-clear screen). */
    public static void countLevelCleared() {
        levelsClearedCount++;
        Storage.save("gameData_levelsCleared", "" + levelsClearedCount);
    }
}
