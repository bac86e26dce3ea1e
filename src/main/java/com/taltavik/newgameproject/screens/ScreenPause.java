package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;

/**
 * The shooter's pause screen (401): the game stands dimmed behind it, and a tap or the back key
 * resumes. When the player refills energy with a gadget while paused, it says so for two
 * seconds.
 */
public class ScreenPause extends Screen {

    /** the one pause screen shown, told of a refill */
    public static ScreenPause instance;

    public Timer refilledMessageTimer = new Timer(2);

    public ScreenPause(int screenId, GameView gameView) {
        super(screenId, gameView);
        instance = this;
    }

    /** Energy was refilled while the game is paused. */
    public static void onEnergyRefilled() {
        if (instance != null)
            instance.refilledMessageTimer.start();
    }

    @Override
    public void paintBackground(PolygonSpriteBatch batch) {
        gameView.paintScene(batch);
    }

    @Override
    public void update() {
        if (refilledMessageTimer.update())
            refilledMessageTimer.stop();
    }

    @Override
    public void paint(PolygonSpriteBatch batch) {
        Bitmap.fillRect(batch, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, 150);
        Bitmap.drawText(batch, "PAUSED", GameManager.screenWidth / 2f - 30, GameManager.screenHeight * 0.4f, 255, 255, 255, 255);
        Bitmap.drawText(batch, "Tap to resume", GameManager.screenWidth / 2f - 50, GameManager.screenHeight * 0.5f, 200, 200, 200, 255);
        if (refilledMessageTimer.isEnabled())
            Bitmap.drawText(batch, "Energy refilled!", GameManager.screenWidth / 2f - 60, GameManager.screenHeight * 0.6f, 255, 220, 0, 255);
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        ViewGameplay.setNextScreen(null);
    }

    @Override
    public void backKeyPressed() {
        ViewGameplay.setNextScreen(null);
    }

    @Override
    public void onExit() {
        refilledMessageTimer.stop();
    }
}
