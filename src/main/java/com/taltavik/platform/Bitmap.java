package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * An image loaded from a file, and the static drawing helpers the game draws shapes with.
 * Colours are given as 0 to 255.
 */
public class Bitmap {

    private static TextureRegion whitePixel;

    public Texture texture;
    public TextureRegion region;

    public Bitmap(String path) {
        texture = new Texture(Gdx.files.internal(path));
        region = new TextureRegion(texture);
        // the game draws with y growing downwards
        region.flip(false, true);
    }

    public int getWidth() {
        return region.getRegionWidth();
    }

    public int getHeight() {
        return region.getRegionHeight();
    }

    public void dispose() {
        if (texture != null)
            texture.dispose();
        texture = null;
    }

    /** A line of the given width from (x1, y1) to (x2, y2). */
    public static void drawLine(PolygonSpriteBatch batch, float x1, float y1, float x2, float y2, int width, int r, int g, int b, int a) {
        float length = (float) Math.hypot(x2 - x1, y2 - y1);
        float angle = (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
        Color old = batch.getColor().cpy();
        batch.setColor(r / 255f, g / 255f, b / 255f, a / 255f);
        batch.draw(getWhitePixel(), x1, y1 - width / 2f, 0, width / 2f, length, width, 1, 1, angle);
        batch.setColor(old);
    }

    private static TextureRegion getWhitePixel() {
        if (whitePixel == null) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            whitePixel = new TextureRegion(new Texture(pixmap));
            pixmap.dispose();
        }
        return whitePixel;
    }
}
