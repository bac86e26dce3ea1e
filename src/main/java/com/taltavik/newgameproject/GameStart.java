/*
 * Opens the first view by its id and hands back whatever view is current after that.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;

/**
 * The first view of the game: the splash (516), the one view that opens without resetting the
 * game timer, which is still starting then.
 */
public class GameStart {

    public static final int FIRST_VIEW_ID = 516;

    public static GameView create() {
        // createView is given the view id, and the view is then read back from
        // GameManager.currentView, not returned by the call.
        Game.createView(FIRST_VIEW_ID);
        return GameManager.currentView;
    }
}
