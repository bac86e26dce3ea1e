/*
 * Resets the game's static state, then turns the selector highlight off.
 */
package com.taltavik.gamemanager;

import com.taltavik.newgameproject.Game;

/**
 * Puts the game's static state back as it is at start-up, when a level is left.
 */
public class StaticInitializer {

    public static void reset() {
        Game.resetGameState();
        Selector.init();
    }
}
