/*
 * Draws a lightning bolt stretched between two game objects, with an impact effect tracking each
 * end, and damages both ends when it is destroyed. A pooled bolt is handed its endpoints,
 * animation, effect data, lifetime and level through setup; update then keeps the impact effects
 * on the endpoints until the life timer runs out or the endpoints are lost. paint stretches and
 * rotates the current animation frame from the start position to the end position. onDestroy
 * removes the impact effects and applies damage that depends on the endpoint type and on hitLevel.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.enemies.EnemyCustomAnim;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.Bitmap;

public class LightningBolt extends GameObject {
    /**
     * Effect data used to spawn both impact effects; setup replaces it with the caller's data.
     */
    public VFXData impactVfxData;
    /**
     * Once set, update and paint stop for this bolt until setup clears it again.
     */
    public boolean ended;
    /**
     * Endpoints the bolt is drawn between; paint reads both without null checks, so it relies on
     * ended being set whenever either is missing.
     */
    public GameObject startObject;
    public GameObject endObject;
    /**
     * Impact effects at each endpoint, created on demand by updateVfxPositions and cleared when
     * they report an animation event or the bolt is destroyed.
     */
    public Entity startVfx, endVfx;
    public int alpha = 0;
    public boolean isRemoving = false;
    /**
     * Lifetime of the bolt; setup restarts it with the requested duration.
     */
    public Timer lifeTimer = new Timer(0.5f);
    public final float alphaStep;
    /**
     * Damage reduction for custom-animated enemies: they take 6 - hitLevel on destruction.
     */
    public int hitLevel;

    public LightningBolt() {
        super(863);
        this.ID = 863;
        this.isAffectedByGravity = false;
        Bitmap.setPacking(Bitmap.Packing.NONE);
        BitmapCacher.loadThunderAssets();
        // A nonzero scale is kept as is; zero falls back to 1.
        if (this.scaleX != 0) {
            this.scaleX = this.scaleX;
        } else {
            this.scaleX = 1;
        }
        this.animation = BitmapCacher.thunderAnimations.get("thunder2");
        this.impactVfxData = VFXData.get("impact_blue1");
        this.collision = new CollisionAABB(this);
        // The bolt sits on a layer that ignores collisions, so onCollision is never the source of
        // its damage.
        collision.setLayer("ignoreCollisions");
        ended = false;
        lifeTimer.start();
        alphaStep = 255f / (int) lifeTimer.getDuration();
        alpha = 255;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void update() {
        // When the lifetime ends, removal is requested but ended stays false, so the rest of this
        // frame still moves the effects and animates.
        if (lifeTimer.hasFinished()) {
            lifeTimer.stop();
            setRemove(true);
        }

        // Losing either endpoint ends the bolt at once. A dead endpoint only ends it when both
        // endpoints have no HP left; with one alive it keeps drawing.
        if (startObject == null || endObject == null) {
            ended = true;
            setRemove(true);
        } else if (startObject.currentHP <= 0 && endObject.currentHP <= 0) {
            ended = true;
            setRemove(true);
        }

        if (ended) return;
        updateVfxPositions();

        animation.update();
        alpha -= alphaStep;
        if (alpha < 0) alpha = 0;
    }

    /**
     * On the first call each impact effect is spawned at its endpoint; later calls only move it
     * there, so the effects follow moving targets. A cleared effect is spawned again on the next
     * call while the bolt lives.
     */
    public void updateVfxPositions() {
        if (startObject == null || endObject == null) return;
        if (startVfx == null) {
            startVfx = VFXData.spawn(impactVfxData, startObject.position.x, startObject.position.y, false, -1, 0, this.getScaleY(), false, this, false, null);
        } else {
            startVfx.position.x = startObject.position.x;
            startVfx.position.y = startObject.position.y;
        }

        if (endVfx == null) {
            endVfx = VFXData.spawn(impactVfxData, endObject.position.x, endObject.position.y, false, -1, 0, this.getScaleY(), false, this, false, null);
        } else {
            endVfx.position.x = endObject.position.x;
            endVfx.position.y = endObject.position.y;
        }
    }

    @Override
    public void onCreated() {

    }

    @Override
    public boolean shouldUpdate(Rect r) {
        return true;
    }

    @Override
    public void onAnimationComplete(int damage) {

    }

    @Override
    public void onAnimationEvent(int eventID, float damage, String string) {

    }

    @Override
    public boolean onCollision(GameObject collidedWith) {
        return false;
    }

    @Override
    public void onDestroy() {
        // Impact effects are removed before damage is dealt, so none outlive the bolt.
        if (startVfx != null) {
            startVfx.setRemove(true);
            startVfx = null;
        }
        if (endVfx != null) {
            endVfx.setRemove(true);
            endVfx = null;
        }

        // A Player at the start of the bolt is never damaged; the end object gets no such check.
        // Custom-animated enemies take a level-scaled hit, e.g. hitLevel 2 deals 6 - 2 = 4, while
        // any other object takes 999.
        if (startObject != null && !(startObject instanceof Player)) {
            if (startObject instanceof EnemyCustomAnim) {
                startObject.takeDamage(this, 6 - hitLevel);
            } else {
                startObject.takeDamage(this, 999f);
            }
        }

        if (endObject != null) {
            if (endObject instanceof EnemyCustomAnim) {
                endObject.takeDamage(this, 6 - hitLevel);
            } else {
                endObject.takeDamage(this, 999f);
            }
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polyPoint, Point cameraOffset) {
        // The batch's blend source and destination functions are saved here and restored after
        // drawing; the local alpha shadows the alpha field.
        int alpha = polyPoint.getBlendSrcFunc();
        int blendMode = polyPoint.getBlendDstFunc();
        if (ended) return;
        Point startXY, endXY;
        startXY = startObject.position;
        endXY = endObject.position;
        Animation anim = animation;

        Bitmap boltBitmap = anim.frames[anim.currentAnimation][anim.currentFrame].bitmap;
        // The frame is drawn from the start point with its vertical centre on that point and
        // rotated toward the end point. Its width is the endpoint distance divided by scaleX, so
        // after scaling it spans the distance exactly: a distance of 300 with scaleX 2 gives width
        // 150, drawn at 300.
        Bitmap.drawBitmap(polyPoint, boltBitmap, startXY.x, startXY.y - boltBitmap.getHeight() / 2f, 0, -1, (int) (Utility.distance(startXY, endXY) * (1f / getScaleX())), boltBitmap.getHeight(), 0f, boltBitmap.getHeight() / 2, (float) Utility.angle(startXY, endXY), getScaleX(), this.getScaleY(), cameraOffset);
        polyPoint.setBlendFunction(alpha, blendMode);
    }

    @Override
    public void drawOverlay(PolygonSpriteBatch polyPoint, Point cameraOffset) {
        if (ended) return;
        paintBounds(polyPoint, cameraOffset);
    }


    @Override
    public void onChildAnimationEvent(VFX other, int collisionStateType) {
        super.onChildAnimationEvent(other, collisionStateType);
        if (other.equals(startVfx)) {
            startVfx.setRemove(true);
            startVfx = null;
        } else if (other.equals(endVfx)) {
            endVfx.setRemove(true);
            endVfx = null;
        }
    }

    @Override
    public void onAdditiveVfxEvent(AdditiveVFX other, int collisionStateType) {
        super.onAdditiveVfxEvent(other, collisionStateType);
        if (other.equals(startVfx)) {
            startVfx.setRemove(true);
            startVfx = null;
        } else if (other.equals(endVfx)) {
            endVfx.setRemove(true);
            endVfx = null;
        }
    }


    @Override
    public void dispose() {
        // isRemoving blocks re-entry while the parent's dispose runs.
        if (isRemoving) return;
        isRemoving = true;
        super.dispose();
        isRemoving = false;
    }

    /**
     * Lets a pooled bolt be reused. It clears the ended flag and any pending removal, then
     * restarts the timer.
     */
    public void setup(GameObject startObject, GameObject endObject, String boltName, VFXData vfxData, float boltLife, int boltLevel) {
        alpha = 255;
        ended = false;
        setRemove(false);
        animation = BitmapCacher.thunderAnimations.get(boltName);
        impactVfxData = vfxData;
        lifeTimer.setDuration(boltLife);
        lifeTimer.start();
        this.startObject = startObject;
        this.endObject = endObject;
        hitLevel = boltLevel;
    }
}
