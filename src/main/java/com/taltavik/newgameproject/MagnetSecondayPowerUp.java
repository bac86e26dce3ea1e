/*
 * Keeps a magnet power-up stuck to the player's body bone for a configured time and then removes
 * it and resets its HUD entry. Its values come from readConfigFloat, where level attributes
 * override the magnet's own configuration. The timer, the coin lerp values and the current
 * instance are static, so they are shared with other code that reads them while the magnet is
 * active. resetShield restarts the shared timer to extend an existing magnet rather than creating
 * a new one.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.SpineSkeleton;

public class MagnetSecondayPowerUp extends SecondayPowerUpParent {
    /**
     * Static and shared: each new magnet replaces it in initialize, and update stops it when it
     * expires.
     */
    public static Timer shieldTimer;
    public static float coinLerpX;
    public static float coinLerpY;

    public ConfigrationAttributes attributes;

    /**
     * Set by initialize and cleared when the timer runs out; null means no active magnet.
     */
    public static MagnetSecondayPowerUp instance;
    public static MagnetSecondayPowerUp getInstance() {
        return instance;
    }

    public MagnetSecondayPowerUp(int id, EntityMapInfo entityMapInfo) {
        super(id, entityMapInfo);
        initialize();
    }

    @Override
    public void update() {
        animation.update();
        this.collision.update();

        // follow the player's body bone
        Entity player = ViewGameplay.instance.getPlayer();
        // The magnet is re-centred on the player's "body" bone every frame, overriding the start
        // position set in initialize.
        position.x = player.animation.spineSkeleton.skeleton.findBone("body").getWorldX();
        position.y = player.animation.spineSkeleton.skeleton.findBone("body").getWorldY();

        // Expiry stops the timer, requests removal, resets the HUD's "magnet" slot and clears
        // instance, so getInstance returns null from then on.
        if (shieldTimer.isEnabled() && shieldTimer.update()) {
            shieldTimer.stop();
            setRemove(true);
            HUDManager.resetPowerUp("magnet");
            instance = null;
        }
    }

    @Override
    public void updateBounds() {
        // Bounds form a box of the collision's size centred on the position.
        left = position.x - this.collision.getWidth() / 2f;
        right = position.x + this.collision.getWidth() / 2f;

        top = position.y - this.collision.getHeight() / 2f;
        bottom = position.y + this.collision.getHeight() / 2f;
    }

    @Override
    public void paint(PolygonSpriteBatch polyPoint, Point cameraOffset) {
        // Root bone scale and rotation are set again before every draw.
        animation.spineSkeleton.skeleton.getRootBone().setScale(8f);
        animation.spineSkeleton.skeleton.getRootBone().setRotation(-90f);
        SpineSkeleton.draw(polyPoint, animation.spineSkeleton.skeleton, cameraOffset);
        collision.paint(polyPoint, cameraOffset);
    }

    @Override
    public void onCleanup() {
    }

    @Override
    public void onCreated() {

    }

    @Override
    public boolean onCollision(GameObject collidedWith) {
        return false;
    }

    @Override
    public void onHit(int health) {

    }


    @Override
    public void onAnimationEvent(int eventID, float floatArg1, String StringArg2) {

    }

    public void initialize() {
        attributes = BitmapCacher.magnetAttributes;
        animation = new SkeletonAnimation(this, BitmapCacher.magnetSkeleton);
        animation.spineSkeleton.setAnimation("magnet", true);

        this.collision = new CollisionAABB(this);
        collision.aabb.extentOffsetX = 0;
        collision.aabb.extentOffsetY = 0;
        collision.setLayer("playerLayer");

        coinLerpX = readConfigFloat("CoinLerpX");
        coinLerpY = readConfigFloat("CoinLerpY");
        // The timer is created and started here with the configured duration, so the countdown
        // begins on construction.
        shieldTimer = new Timer(readConfigFloat("ShieldTimer"));
        shieldTimer.start();

        Player player = ViewGameplay.instance.getPlayer();
        // Initial position is offset from the player by its collision size; the first update moves
        // it to the body bone.
        position.x = player.position.x + player.collision.getWidth();
        position.y = player.position.y + player.collision.getHeight();

        instance = this;
    }

    /**
     * Cancels a pending removal and restarts the shared timer from its full duration.
     */
    public void resetShield() {
        setRemove(false);
        shieldTimer.start();
    }

    public final float readConfigFloat(String key) {
        // Level attributes win over the magnet defaults. The default lookup runs even when the
        // level has the key, and if neither source has it Float.parseFloat receives null and
        // throws.
        return Float.parseFloat(LevelInfo.levelAttributes.getOrDefault(key, attributes.dictionary.get(key)));
    }
}
