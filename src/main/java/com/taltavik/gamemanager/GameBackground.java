/*
 * Scrolls one image sideways and tiles it over the screen: update moves an offset that wraps at
 * the image width, and render lays copies from that offset across GameManager's screen size.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.Bitmap;

/**
 * A background that fills the screen with one image, repeated side by side, and scrolls it to the
 * left.
 */
public class GameBackground {

    public Bitmap bitmap;
    /** how far the image has scrolled, within one image width */
    public float offsetX;

    public GameBackground(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Scrolls the image left by speed pixels. */
    public void update(int speed) {
        if (bitmap == null || bitmap.getWidth() <= 0)
            return;
        // The remainder keeps the offset within one image width; e.g. width 200, offset 190 and
        // speed 20 give 10.
        offsetX = (offsetX + speed) % bitmap.getWidth();
    }

    /** Draws the image side by side across the screen, from its scrolled position. */
    public void render(PolygonSpriteBatch batch) {
        if (bitmap == null || bitmap.getWidth() <= 0)
            return;
        // Starting the offset to the left lets the first copy hang off the left edge, so the
        // screen is covered with no gap. The y step is at least 1, so a zero-height image cannot
        // stall the loop.
        for (float x = -offsetX; x < GameManager.screenWidth; x += bitmap.getWidth()) {
            for (float y = 0; y < GameManager.screenHeight; y += Math.max(1, bitmap.getHeight()))
                Bitmap.drawBitmap(batch, bitmap, x, y);
        }
    }
}
