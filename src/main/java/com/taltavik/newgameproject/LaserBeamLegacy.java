/*
 * An enemy laser beam drawn between two points, with a separate quad collider that callers
 * position. setColliderPoints writes the collider's centre and four corner offsets. updateCollider
 * turns those corners into axis-aligned bounds for both the collider and the entity. setActive
 * decides whether the beam deals damage and draws its animated frames, while setShowing alone
 * draws a scrolling static texture. Both the collision type and the damage rule switch on level
 * index 1009.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.player.PlayerManager;
import com.taltavik.platform.Bitmap;

public class LaserBeamLegacy extends Enemy {

    /**
     * Extra scale for tagged beams, taken from BitmapCacher.scales or 0.4 when that entry is
     * absent; default beams keep 1.
     */
    public float beamScale = 1.0f;
    /**
     * Static, so shared by all beams: updateEnemy only raises it, to the largest intensity seen on
     * an active, visible beam.
     */
    public static float beamMinScale;

    /**
     * Texture offset for the showing-only draw. renderEnemy moves it by -2 per draw and wraps it
     * back to 0 once it drops below -100.
     */
    public int scrollOffset = 0;

    public boolean beamActive;
    public boolean isShowing;

    public Bitmap beamBitmap;

    public FrameAnimation beamAnimation;

    public LaserBeamLegacy(int id, EntityMapInfo info, float damage, float line, String tag) {
        super(id, info);

        passThrough = true;
        targetable = false;

        // Packing is switched off only around this load and restored right after.
        Bitmap.setPacking(Bitmap.Packing.NONE);
        BitmapCacher.loadLaserAssets();
        beamBitmap = BitmapCacher.laserBeamBitmap;
        Bitmap.resetPacking();
        beamBitmap.setWrap(1, 0);

        // The "default" tag uses the shared frame array with timing 500. Any other tag looks up
        // its own frames with timing 100.
        if(tag.equals("default")) {
            beamAnimation = new FrameAnimation(this);
            beamAnimation.addAnimation(BitmapCacher.laserFrameArray,500);
            beamAnimation.setAnimation(0,false,-1);
        } else {
            beamAnimation = new FrameAnimation(this);
            beamAnimation.addAnimation(BitmapCacher.laserFrameMap.get(tag), 100);
            beamAnimation.setAnimation(0,false,-1);
            if (BitmapCacher.scales.get(tag) != null)
                beamScale = BitmapCacher.scales.get(tag);
            else
                beamScale = 0.4f;
        }
        this.damage = damage;

        this.line = line;

        // The polygon starts with four zero corners; setColliderPoints fills them in later.
        float[] pos = {position.x, position.y, position.z};
        float[][] dims = new float[4][2];
        collision = new CollisionPoly("laserCollider", pos, dims, left, right, top, bottom, info.attributes);
        if(LevelInfo.currentLevel.index == 1009)
            collision.setCollisionType("environmentalDamage");
        else
            collision.setCollisionType("enemyBulletNonDestroyable");

        // The base animation stays empty; drawing uses beamAnimation or beamBitmap instead.
        animation = new FrameAnimation(this);
        isTrap = true;
    }

    @Override
    public void updateCollider() {
        Point[] colliderPoints = collision.poly.points;

        updateColliderFromPoints(colliderPoints);
    }

    @Override
    public void updateEnemy() {
        beamAnimation.update();
        if(beamActive && isVisible(PolygonMap.cameraRect)) {
            beamMinScale = intensity > beamMinScale ? intensity : beamMinScale;
        }
    }

    public void setColliderPoints(float[] colliderCenter, float[][] dimensions) {
        CollisionPoly myCollider = collision.poly;
        myCollider.position[0] = colliderCenter[0];
        myCollider.position[1] = colliderCenter[1];

        Point[] colliderPoints = myCollider.points;
        // Expects four [x, y] pairs, stored as offsets from the centre set above.
        colliderPoints[0].x = dimensions[0][0];
        colliderPoints[0].y = dimensions[0][1];

        colliderPoints[1].x = dimensions[1][0];
        colliderPoints[1].y = dimensions[1][1];

        colliderPoints[2].x = dimensions[2][0];
        colliderPoints[2].y = dimensions[2][1];

        colliderPoints[3].x = dimensions[3][0];
        colliderPoints[3].y = dimensions[3][1];
    }

    // Updates both the collider's and this entity's bounds from the polygon's corners
    public final void updateColliderFromPoints(Point[] colliderPoints) {
        CollisionPoly myCollider = collision.poly;

        // Worked: centre (100, 200) with corners x in -10..10 and y in 0..500 gives left 90, right
        // 110, top 200 and bottom 700; top takes the smallest y.
        float maxX = Utility.max(new float[]{colliderPoints[0].x, colliderPoints[1].x, colliderPoints[2].x, colliderPoints[3].x});
        float maxY = Utility.max(new float[]{colliderPoints[0].y, colliderPoints[1].y, colliderPoints[2].y, colliderPoints[3].y});
        float minX = Utility.min(new float[]{colliderPoints[0].x, colliderPoints[1].x, colliderPoints[2].x, colliderPoints[3].x});
        float minY = Utility.min(new float[]{colliderPoints[0].y, colliderPoints[1].y, colliderPoints[2].y, colliderPoints[3].y});

        myCollider.right = right = myCollider.position[0] + maxX;
        myCollider.left = left = myCollider.position[0] + minX;
        myCollider.top = top = myCollider.position[1] + minY;
        myCollider.bottom = bottom = myCollider.position[1] + maxY;
    }

    /**
     * Set by setBeamEnds, read by renderEnemy for the beam's length and angle, and disposed with
     * the beam.
     */
    public Point startPoint, endPoint;

    @Override
    public void renderBeam(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint ) {
        paint(polygonSpriteBatch, cameraPoint);
    }

    public void setShowing(boolean show) {
        isShowing = show;
    }

    public boolean isActive() {
        return beamActive;
    }

    public void setActive(boolean active) {
        beamActive = active;
    }

    public void setYPosition(float yPosition) {
        // The given y becomes the draw order, so beams sort by that value.
        drawOrder = yPosition;
    }

    public void setBeamEnds(Point startPoint, Point endPoint) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public boolean isDisposed = false;

    @Override
    public void dispose() {
        if (isDisposed) return;
        // The flag blocks re-entry during super.dispose and is cleared afterwards.
        isDisposed = true;

        if (beamAnimation != null)
            beamAnimation.deallocate();
        beamAnimation = null;
        if (startPoint != null)
            startPoint.dispose();
        startPoint = null;
        if (endPoint != null)
            endPoint.dispose();
        endPoint = null;
        // the cached bitmap is shared by every beam and stays with BitmapCacher
        if (beamBitmap != null && beamBitmap != BitmapCacher.laserBeamBitmap)
          beamBitmap.dispose();
        beamBitmap = null;

        super.dispose();
        isDisposed = false;
    }

    @Override
    public boolean isVisible(Rect camera) {
        return super.isVisible(camera);
    }

    @Override
    public void renderEnemy(PolygonSpriteBatch polyBatch, Point point) {
        Bitmap b = beamBitmap;

        // Length in texture units is the world length divided by the beam's scale. A 1000-unit
        // beam at scaleX 1 and beamScale 0.4 gives 2500, under the 5000 limit; longer beams are
        // not drawn at all.
        float distance = Math.abs(Utility.distance(startPoint, endPoint) * (1 / (getScaleX() * beamScale)));
        if (distance < 5000) {
            if (beamActive) {

                Animation anim = beamAnimation;
                // Active beams draw the current animation frame, centred vertically on the start
                // point and rotated toward the end point. scrollOffset is read here but not
                // advanced.
                Bitmap fromLaserAnimation = anim.frames[anim.currentAnimation][anim.currentFrame].bitmap;
                Bitmap.drawRegion(polyBatch, fromLaserAnimation, startPoint.x, startPoint.y - fromLaserAnimation.getHeight() / 2,
                        scrollOffset, -1, (int) (Utility.distance(startPoint, endPoint) * (1 / (getScaleX() * beamScale))), fromLaserAnimation.getHeight(),
                        0, fromLaserAnimation.getHeight() / 2, Utility.angle(startPoint, endPoint), getScaleX() * beamScale, getScaleY() * beamScale, point);
                collision.draw(polyBatch, point);
            } else if (isShowing) {
                if (scrollOffset < -100) {
                    scrollOffset = 0;
                }
                scrollOffset -= 2;

                // This showing-only draw uses the static texture and leaves beamScale out of both
                // length and scale.
                Bitmap.drawRegion(polyBatch, b, startPoint.x, startPoint.y - b.getHeight() / 2,
                        scrollOffset, -1, (int) (Utility.distance(startPoint, endPoint) * (1 / getScaleX())), b.getHeight(),
                        0, b.getHeight() / 2, Utility.angle(startPoint, endPoint), getScaleX(), getScaleY(), point);
            }
        }
    }

    @Override public void onReset() { super.onReset(); }
    @Override public void onCollisionEnd(GameObject other){  }

    @Override
    public void handleCollision(GameObject other){ 
        if (beamActive) {
            // Worked: in level 1009, any object without ignoreEnvironmentalDamage is hurt by the
            // first branch. A player that does ignore it falls through to the second branch and is
            // still hurt. Elsewhere, only the player takes damage, and inactive beams never deal
            // any.
            if (LevelInfo.currentLevel.index == 1009 && !other.ignoreEnvironmentalDamage)
                other.takeDamage(this,damage);
            else if (other.ID == PlayerManager.PLAYER_ID)
                other.takeDamage(this,damage);
        }
    }

}
