/*
 * Loads one libGDX BitmapFont per instance and wraps how it is drawn and measured. The file path
 * is built from pathPrefix, and the shared placeholder font is used when that file is missing. The
 * font is created flipped, so y grows downwards to match the coordinates callers pass. The scaled,
 * coloured draw changes the font's shared scale and colour for one call and then restores them, so
 * plain draws and width measurements keep the font's previous state. Many methods only forward to
 * getStringWidth, getHeight, drawString or drawOnBone. After dispose the font field is null, so no
 * other method may be called.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import java.io.IOException;

/**
 * A bitmap font loaded from a .fnt file, drawn with y growing downwards.
 */
public class GameFont {

    /**
     * Public, and set to null by dispose; every draw and measure method uses it directly.
     */
    public BitmapFont font;
    /**
     * A single layout reused by every width measurement instead of one per call; each measurement
     * overwrites its contents.
     */
    private final GlyphLayout layout = new GlyphLayout();

    /** Put before every font path (a folder per build or resolution); none by default. */
    public static String pathPrefix = "";

    /** The one bitmap font shipped; a base path with no .fnt file of its own uses it. */
    public static final String PLACEHOLDER_FONT = "fonts/lsans-15.fnt";

    /**
     * Loads the font named by a base path without extension ("fonts/1/fonts"): the file is
     * pathPrefix + path + ".fnt", or the placeholder font when no such file exists.
     */
    public GameFont(String path) throws IOException {
        // Backslashes become slashes, so a path written as "fonts\1\fonts" is looked up as
        // pathPrefix + "fonts/1/fonts.fnt" among the internal assets.
        FileHandle file = Gdx.files.internal((pathPrefix + path + ".fnt").replace('\\', '/'));
        if (!file.exists())
            file = Gdx.files.internal(PLACEHOLDER_FONT);
        // Reached only when the placeholder is also missing, so the constructor fails instead of
        // building a font from a file that does not exist.
        if (!file.exists())
            throw new IOException("no font file for " + path);
        // The true argument flips the glyphs, so text hangs downward from (x, y) in the y-down
        // convention of this class.
        font = new BitmapFont(file, true);
    }

    /** Draws the text with its top-left corner at (x, y). */
    public void drawString(String text, PolygonSpriteBatch batch, float x, float y) {
        font.draw(batch, text, x, y);
    }

    public int getStringWidth(String text) {
        // The whole string is laid out at the font's current scale. The width is truncated, so a
        // layout 37.8 wide reports 37.
        layout.setText(font, text);
        return (int) layout.width;
    }

    /**
     * Draws the text with its top-left corner at (x, y), scaled by scale, in the colour r, g, b, a
     * (0 to 255). The font's own scale and colour are put back afterwards.
     */
    public void drawString(String text, PolygonSpriteBatch batch, float x, float y, int r, int g, int b, int a, float scale) {
        // The scale and a copy of the colour are saved first, because both are state on the shared
        // font; the copy keeps the saved colour from being changed by the setColor below.
        float oldScaleX = font.getData().scaleX;
        float oldScaleY = font.getData().scaleY;
        com.badlogic.gdx.graphics.Color oldColor = font.getColor().cpy();
        // The new scale multiplies the current one: a font at scale 1 drawn with scale 2 becomes
        // 2, and a font at 0.5 becomes 1.
        font.getData().setScale(oldScaleX * scale, oldScaleY * scale);
        // Channels from 0 to 255 are mapped to 0 to 1, so 128 becomes about 0.502.
        font.setColor(r / 255f, g / 255f, b / 255f, a / 255f);
        font.draw(batch, text, x, y);
        // Restoring here keeps later plain drawString and getStringWidth calls at the font's
        // previous scale and colour.
        font.getData().setScale(oldScaleX, oldScaleY);
        font.setColor(oldColor);
    }

    public void drawString(PolygonSpriteBatch batch, String text, float x, float y, float scale) {
        drawString(text, batch, x, y, 255, 255, 255, 255, scale);
    }

    public void drawColoredString(String text, PolygonSpriteBatch batch, float x, float y, int r, int g, int b, int a, float scale) {
        drawString(text, batch, x, y, r, g, b, a, scale);
    }

    /** Draws the text centred on the bone's world position, at scale times the bone's scale. */
    public void drawOnBone(PolygonSpriteBatch batch, String text, com.esotericsoftware.spine.Bone bone, float scale) {
        // The bone's X world scale sizes the text on both axes: a bone at world scale 2 with scale
        // 0.5 draws at size 1.
        float size = scale * bone.getWorldScaleX();
        // Width and cap height are measured unscaled and then multiplied by size before halving,
        // so the text is centred on the bone. For example, width 100 at size 2 puts the left edge
        // 100 to the left of the bone.
        drawString(text, batch, bone.getWorldX() - getStringWidth(text) * size / 2f, bone.getWorldY() - getHeight() * size / 2f, 255, 255, 255, 255, size);
    }

    public int stringWidth(String text) {
        return getStringWidth(text);
    }

    public void drawText(PolygonSpriteBatch batch, String text, com.esotericsoftware.spine.Bone bone, float scale) {
        drawOnBone(batch, text, bone, scale);
    }

    /** The distance from one line's top to the next's, unscaled. */
    public float getLineHeight() {
        return font.getLineHeight();
    }

    public int getFontHeight() {
        return getHeight();
    }

    public int lineHeight() {
        return getHeight();
    }

    /** Draws the text centred on the bone's world position, at the bone's scale. */
    public void drawString(PolygonSpriteBatch batch, String text, com.esotericsoftware.spine.Bone bone) {
        drawOnBone(batch, text, bone, 1f);
    }

    /** The height of a line of capitals, unscaled. */
    public int getHeight() {
        // Truncated to int. getFontHeight and lineHeight return this cap height as well, not
        // getLineHeight.
        return (int) font.getCapHeight();
    }

    public void dispose() {
        // The null check lets dispose be called twice without failing.
        if (font != null)
            font.dispose();
        font = null;
    }

    /** The glyph the fonts draw for the game's currency ("+5~"). */
    public static String currencySymbol = "~";
}
