/*
 * Drives a HUD charge bar. HUDManager.updateHud calls update every frame, which eases
 * currentCharge toward the player's charge level and eases displayCharge toward the static
 * maxCharge. chargeTimer puts maxCharge back to 100 once it finishes. draw renders two bitmaps:
 * the frame is cut to the player's chargeAmount over maxChargeAmount, and displayCharge, cast to
 * int, is passed after the three 255 color values.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.MathUtils;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;

public class HUDChargeBar {
    public float currentCharge;
    public Bitmap fillBar;
    public Bitmap frame;
    /**
     * Static, so every instance shares it, and each constructor call sets it back to 100;
     * chargeTimer is shared and rebuilt the same way.
     */
    public static int maxCharge;
    public static Timer chargeTimer;
    public Player player;
    public float displayCharge = 0;

    public HUDChargeBar() {
        GameFont font = HUDManager.font;
        this.currentCharge = 100.0f;
        this.fillBar = new Bitmap("Images/GUI/GamePlayView/HUD/fillBar.png");
        this.frame = new Bitmap("Images/GUI/GamePlayView/HUD/frame.png");
        maxCharge = 100;
        chargeTimer = new Timer(2.0f);

    }

    /**
     * Each call moves currentCharge with a step of 5.0 or 0.5, chosen by the 20-point gap, and
     * lerps displayCharge 5% of the way to maxCharge; from 0 toward 100 it reads 5, then 9.75,
     * then about 14.26.
     */
    public void update() {
        player = ViewGameplay.instance.getPlayer();
        float next = player.getChargeLevel();
        // move quickly while far from the target, slowly once close
        currentCharge = Utility.interpolate(currentCharge, next, (Math.abs(next - currentCharge) > 20) ? 5.0f : 0.5f);
        // maxCharge returns to 100 only when chargeTimer is both enabled and finished; a disabled
        // timer leaves it unchanged.
        if (chargeTimer.isEnabled()) {
            if (chargeTimer.hasFinished())
                maxCharge = 100;
        }
        // Kept as a float, so the steps below one still add up and it reaches maxCharge.
        displayCharge = MathUtils.lerp(displayCharge, maxCharge, 0.05f);
    }


    public final void drawBars(PolygonSpriteBatch polygonSpriteBatch) {
        float percentCharge = ViewGameplay.instance.getPlayer().chargeAmount / ViewGameplay.instance.getPlayer().maxChargeAmount;
        Bitmap.drawBitmap(polygonSpriteBatch, fillBar, (0), GameGDX.screenOffsetY + 14.5f, 0, 0, fillBar.getWidth(), fillBar.getHeight(), 255, 255, 255, (int) displayCharge, fillBar.getWidth()/2, fillBar.getHeight()/2, 0, 1, 1);
        // The frame's width argument is scaled by percentCharge, so 0.5 draws half of it; its y
        // adds half the height difference so it sits centred on the fill bar, e.g. a 40-pixel fill
        // and a 30-pixel frame give an offset of 5.
        Bitmap.drawBitmap(polygonSpriteBatch, frame, 9, GameGDX.screenOffsetY + 14.5f + (fillBar.getHeight() - frame.getHeight()) / 2.0f, 0, 0, percentCharge * frame.getWidth(), frame.getHeight(), 255, 255, 255, (int) displayCharge, frame.getWidth()/2, frame.getHeight()/2, 0, 1, 1);
    }

    public void draw(PolygonSpriteBatch polygonSpriteBatch) {
        drawBars(polygonSpriteBatch);
    }

}
