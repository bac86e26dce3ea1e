/*
 * Coins and hearts are pick-ups that live in the PolygonMap's object list. Static counters limit
 * how many coins exist: spawnCoin raises coinsInPlay, and onDestroy lowers it or clears heart.
 * Each frame, update moves a pick-up through three states: pulled by a running magnet (coins
 * only), hovering while hoverTimer runs, then flying in a straight line until it reaches the
 * player. collect applies the reward and marks the object for removal, and the map then calls
 * onDestroy.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;

/**
 * A pick-up of the shooter levels. A coin bursts out where it was dropped, hovers a moment, then
 * flies to the player and counts in ScoreManager.coins; while a magnet runs, coins are pulled in
 * at once. A heart does the same and gives the player back a quarter of their HP; only one heart
 * is in play at a time.
 */
public class Coin extends GameObject {

    /** the type id of coins */
    public static final int ID_COIN = 850;
    /** no more coins than this are in play at once */
    public static final int MAX_COINS = 60;
    /** how fast a pick-up flies to the player, in units per second */
    public static final float FLY_SPEED = 900;

    public static int coinsInPlay;
    /** the heart in play, or null */
    public static Coin heart;

    public boolean isHeart;
    public float scale;
    /** runs while the pick-up hovers; it flies to the player once it fires */
    public Timer hoverTimer = new Timer(0.6f);

    public Coin(float x, float y, float scale, boolean isHeart) {
        super(ID_COIN);
        this.scale = scale;
        this.isHeart = isHeart;
        position.set(x, y);
        // A smaller y is higher on screen, since top is y minus half the size. So the vertical
        // speed of -250 to -50 throws the coin upward, and the horizontal speed spreads it
        // sideways.
        velocity.set(PlatformService.random(-150, 150), PlatformService.random(-250, -50));
        hoverTimer.start();
        updateBounds();
    }

    /** Drops a coin of the given size at (x, y); null when too many coins are in play. */
    public static Entity spawnCoin(float x, float y, float scale) {
        if (coinsInPlay >= MAX_COINS || PolygonMap.getInstance() == null)
            return null;
        Coin coin = new Coin(x, y, scale, false);
        coinsInPlay++;
        PolygonMap.getInstance().addObject(coin);
        return coin;
    }

    /** The heart in play, or null. */
    public static Coin getHeart() {
        return heart;
    }

    /** Drops a heart at (x, y). */
    public static void spawnHeart(float x, float y) {
        if (PolygonMap.getInstance() == null)
            return;
        heart = new Coin(x, y, 1, true);
        PolygonMap.getInstance().addObject(heart);
    }

    @Override
    public void update() {
        Player player = ViewGameplay.playerManager == null ? null : ViewGameplay.playerManager.getPlayer();
        // The magnet branch wins over hovering and stops hoverTimer. If the magnet ends before
        // pick-up, the coin goes straight to the flying state.
        if (!isHeart && player != null && MagnetSecondayPowerUp.getInstance() != null) {
            // a running magnet pulls the coin at once: a share of the gap (CoinLerpX, CoinLerpY) each frame
            hoverTimer.stop();
            position.x = Utility.lerp(position.x, player.position.x, MagnetSecondayPowerUp.coinLerpX);
            position.y = Utility.lerp(position.y, player.position.y, MagnetSecondayPowerUp.coinLerpY);
            // Pick-up happens when the coin is within 24 units, one coin width at scale 1. The
            // lerp alone would only approach the player and never arrive.
            if (Utility.distance(position, player.position) < 24)
                collect(player);
            return;
        }
        // The coin keeps hovering while the timer is enabled and has not fired; once the timer
        // fires or is stopped, the code falls through to flying.
        if (!hoverTimer.update(deltaTime) && hoverTimer.isEnabled()) {
            // bursts out and slows down while it hovers
            position.x += velocity.x * deltaTime;
            position.y += velocity.y * deltaTime;
            // The damping is applied per frame, not per second. A speed of 150 falls to about 65
            // after 10 frames.
            velocity.x *= 0.92f;
            velocity.y *= 0.92f;
            return;
        }
        hoverTimer.stop();
        // Without a player there is nothing to fly to, so the pick-up is removed without a reward.
        if (player == null) {
            setRemove(true);
            return;
        }
        float gap = Utility.distance(position, player.position);
        float step = FLY_SPEED * deltaTime;
        // Collecting when the gap fits within one step keeps the coin from overshooting. At 60 fps
        // the step is 15 units. Because gap is then above step, the division below never divides
        // by zero.
        if (gap <= step) {
            collect(player);
            return;
        }
        // Dividing the offset by gap gives a unit direction, so the coin moves exactly step units
        // toward the player.
        position.x += (player.position.x - position.x) / gap * step;
        position.y += (player.position.y - position.y) / gap * step;
    }

    /** The player picks the coin (or heart) up. */
    public void collect(Player player) {
        if (isHeart)
            player.currentHP = Math.min(player.maxHP, player.currentHP + player.maxHP / 4);
        else
            ScoreManager.coins++;
        setRemove(true);
    }

    @Override
    public void onDestroy() {
        if (heart == this)
            heart = null;
        else if (coinsInPlay > 0)
            coinsInPlay--;
    }

    /** A pick-up flies to the player from wherever it was dropped, in view or not. */
    @Override
    public boolean shouldUpdate(com.taltavik.gamemanager.Rect view) {
        return true;
    }

    /** The level is dropped with the pick-up still in it: it no longer counts as in play. */
    @Override
    public void deallocate() {
        onDestroy();
    }

    @Override
    public void updateBounds() {
        // The bounds are a square of 24 times scale, centred on position, matching the square
        // paint draws.
        left = position.x - 12 * scale;
        right = position.x + 12 * scale;
        top = position.y - 12 * scale;
        bottom = position.y + 12 * scale;
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraOffset) {
        float size = 24 * scale;
        if (isHeart)
            com.taltavik.platform.Bitmap.fillRect(batch, position.x - cameraOffset.x - size / 2, position.y - cameraOffset.y - size / 2, size, size, 230, 40, 60, 255);
        else
            com.taltavik.platform.Bitmap.fillRect(batch, position.x - cameraOffset.x - size / 2, position.y - cameraOffset.y - size / 2, size, size, 255, 210, 40, 255);
    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }
}
