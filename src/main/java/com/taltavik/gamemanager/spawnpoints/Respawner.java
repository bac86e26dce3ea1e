/*
 * Static memory of the last checkpoint reached. null means no checkpoint yet, which reset
 * restores.
 */
package com.taltavik.gamemanager.spawnpoints;

import com.taltavik.gamemanager.Point;

/**
 * Remembers where a player comes back after losing a life: the last checkpoint reached in the
 * level. A new level starts with none.
 */
public class Respawner {

    public static Point lastCheckpoint;

    public static void reset() {
        lastCheckpoint = null;
    }
}
