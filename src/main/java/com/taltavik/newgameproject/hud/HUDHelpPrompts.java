/*
 * Holds up to four HUD prompt bitmaps, plus visibility flags for the first three, in static
 * fields, so every caller shares one set. The hide methods only clear a flag. disposeAll and
 * deallocate both dispose each loaded bitmap and null every field, leaving the same state
 * whichever is called.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Point;
import com.taltavik.platform.Bitmap;

public class HUDHelpPrompts {

    public static Bitmap promptBitmapOne;
    public static boolean promptOneVisible;

    public static Bitmap promptBitmapTwo;
    public static boolean promptTwoVisible;

    public static Bitmap promptBitmapThree;
    public static boolean promptThreeVisible;

    /**
     * Has no visibility flag or render method of its own; only the two release methods touch it.
     */
    public static Bitmap promptBitmapFour;

    public static void updatePrompts() {
    }

    /**
     * The null checks let this run when nothing was loaded or after an earlier release, since each
     * field is nulled once disposed.
     */
    public static void disposeAll() {
        setPromptsVisible(false);
        if (promptBitmapOne != null)
            promptBitmapOne.dispose();
        promptBitmapOne = null;

        if (promptBitmapTwo != null)
            promptBitmapTwo.dispose();
        promptBitmapTwo = null;

        if (promptBitmapThree != null)
            promptBitmapThree.dispose();
        promptBitmapThree = null;

        if (promptBitmapFour != null)
            promptBitmapFour.dispose();
        promptBitmapFour = null;
    }

    public static void setPromptsVisible(boolean bool) {
    }

    public static void renderPromptOne(PolygonSpriteBatch polygonSpriteBatch, Point point) {
    }

    /**
     * Clears only the flag; the bitmap stays loaded until disposeAll or deallocate runs.
     */
    public static void hidePromptOne() {
        promptOneVisible = false;
    }

    public static void renderPromptTwo(PolygonSpriteBatch polygonSpriteBatch, Point point) {
    }

    public static void hidePromptTwo() {
        promptTwoVisible = false;
    }

    public static void renderPromptThree(PolygonSpriteBatch polygonSpriteBatch, Point point) {
    }

    public static void hidePromptThree() {
        promptThreeVisible = false;
    }

    /**
     * Disposes all four first and nulls them afterwards, ending in the same state as disposeAll.
     */
    public static void deallocate() {
        setPromptsVisible(false);
        if (promptBitmapOne != null)
            promptBitmapOne.dispose();

        if (promptBitmapTwo != null)
            promptBitmapTwo.dispose();

        if (promptBitmapThree != null)
            promptBitmapThree.dispose();

        if (promptBitmapFour != null)
            promptBitmapFour.dispose();

        promptBitmapOne = null;
        promptBitmapTwo = null;
        promptBitmapThree = null;
        promptBitmapFour = null;
    }
}
