/*
 * Draws one line of text, either elapsed or remaining time, centred horizontally on position. The
 * time comes from ScoreManager.getTimeElapsed and is formatted by Time.format. There is no
 * constructor, so font and position must be set before render is called.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.shop.Time;

public class HUDTimeElapsed {
    public GameFont font;
    public Point position;
    public boolean isCountdown;
    public int timeLimit;

    public void render(PolygonSpriteBatch aSpriteBatch) {
        // The same string is measured and drawn, and half its width is subtracted to centre it.
        // With position.x at 400 and a width of 180, the text starts at x 310.
        if (isCountdown)
            font.drawString("Time Remaining - " + Time.format(timeLimit - ScoreManager.getTimeElapsed()), aSpriteBatch, position.x - font.getStringWidth("Time Remaining - " + Time.format(timeLimit - ScoreManager.getTimeElapsed())) / 2, position.y);
        else
            font.drawString("Time Elapsed - " + Time.format(ScoreManager.getTimeElapsed()), aSpriteBatch, position.x - font.getStringWidth("Time Elapsed - " + Time.format(ScoreManager.getTimeElapsed())) / 2, position.y);
    }

    public void deallocate() {
        if (font != null)
            font.dispose();
        font = null;
    }

    public boolean isTimeUp() {
        // True once the time left reaches zero or goes below it. For example, a limit of 60 with
        // 60 elapsed gives true.
        return (timeLimit - ScoreManager.getTimeElapsed() <= 0);
    }
}
