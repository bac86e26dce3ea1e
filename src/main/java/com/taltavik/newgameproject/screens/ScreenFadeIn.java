/*
 * Shows prologue text on black at the start of gameplay. onEnter freezes game time and starts a
 * 9-unit timer, and the text fades in while the timer runs. After the timer finishes, the black
 * overlay and the text fade out together, then controls are reset and ViewGameplay.startGame is
 * called. onExit restores a time scale of 1.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;

import java.io.IOException;

public class ScreenFadeIn extends Screen {
    public String[] prologueLines;
    public GameFont font;
    public int textAlpha;
    public int overlayAlpha;
    public Timer fadeTimer;
    public ViewGameplay gameplay;
    public boolean timerDone;
    public boolean isDisposed = false;

    public ScreenFadeIn(int id, GameView gameView) {
        super(id, gameView);
        // The view passed in must be a ViewGameplay, or the cast throws ClassCastException.
        gameplay = (ViewGameplay) gameView;
        prologueLines = new String[]{"July 30 2701", "Earth is under attack & humanity is at the edge of extinction.","A soldier named Max rises out of nowhere to be the last hope of saving the World."};
        // On IOException the stack trace is printed and font stays null; release checks for null
        // before disposing it.
        try {
            font = new GameFont("fonts/prologueFont/font");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void paint(PolygonSpriteBatch batch) {
        Bitmap.fillRect(batch, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, overlayAlpha);
        drawText(batch);
    }
    public final void drawText(PolygonSpriteBatch batch) {
        float xPos = GameManager.screenWidth / 2;
        float yPos = GameManager.screenHeight * 0.4f;
        for (int i = 0; i < prologueLines.length; i++) {
            // Each line is centred on the middle of the screen, and yPos advances by the line
            // height plus 20 for the next line.
            float lineX = xPos - font.getStringWidth(prologueLines[i]) / 2;
            float lineY = yPos - font.getLineHeight() / 2;
            font.drawString(prologueLines[i], batch, lineX, lineY, 255, 255, 255, textAlpha, 1);
            yPos += font.getLineHeight() + 20;
        }
    }
    @Override
    public void update() {
        updateFade();
       }
    @Override
    public void pointerDragged(int i, int i1, int i2) {

    }

    @Override
    public void pointerPressed(int i, int i1, int i2) {

    }
    @Override
    public void pointerReleased(int i, int i1, int i2) {

    }

    @Override
    public void onExternalResult(int i, int i1, String[] values) {

    }

    @Override
    public void onAnimationComplete(int i) {

    }

    @Override
    public void onButtonSelected(String s) {

    }

    @Override
    public void keyPressed(int i) {

    }

    @Override
    public void keyReleased(int i) {

    }

    @Override
    public void initialize() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void paintBackground(PolygonSpriteBatch batch) {}

    @Override
    public void deallocate() {
        Deallocator.deallocate(this, null, false);
    }

    @Override
    public void onEnter() {
        timerDone = false;
        overlayAlpha = 255;
        fadeTimer = new Timer(9);
        fadeTimer.start();
        // Game time stays stopped for the whole prologue and is restored only in onExit.
        Game.timeScale = 0f;
    }

    @Override
    public void onExit() {
        Game.timeScale =1f;
    }

    public final void updateFade() {
        if (fadeTimer.hasFinished()) {
            fadeTimer.stop();
            timerDone = true;
        } else {
            // Runs on frames where timerDone is set but the timer does not report finished. From
            // 255 in steps of 2 the overlay reaches 1 after 127 frames, then -1 is clamped to 0;
            // without the clamp the == 0 test would never match. The game starts on the frame
            // after that.
            if (timerDone) {
                if (overlayAlpha == 0) {
                    ControllerManager.resetControls();
                    ViewGameplay.startGame();
                    return;
                }
                overlayAlpha -= 2;
                if (overlayAlpha < 0) {
                    overlayAlpha = 0;
                }
                // Text alpha follows the overlay so both vanish together.
                textAlpha = overlayAlpha;
            }
        }
        // While the timer is enabled, text gains 3 per frame, so from 0 it reaches 255 after 85
        // frames.
        if (fadeTimer.isEnabled()) {
            textAlpha += 3;
            if (textAlpha > 255) {
                textAlpha = 255;
            }
        }
    }
    @Override
    public void release() {
        if (isDisposed) return;

        isDisposed = true;
        if (font != null) font.dispose();
        font = null;
        if (gameplay != null) gameplay.release();
        gameplay = null;
        if(fadeTimer != null) fadeTimer.dispose();
        fadeTimer = null;
        prologueLines = null;

        super.release();
        isDisposed = false;
    }
}
