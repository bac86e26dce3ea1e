/*
 * Shows only the level behind it and checks every frame whether the rewarded video "video1" is
 * ready. When it is not, the screen asks ViewGameplay for the level-fail screen, which takes over
 * on the next frame. The back key declines the offer the same way.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.riextensions.admanager.AdManager;

/**
 * The "save me" offer after a failed level: a rewarded video would let the player go on. It needs
 * a rewarded video ready ("video1"); when there is none, as always on the desktop, the offer is
 * skipped and the level-fail screen follows at once.
 */
public class ScreenSaveME extends Screen {

    public ScreenSaveME(int screenId, GameView gameView) {
        super(screenId, gameView, "screenSaveMe");
    }

    @Override
    public void update() {
        // The check runs on every update, so a video that stops being ready while the offer is up
        // also sends the player to the fail screen.
        if (!AdManager.isAdReady("video1"))
            ViewGameplay.setNextScreen(ViewGameplay.levelFailScreen);
    }

    @Override
    public void paint(PolygonSpriteBatch batch) {
        gameView.paintScene(batch);
    }

    @Override
    public void backKeyPressed() {
        ViewGameplay.setNextScreen(ViewGameplay.levelFailScreen);
    }
}
