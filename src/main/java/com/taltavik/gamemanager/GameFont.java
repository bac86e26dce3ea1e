package com.taltavik.gamemanager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * A bitmap font loaded from a .fnt file, drawn with y growing downwards.
 */
public class GameFont {

    public BitmapFont font;
    private final GlyphLayout layout = new GlyphLayout();

    public GameFont(String path) {
        font = new BitmapFont(Gdx.files.internal(path), true);
    }

    /** Draws the text with its top-left corner at (x, y). */
    public void drawString(String text, PolygonSpriteBatch batch, float x, float y) {
        font.draw(batch, text, x, y);
    }

    public int getStringWidth(String text) {
        layout.setText(font, text);
        return (int) layout.width;
    }

    public void dispose() {
        if (font != null)
            font.dispose();
        font = null;
    }
}
