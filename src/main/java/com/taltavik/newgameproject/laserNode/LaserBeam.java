/*
 * Draws a beam between two points and damages, once per collision call, whatever its side may hit.
 * The owner sets startPoint and endPoint and then calls updateCollider, which rebuilds the
 * four-corner polygon and, through onPostUpdate, the bounds and the position of the impact effect.
 * setActive swaps the collision layer between a damaging layer and "ignoreCollisions", and it
 * removes the impact effect when the beam is switched off. update advances the animation and
 * spawns the impact effect, paint chooses between the laser frames and the anticipation ray, and
 * the paused, stopped and isHidden flags each silence parts of this.
 */
package com.taltavik.newgameproject.laserNode;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.Bitmap;

/**
 * A laser beam from startPoint to endPoint, which its owner moves each frame. While active it is
 * drawn with the laser frames and damages what it touches (the player's beam enemies, an enemy's
 * beam the player), with the impact effect at its end; while showing but not active it is drawn as
 * a thin anticipation ray. Its collision is a four-corner polygon whose corners are relative to
 * the polygon's position (the owner sets both, or updateCollider does).
 */
public class LaserBeam extends GameObject {

    public Point startPoint = new Point();
    public Point endPoint = new Point();
    /** not drawn and harmless (a power-up laser hides the enemies' beams) */
    public boolean isHidden;
    /** the player's laser power-up */
    public boolean isPowerUpBeam;
    /** the beam has been switched off for good */
    public boolean stopped;
    public boolean active;
    public boolean showing = true;
    public boolean paused;
    /** kept updated and drawn when out of view */
    public boolean remainActive;
    public boolean fromPlayer;
    public Bitmap anticipationRay;
    public VFXData impactVFX;
    public Entity impactEntity;

    /** The beam's polygon: corners relative to its position. */
    public static class BeamPolygon extends CollisionPoly {
        public BeamPolygon() {
            // The base polygon gets a two-value position and four corner points, which
            // updateCollider fills in.
            super("laserBeam", new float[2], new float[4][2], 0, 0, 0, 0, null);
        }

        @Override
        public void update() {
            // Starting from the extremes means the first corner sets each bound.
            left = top = Float.MAX_VALUE;
            right = bottom = -Float.MAX_VALUE;
            for (Point p : points) {
                // The bounds are world coordinates: the polygon's position plus each relative
                // corner.
                left = Math.min(left, position[0] + p.x);
                right = Math.max(right, position[0] + p.x);
                top = Math.min(top, position[1] + p.y);
                bottom = Math.max(bottom, position[1] + p.y);
            }
        }

        @Override
        public boolean isInside(float x, float y) {
            // The point is moved into the polygon's own frame, because the corners are stored
            // relative to its position.
            return super.isInside(x - position[0], y - position[1]);
        }
    }

    /**
     * A beam doing damage, drawn with the laser frames of that name; the anticipation names a ray
     * image under Images/lasers/anticipations/ (".png" may be left out).
     */
    public LaserBeam(int typeId, EntityMapInfo entityMapInfo, float damage, boolean fromPlayer, String animation, String anticipation, VFXData impactVFX) {
        super(typeId, entityMapInfo);
        this.damage = damage;
        this.fromPlayer = fromPlayer;
        this.impactVFX = impactVFX;
        // The beam is never offered as a target to other objects.
        targetable = false;
        FrameAnimation frames = new FrameAnimation(this);
        // The frames come from the shared laser frame map under the given name.
        frames.addAnimation(BitmapCacher.laserFrameMap.get(animation), 100);
        frames.setAnimation(0, false, -1);
        this.animation = frames;
        // The text "null" counts the same as no anticipation ray.
        if (anticipation != null && !anticipation.equals("null"))
            anticipationRay = new Bitmap("Images/lasers/anticipations/" + (anticipation.endsWith(".png") ? anticipation : anticipation + ".png"));
        collision = new BeamPolygon();
        // A new beam does not collide until setActive(true) is called.
        collision.setLayer("ignoreCollisions");
    }

