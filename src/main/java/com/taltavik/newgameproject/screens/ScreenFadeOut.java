/*
 * Fades the screen to black over the polygon map at the end of a level. onEnter starts a 2-unit
 * timer, and once it finishes a black overlay rises. At full black the current level is marked
 * completed, level 1 is started, the first level is unlocked and view 506 is pushed.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;

public class ScreenFadeOut extends Screen {

    public ViewGameplay gameplay;
    public Timer timer;
    public boolean timerDone;
    public int overlayAlpha;
    public boolean isDisposed;


    protected ScreenFadeOut() {
        super(0, null);
    }
    /**
     * Same re-entry guard as the other screens: nested calls return at once, and the flag is reset
     * afterwards.
     */
    @Override
    public void release() {
        if (isDisposed) return;

        isDisposed = true;

        if (gameplay != null) gameplay.release();
        gameplay = null;
        if (timer != null) timer.dispose();
        timer = null;
        super.release();
        isDisposed = false;
    }

    @Override
    public void paint(PolygonSpriteBatch batch) {
        // Nothing is drawn over the map until the timer has finished.
        if(timerDone){
            Bitmap.fillRect(batch, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, overlayAlpha);
        }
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
    public void deallocate() {
        Deallocator.deallocate(this, null, false);
    }

    @Override
    public void onEnter() {
        // Each entry makes a fresh timer and clears timerDone, so the fade restarts from the
        // beginning.
        timer = null;
        timerDone = false;
        timer = new Timer(2);
        timer.start();
    }

    @Override
    public void onExit() {

    }

    @Override
    public void initialize() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void paintBackground(PolygonSpriteBatch batch) {
        PolygonMap.getInstance().render(batch);
    }
    @Override
    public void update() {
        updateFade();
    }
    public final void updateFade(){
        if(timer.hasFinished()){
            timer.stop();
            timerDone = true;
            overlayAlpha = 0;
        }
        else{
            // The overlay rises 2 per frame from 0 and is 254 after 127 frames. The next step to
            // 256 is clamped to 255, because even steps from 0 never land on 255 exactly. The
            // frame after that triggers the level change.
            if(timerDone){
                if(overlayAlpha == 255){
                    LevelInfo.getCurrentLevel().setCompleted(true);
                    LevelInfo.startLevelById(1);
                    LevelInfo.unlockFirstLevel();
                    Game.pushView(506);
                    return;
                }
                overlayAlpha +=2;
                if(overlayAlpha > 255){
                    overlayAlpha = 255;
                }
            }
        }
    }

}
