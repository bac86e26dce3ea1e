/*
 * Draws one buy button centred on (x, y), with its price text centred under the icon in the shared
 * font. deallocate frees the icon, after which paint draws nothing.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.platform.Bitmap;

/**
 * The quick shop of a level's HUD: a button with an item the player can buy without leaving the
 * level, its price written under it.
 */
public class QuickShop {

    /** the font the price is written in; the HUD sets it */
    public static GameFont font;
    public Bitmap icon;
    public String price;
    /** the centre of the button on the screen */
    public float x, y;

    public QuickShop(Bitmap icon, String price, float x, float y) {
        this.icon = icon;
        this.price = price;
        this.x = x;
        this.y = y;
    }

    public void paint(PolygonSpriteBatch batch) {
        if (icon == null)
            return;
        // The icon is shifted by half its size so that (x, y) is its centre. Example: a 64-wide
        // icon at x 100 is drawn from 68.
        Bitmap.drawBitmap(batch, icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f);
        if (font != null && price != null)
            font.drawString(price, batch, x - font.getStringWidth(price) / 2f, y + icon.getHeight() / 2f);
    }

    public void deallocate() {
        if (icon != null)
            icon.dispose();
        // Setting the icon to null makes paint return at once, and a second deallocate disposes
        // nothing.
        icon = null;
    }
}
