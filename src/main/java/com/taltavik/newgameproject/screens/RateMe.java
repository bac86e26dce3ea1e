/*
 * Asks the player to rate the game in a centred panel with a Rate Now and a Later button. The only
 * state it keeps is active, which show sets and only an answer clears. An answer saves
 * "rateMeAnswered" and gives control back to the level-clear screen by starting one of that
 * screen's click animations.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.PizzaGame.GUI.ScreenLevelClearPizzaGame;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

/**
 * The "rate the game" panel the level-clear screen opens before it goes on. The player rates or
 * declines; either answer is stored (so the panel is not offered again) and the level-clear
 * screen then plays the click animation of the button that was pressed under it.
 */
public class RateMe {

    public boolean active;
    public GUIObject rateButton;
    public GUIObject laterButton;

    public RateMe() {
        int centerX = GameManager.screenWidth / 2;
        // The buttons sit at 62% of the screen height, 130 px left and right of the horizontal
        // centre; on a 1280 by 720 screen that is y 446 (446.4 truncated) and x 510 and 770.
        int buttonY = (int) (GameManager.screenHeight * 0.62f);
        rateButton = GUIObject.create(1, "Rate Now", centerX - 130, buttonY, 200, 60);
        laterButton = GUIObject.create(2, "Later", centerX + 130, buttonY, 200, 60);
    }

    public void show() {
        active = true;
        rateButton.state = 0;
        laterButton.state = 0;
    }

    public void paint(PolygonSpriteBatch batch) {
        float width = 560, height = 300;
        // The 560 by 300 panel is centred: on 1280 by 720, left is 360 and top is 210.
        float left = (GameManager.screenWidth - width) / 2f;
        float top = (GameManager.screenHeight - height) / 2f;
        Bitmap.fillRect(batch, left, top, width, height, 40, 30, 20, 235);
        Bitmap.drawText(batch, "Enjoying the game?", left + 40, top + 40, 255, 220, 0, 255);
        Bitmap.drawText(batch, "Please take a moment to rate it.", left + 40, top + 80, 255, 255, 255, 255);
        rateButton.paint(batch);
        laterButton.paint(batch);
    }

    /** A release on a button answers and lets the screen go on; elsewhere it does nothing. */
    public void pointerReleased(int x, int y, ScreenLevelClearPizzaGame screen) {
        if (rateButton.contains(x, y)) {
            PlatformService.showMessage("Thank You", "Thanks for rating the game!");
        } else if (!laterButton.contains(x, y)) {
            return;
        }
        Storage.save("rateMeAnswered", "true");
        active = false;
        // The level-clear screen's goToNextLevel flag picks its next or its restart click, which
        // is played once and not looped.
        screen.skeleton.setAnimation(screen.goToNextLevel ? screen.nextClickAnimation : screen.restartClickAnimation, false);
    }
}
