/*
 * Boss-fight screen that draws the polygon map as its background and drives
 * ViewGameplay.updateGame on every update. While a cinematic is set, any pointer press or key
 * press skips it and passes null to ViewGameplay.setNextScreen. The cinematic is static, so it is
 * shared by every instance.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.newgameproject.views.ViewGameplay;

public class ScreenBossFight extends Screen {

    public ViewGameplay gameplay;
    /**
     * stopCinematic stops this cinematic before clearing it; clearCinematic only drops the
     * reference.
     */
    public static Cinematic cinematic;

    public static void stopCinematic() {
        if (cinematic != null){
            cinematic.stop();
        }
        cinematic = null;
    }

    public static void clearCinematic() {
        cinematic = null;
    }

    protected ScreenBossFight() {
        super(0, null);
    }

    public boolean isDisposing = false;

    /**
     * isDisposing guards against re-entry: a nested release from gameplay.release or super.release
     * returns at once. The flag is reset at the end so a later release runs again.
     */
    @Override
    public void release() {
        if (isDisposing) {
            return;
        }
        isDisposing = true;
        if (gameplay != null) {
            gameplay.release();
        }
        gameplay = null;

        super.release();
        isDisposing = false;
    }

    @Override
    public void paint(PolygonSpriteBatch batch) {

    }

    @Override
    public void pointerDragged(int i, int i1, int i2) {

    }

    @Override
    public void onExternalResult(int i, int i1, String[] values) {

    }

    @Override
    public void pointerPressed(int i, int i1, int i2) {
        // A skip happens only while a cinematic is set; the static reference is left for
        // stopCinematic or clearCinematic to clear.
        if (cinematic != null) {
            cinematic.skip();
            ViewGameplay.setNextScreen((Screen) null);
        }

    }

    @Override
    public void onAnimationComplete(int i) {

    }

    @Override
    public void onButtonSelected(String text) {

    }


    @Override
    public void pointerReleased(int i, int i1, int i2) {

    }

    @Override
    public void keyPressed(int i) {
        if (cinematic != null) {
            cinematic.skip();
            ViewGameplay.setNextScreen((Screen) null);
        }
    }


    @Override
    public void paintBackground(PolygonSpriteBatch batch) {

        PolygonMap.getInstance().render(batch);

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
    public void update() {
        updateGameplay();
    }

    /**
     * gameplay must be set before updates begin; release sets it to null.
     */
    public final void updateGameplay() {
        gameplay.updateGame();
    }


}
