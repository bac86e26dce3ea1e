/*
 * Base for the overlays a GameView hands its frame to: subclasses must supply update and paint,
 * and may override any of the empty hooks for lifecycle, keys, pointers, buttons, results and
 * animation events. A screen keeps its id, its owning view and a name, and may carry a
 * ButtonSelector for key or controller navigation. Resources are freed through dispose, which
 * release calls.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.AnimationEventListener;

/**
 * An overlay inside a view (pause, level clear, loading, ...). While a view shows a screen, the
 * view hands the frame's update, drawing and input to it.
 */
public abstract class Screen implements AnimationEventListener {

    public int screenId;
    public GameView gameView;
    public String name;
    /** moves a keyboard or controller selection through the screen's buttons; null when unused */
    public com.taltavik.newgameproject.menu.ButtonSelector buttonSelector;

    public Screen(int screenId, GameView gameView) {
        this(screenId, gameView, null);
    }

    public Screen(int screenId, GameView gameView, String name) {
        this.screenId = screenId;
        this.gameView = gameView;
        // Without a name the simple class name is used, so every screen has one, e.g.
        // "PauseScreen" for a class of that name.
        this.name = name != null ? name : getClass().getSimpleName();
    }

    /** Builds what the screen shows. */
    public void initialize() {
    }

    public abstract void update();

    public abstract void paint(PolygonSpriteBatch batch);

    /** Draws what stands behind the screen, usually the game. */
    public void paintBackground(PolygonSpriteBatch batch) {
    }

    public void onEnter() {
    }

    public void onExit() {
    }

    public void onPause() {
    }

    /**
     * Called for the platform back key; does nothing unless overridden.
     */
    public void backKeyPressed() {
    }

    public void keyPressed(int keyCode) {
    }

    public void keyReleased(int keyCode) {
    }

    public void pointerPressed(int pointerId, int x, int y) {
    }

    public void pointerReleased(int pointerId, int x, int y) {
    }

    public void pointerDragged(int pointerId, int x, int y) {
    }

    /** The answer of a dialog or of another program. */
    public void onExternalResult(int requestCode, int resultCode, String[] data) {
    }

    public void onButtonSelected(String buttonName) {
    }

    /** A second animation event hook, told by the screen's own skeletons besides onAnimationEvent. */
    public void b(int eventId, float time, String eventName) {
    }

    /** The pointer hovers at (x, y) with no button down (a keyboard or controller selection follows it). */
    public void pointerHovered(int x, int y) {
    }

    public void deallocate() {
    }

    /** Frees what the screen loaded for being shown; it can be shown again after initialize. */
    public void dispose() {
    }

    /** The screen is done with: frees what it loaded (its view calls it once it no longer shows it). */
    public void release() {
        // release only forwards to dispose, so a subclass frees its resources by overriding
        // dispose, and both paths run that code.
        dispose();
    }
}
