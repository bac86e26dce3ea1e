/*
 * Base for every view: subclasses supply update and paint, and may override the input, lifecycle,
 * ad and entity hooks, which do nothing by default. The static setActiveScreen finds the view in
 * GameManager.currentView and hands it the screen through showScreen, so a view that does not
 * override showScreen ignores screens. Several methods only forward: paintWithAlpha calls paint,
 * drawGameplay and drawGame call paintScene, and updateGame calls updateScene. A view is left
 * through Game.changeView, and deallocateView clears currentView when this view is the one on
 * screen.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.AnimationEventListener;

/**
 * One view of the game (title, menu, level select, gameplay, ...). GameManager.currentView is
 * updated and drawn every frame and gets the input.
 */
public abstract class GameView implements AnimationEventListener, EntityLifecycleListener {

    public String name;
    public int viewId;

    public GameView(String name) {
        this.name = name;
    }

    public static GameView getInstance() {
        // Returns whichever view is on screen, not necessarily one of the caller's class. It is
        // null while no view is set, including after the view on screen has run deallocateView.
        return GameManager.currentView;
    }

    /** Leaves this view for the view with the given id. */
    public void goToView(int viewId) {
        Game.changeView(viewId);
    }

    public abstract void update();

    public abstract void paint(PolygonSpriteBatch batch);

    /** Draws the view faded to the given alpha, from 0 to 1. */
    public void paintWithAlpha(PolygonSpriteBatch batch, float alpha) {
        // The alpha is not applied here; a view that fades must override this method.
        paint(batch);
    }

    public void paintShapes(ShapeRenderer renderer) {
    }

    /** Draws the game under a screen. */
    public void paintScene(PolygonSpriteBatch batch) {
    }

    /** Shows the screen over the view on screen (null: back to the game), through its showScreen. */
    public static void setActiveScreen(Screen screen) {
        // With no view on screen, the screen is dropped without effect.
        if (GameManager.currentView != null)
            GameManager.currentView.showScreen(screen);
    }

    /**
     * Hook: shows the screen over this view from the next frame (null closes the screen shown).
     * Views with screens override it with their own screen change (setNextScreen).
     */
    public void showScreen(Screen screen) {
    }

    public void drawGameplay(PolygonSpriteBatch batch) {
        paintScene(batch);
    }

    public void drawGame(PolygonSpriteBatch batch) {
        paintScene(batch);
    }

    /** Runs the game under a screen. */
    public void updateScene() {
    }

    public void updateGame() {
        updateScene();
    }

    public void pointerPressed(int pointerId, int x, int y) {
    }

    public void pointerReleased(int pointerId, int x, int y) {
    }

    public void pointerDragged(int pointerId, int x, int y) {
    }

    public void mouseMoved(int x, int y) {
    }

    public void scrolled(int amountX, int amountY) {
    }

    public void keyPressed(int keyCode, int character) {
    }

    public void keyReleased(int keyCode, int character) {
    }

    /** The back key or Escape. */
    public void backKeyPressed() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onExternalResult(int requestCode, int resultCode, String[] data) {
    }

    public void onNamedEvent(int eventId, String eventName) {
    }

    @Override
    public void onEntityCreated(Entity entity) {
    }

    @Override
    public void onEntityDestroyed(Entity entity) {
    }

    /** Releases what the view loaded. */
    public void deallocate() {
    }

    /** The part of deallocate every view shares: the view stops being the one on screen. */
    public void deallocateView() {
        // The check stops a view that is not on screen from clearing the one that is, for example
        // when an old view is freed after its successor has been set.
        if (GameManager.currentView == this)
            GameManager.currentView = null;
    }

    /** An ad for the given place has loaded. */
    public void onAdDownloaded(String place) {
    }

    /** An ad for the given place could not be loaded. */
    public void onAdDownloadFailed(String place) {
    }
}
