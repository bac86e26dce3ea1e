/*
 * The first view (516) starts a SHOW_SECONDS timer in its constructor. update polls that timer
 * every frame and switches to the menu view once it reports done. paint draws only the inherited
 * name, centred, and nothing of the base list. Any pointer release switches to the menu at once.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.Game;

/**
 * The splash (516), the first view: shows the game's name for a moment, then the menu; a tap
 * skips it.
 */
public class ViewSplashPizzaGame extends ViewButtonList {

    public static final float SHOW_SECONDS = 2;

    private final Timer showTimer = new Timer(SHOW_SECONDS);

    public ViewSplashPizzaGame() {
        super("Taltavik games", 516);
        showTimer.start();
    }

    @Override
    public void update() {
        // The view stays up until showTimer.update() returns true.
        if (showTimer.update())
            Game.changeView(MENU_VIEW_ID);
    }

    @Override
    public void paint(PolygonSpriteBatch batch) {
        // Centred horizontally by the text's measured width; y is the screen's mid-height. Nothing
        // is drawn while the font is missing.
        if (Game.gameFont != null)
            Game.gameFont.drawString(name, batch, (GameManager.screenWidth - Game.gameFont.getStringWidth(name)) / 2f, GameManager.screenHeight / 2f);
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        // A release anywhere skips the splash; the base list's release handling is not called.
        Game.changeView(MENU_VIEW_ID);
    }
}
