/*
 * Gives enemies their angle to the player, measured from a bone's world position or from the enemy
 * itself, with a downward fallback when there is no player. Also draws the red warning line, and
 * the enemy's skeleton with its tint, rotation and a temporary shake offset.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpineSkeleton;

/**
 * Aiming and drawing helpers the enemies share. Angles are in degrees, counter-clockwise from +x
 * as seen on screen (y grows downwards, so a point above has a positive angle).
 */
public class EnemyUtils {

    /** The angle from (x, y) to the target point. */
    public static float angleTo(float x, float y, Point target) {
        // Utility.angleBetween does the measuring, from (x, y) to the target point.
        return Utility.angleBetween(x, y, target.x, target.y);
    }

    /** The angle from (x, y) to the player; 270 (straight down) when there is no player. */
    public static float getAngleToPlayer(float x, float y, Player player) {
        if (player == null)
            return 270;
        return angleTo(x, y, player.position);
    }

    /** The angle from the bone (or, with no bone, from the enemy) to the player. */
    public static float angleToPlayer(EnemyCustomAnim enemy, Bone bone) {
        // A missing player manager counts the same as a missing player, which leads to the 270
        // fallback.
        Player player = ViewGameplay.playerManager == null ? null : ViewGameplay.playerManager.getPlayer();
        // A bone is measured from its world position, so its parent bones' transforms are
        // included.
        if (bone != null)
            return getAngleToPlayer(bone.getWorldX(), bone.getWorldY(), player);
        return getAngleToPlayer(enemy.position.x, enemy.position.y, player);
    }

    /** Draws the enemy's warning line (showWarningLine): a thin red line from it to the player. */
    public static void drawWarningLine(EnemyCustomAnim enemy, PolygonSpriteBatch batch, Point cameraOffset) {
        Player player = ViewGameplay.playerManager == null ? null : ViewGameplay.playerManager.getPlayer();
        // No line is drawn when the flag is off, when there is no player, or when the enemy is
        // dead.
        if (!enemy.showsWarningLine || player == null || enemy.isDead)
            return;
        // Both ends are shifted by the camera offset; the line is 2 units thick and drawn at alpha
        // 160.
        Bitmap.drawLine(batch, enemy.position.x - cameraOffset.x, enemy.position.y - cameraOffset.y,
                player.position.x - cameraOffset.x, player.position.y - cameraOffset.y, 2, 255, 40, 40, 160);
    }

    /** Draws the enemy's skeleton where it stands, tinted with its colour. */
    public static void drawEnemy(Enemy enemy, PolygonSpriteBatch batch, Point cameraOffset) {
        // Enemies without a spine skeleton draw nothing here.
        if (enemy.animation == null || enemy.animation.spineSkeleton == null)
            return;
        Skeleton skeleton = enemy.animation.spineSkeleton.skeleton;
        // The tint is set on every draw, so hit flashes show even if applyTint was not called.
        skeleton.getColor().set(enemy.tintColor);
        // Enemies that rotate by their rotate bone keep the root bone's rotation untouched.
        if (!enemy.rotatesByRotateBone)
            skeleton.getRootBone().setRotation(enemy.rotation);
        // The real position is saved, so the shake changes only this draw.
        float x = skeleton.getX(), y = skeleton.getY();
        if (enemy.shakeTimer.isEnabled())
            skeleton.setPosition(x + (float) (Math.random() * 2 - 1) * enemy.shakeStrength, y + (float) (Math.random() * 2 - 1) * enemy.shakeStrength);
        SpineSkeleton.draw(batch, skeleton, cameraOffset);
        // Restoring the saved position stops the jitter from piling up from frame to frame.
        skeleton.setPosition(x, y);
    }
}
