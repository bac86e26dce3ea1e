/*
 * Pauses the shooter over a dimmed picture of the level, with Resume, Restart and Quit stacked
 * under a "PAUSED" title. The constructor stores the screen in the static instance, so the static
 * onEnergyRefilled can start a two-second timer from anywhere. update stops that timer once it
 * reports the time up, paint shows the refill line while it runs, and onExit stops it so the line
 * does not carry into a later pause. Resume and the back key both return to play through
 * ViewGameplay.setNextScreen(null), which takes effect on the next frame.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;

/**
 * The shooter's pause screen (401): the game stands dimmed behind it; its buttons resume, restart
 * the level or quit to the menu, and the back key resumes. When the player refills energy with a gadget while paused, it says so for two
 * seconds.
 */
public class ScreenPause extends Screen {

    /** the one pause screen shown, told of a refill */
    public static ScreenPause instance;

    public Timer refilledMessageTimer = new Timer(2);

    private static final String[] LABELS = {"Resume", "Restart", "Quit"};
    /**
     * A button's id is its index: 0 Resume, 1 Restart, 2 Quit, the order pointerReleased checks
     * them in.
     */
    public final GUIObject[] buttons = new GUIObject[LABELS.length];

    public ScreenPause(int screenId, GameView gameView) {
        super(screenId, gameView);
        instance = this;
        for (int i = 0; i < LABELS.length; i++)
            buttons[i] = GUIObject.create(i, LABELS[i], GameManager.screenWidth / 2, (int) (GameManager.screenHeight * 0.5f) + i * 50, 240, 40);
    }

    /** Energy was refilled while the game is paused. */
    public static void onEnergyRefilled() {
        // Until a pause screen has been built there is no instance, and a refill goes unannounced.
        if (instance != null)
            instance.refilledMessageTimer.start();
    }

    @Override
    public void paintBackground(PolygonSpriteBatch batch) {
        gameView.paintScene(batch);
    }

    @Override
    public void update() {
        // When update reports true the timer is stopped, and that turns off the message in paint.
        if (refilledMessageTimer.update())
            refilledMessageTimer.stop();
    }

    @Override
    public void paint(PolygonSpriteBatch batch) {
        // Alpha 150 of 255 darkens the level that paintBackground drew.
        Bitmap.fillRect(batch, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, 150);
        Bitmap.drawText(batch, "PAUSED", GameManager.screenWidth / 2f - 30, GameManager.screenHeight * 0.4f, 255, 255, 255, 255);
        for (GUIObject button : buttons)
            button.paint(batch);
        if (refilledMessageTimer.isEnabled())
            Bitmap.drawText(batch, "Energy refilled!", GameManager.screenWidth / 2f - 60, GameManager.screenHeight * 0.42f, 255, 220, 0, 255);
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        if (buttons[0].contains(x, y))
            ViewGameplay.setNextScreen(null);
        else if (buttons[1].contains(x, y))
            Game.changeView(500);
        else if (buttons[2].contains(x, y))
            Game.changeView(508);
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
