/*
 * Holds the game's global state in static fields: the view on screen, the screen size, the release
 * and level flags, the cursor hot spot and the display scale. The single instance carries the time
 * scale, which resumeGameplay sets back to 1. setCursorOffset must run before setCursor, because
 * the offset is read only when the cursor is built.
 */
package com.taltavik.gamemanager;

/**
 * The game's shared state: the screen's size in pixels and the view on screen.
 */
public class GameManager {

    /**
     * Set by view code. GameView.deallocateView clears it only when the view being freed is the
     * one stored here.
     */
    public static GameView currentView;
    public static int currentViewId;

    public static int screenWidth = 1280;
    public static int screenHeight = 720;

    /** True in a released game (ads shown between views); false in a development run. */
    public static boolean isLiveGame;

    /** Set when the player goes on to the next level (not a restart) as the gameplay view reloads. */
    public static boolean levelAdvanced;
    /** the area (world) of the level being played, 1 for the first; LevelInfo.setCurrentLevel sets it */
    public static int currentArea = 1;

    /** The hot spot of the mouse cursor image, in pixels from its top-left corner. */
    public static float cursorOffsetX, cursorOffsetY;

    public static void setCursorOffset(float x, float y) {
        cursorOffsetX = x;
        cursorOffsetY = y;
    }

    /** Shows the image as the mouse cursor (its size must be a power of two, as libGDX needs). */
    public static void setCursor(String path) {
        // Returns without changing the cursor when no graphics backend is set up or the image does
        // not exist.
        if (com.badlogic.gdx.Gdx.graphics == null || !com.badlogic.gdx.Gdx.files.internal(path).exists()) return;
        com.badlogic.gdx.graphics.Pixmap pixmap = new com.badlogic.gdx.graphics.Pixmap(com.badlogic.gdx.Gdx.files.internal(path));
        // The hot spot is clamped inside the image and truncated: an offset of 40.7 on a
        // 32-pixel-wide image becomes 31.
        int x = (int) Math.min(cursorOffsetX, pixmap.getWidth() - 1);
        int y = (int) Math.min(cursorOffsetY, pixmap.getHeight() - 1);
        com.badlogic.gdx.graphics.Cursor cursor = com.badlogic.gdx.Gdx.graphics.newCursor(pixmap, x, y);
        // The pixmap is released as soon as the cursor has been made from it.
        pixmap.dispose();
        com.badlogic.gdx.Gdx.graphics.setCursor(cursor);
    }

    /**
     * The one shared object whose timeScale resumeGameplay writes; the static helpers reach the
     * time scale only through it.
     */
    public static GameManager instance = new GameManager();

    /** how much larger than the game's design size the art is drawn on this display (1: as designed) */
    public static final DisplayScale displayScale = new DisplayScale();

    /** The scale of the display relative to the game's design size. */
    public static class DisplayScale {
        public float scale = 1;

        public float getScale() {
            return scale;
        }
    }

    /**
     * How fast game time runs: 1 normally, 0 while a level loads (nothing moves). The frame
     * loop multiplies each frame's length by it.
     */
    public float timeScale = 1;

    public void setTimeScale(float timeScale) {
        this.timeScale = timeScale;
    }

    /** Lets game time run again at normal speed after a loading or a screen stopped it. */
    public static void resumeGameplay() {
        // Always sets the scale back to exactly 1, whatever value stopped or slowed the game.
        instance.setTimeScale(1);
    }
}