    /** Switches the beam on (it damages) or off (it only shows the anticipation ray). */
    public void setActive(boolean active) {
        this.active = active;
        // A player's beam joins "playerBullet" and an enemy's beam joins
        // "enemyBulletNonDestroyable"; an inactive beam of either side ignores collisions.
        collision.setLayer(active ? (fromPlayer ? "playerBullet" : "enemyBulletNonDestroyable") : "ignoreCollisions");
        // Switching off removes the impact effect, and update spawns a new one the next time the
        // beam is active.
        if (!active && impactEntity != null) {
            impactEntity.setRemove(true);
            impactEntity = null;
        }
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setRemainActive(boolean remainActive) {
        this.remainActive = remainActive;
    }

    /** Fits the polygon to the line from startPoint to endPoint, as wide as the laser frames. */
    public void updateCollider() {
        CollisionPoly polygon = collision.poly;
        float dx = endPoint.x - startPoint.x, dy = endPoint.y - startPoint.y;
        float length = (float) Math.hypot(dx, dy);
        // half is a quarter of the scaled frame height, so the hit area is half as wide as the
        // drawn beam.
        float half = animation.getFrameHeight() * getScaleY() / 4;
        // The offset is the line's normal scaled to half; for example, (0,0) to (100,0) with frame
        // height 40 and scale 1 gives corners (0,10), (0,-10), (100,-10) and (100,10).
        float offsetX = length == 0 ? 0 : -dy / length * half;
        // For a zero-length beam the offset is 0, so every corner collapses onto the start point.
        float offsetY = length == 0 ? 0 : dx / length * half;
        polygon.position[0] = startPoint.x;
        polygon.position[1] = startPoint.y;
        polygon.points[0].set(offsetX, offsetY);
        polygon.points[1].set(-offsetX, -offsetY);
        polygon.points[2].set(dx - offsetX, dy - offsetY);
        polygon.points[3].set(dx + offsetX, dy + offsetY);
        // The bounds and the impact effect are refreshed in the same call, so they never lag the
        // polygon.
        onPostUpdate();
    }

    /** After the beam was moved: its bounds and collision follow, and the impact effect stays at its end. */
    public void onPostUpdate() {
        collision.update();
        // The bounds cover only the line from start to end, not the beam's width.
        left = Math.min(startPoint.x, endPoint.x);
        right = Math.max(startPoint.x, endPoint.x);
        top = Math.min(startPoint.y, endPoint.y);
        bottom = Math.max(startPoint.y, endPoint.y);
        position.set(startPoint);
        if (impactEntity != null)
            impactEntity.position.set(endPoint);
    }

    @Override
    public void update() {
        // A paused or stopped beam freezes its animation and does not spawn an impact effect.
        if (paused || stopped)
            return;
        animation.update();
        // An impact effect is spawned only while none exists, so there is at most one at a time.
        if (active && !isHidden && impactEntity == null && impactVFX != null)
            impactEntity = VFXData.spawn(impactVFX, endPoint.x, endPoint.y, false, -1, 0, 1, false, this, false, null);
    }

    @Override
    public void updateBounds() {
        // The map's bounds update goes through onPostUpdate, which also moves the impact effect.
        onPostUpdate();
    }

    @Override
    public void onChildAnimationEvent(com.taltavik.newgameproject.VFX child, int eventId) {
        // Any animation event from the impact effect drops the reference, and the next active
        // update spawns a fresh one.
        if (child == impactEntity)
            impactEntity = null;
    }

    @Override
    public boolean shouldUpdate(Rect view) {
        // With remainActive set, the beam keeps running when it is out of view.
        return remainActive || super.shouldUpdate(view);
    }

    @Override
    public boolean shouldRender(Rect view) {
        return remainActive || super.shouldRender(view);
    }

    /** The player's beam burns enemies, an enemy's beam the player, a little every frame. */
    @Override
    public boolean onCollision(GameObject other) {
        // An inactive, hidden, paused or stopped beam does no harm.
        if (!active || isHidden || paused || stopped)
            return false;
        boolean isPlayer = other instanceof Player;
        // A player's beam skips the player and untargetable objects; an enemy's beam hits only the
        // player.
        if (fromPlayer ? (isPlayer || !other.isTargetable()) : !isPlayer)
            return false;
        // Damage is scaled to 60 frames a second; for example, damage 2 at deltaTime 1/30 takes 4.
        other.takeDamage(this, damage * deltaTime * 60);
        return true;
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraOffset) {
        // Hidden, switched-off or stopped beams draw nothing, but an inactive beam still draws its
        // ray.
        if (isHidden || !showing || stopped)
            return;
        float dx = endPoint.x - startPoint.x, dy = endPoint.y - startPoint.y;
        float length = (float) Math.hypot(dx, dy);
        // The angle is in degrees, taken from the line's own dx and dy.
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        // Only the first animation's current frame is drawn; it is stretched along the line by
        // length over the frame's width, so a 300-long beam with a 100-wide frame is scaled by 3.
        if (active && animation.frames.length > 0 && animation.frames[0].length > 0) {
            Bitmap frame = animation.frames[0][animation.currentFrame].bitmap;
            // The pivot sits at the frame's left edge and mid-height, so the beam turns about the
            // start point.
            Bitmap.drawBitmap(batch, frame, startPoint.x - cameraOffset.x, startPoint.y - cameraOffset.y - frame.getHeight() / 2f, 0, 0, -1, -1,
                    255, 255, 255, 255, 0, frame.getHeight() / 2f, angle, length / frame.getWidth(), getScaleY());
        } else if (!active && anticipationRay != null) {
            // The anticipation ray is drawn at alpha 160 with a vertical scale of 1, so the beam's
            // scaleY does not change its thickness.
            Bitmap.drawBitmap(batch, anticipationRay, startPoint.x - cameraOffset.x, startPoint.y - cameraOffset.y - anticipationRay.getHeight() / 2f, 0, 0, -1, -1,
                    255, 255, 255, 160, 0, anticipationRay.getHeight() / 2f, angle, length / anticipationRay.getWidth(), 1);
        }
    }
}
