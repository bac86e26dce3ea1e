/*
 * Draws goalText with font, horizontally centred on position by subtracting half the string width.
 * font, goalText and position are set from outside and must be non-null before render.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.Point;

public class HudGoalInfo {

    public GameFont font;
    public String goalText;
    public Point position;
    public void render(PolygonSpriteBatch aSpriteBatch) {
        font.drawString(goalText, aSpriteBatch,position.x - font.getStringWidth(goalText) / 2, position.y);
    }

    public void deallocate() {
        if( font != null) font.dispose();
        font = null;
    }
}
