/*
 * Deals one blast of damage, one time per object, for a single frame. explode sizes and places the
 * collision box, sets its layer and damage, shows an optional effect, and adds the frame to the
 * map. The map then calls update, which counts down framesLeft and removes the frame. onCollision
 * records each object it hits in hitObjects, so no object is damaged twice. setRemove(false)
 * resets the counter and the hit list so the frame can be used again.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.platform.ArrayList;

/**
 * The blast of an explosion: a box that stays in the map for one frame on the given collision
 * layer and damages each object it touches once, with an optional effect shown at its centre.
 */
public class ExplosionFrame extends GameObject {

    /** the objects already damaged by this blast */
    public ArrayList<GameObject> hitObjects = new ArrayList<GameObject>();
    /** frames left before the blast is taken out of the map */
    public int framesLeft = 1;

    public ExplosionFrame() {
        super(366);
        // The 100 by 100 box on "playerExplosion" with 100 damage is only a default; explode
        // resizes it and sets the layer and damage again.
        collision = new CollisionAABB(this, 100, 100);
        collision.setLayer("playerExplosion");
        damage = 100;
    }

    /**
     * Puts a width x height blast centred on center on the given collision layer, dealing damage
     * to what it touches; vfxData (may be null) is shown there at the given scale.
     */
    public void explode(Point center, float width, float height, String layer, float damage, VFXData vfxData, float scale) {
        position.set(center);
        this.damage = damage;
        ((CollisionAABB) collision).init(this, (int) width, (int) height);
        collision.setLayer(layer);
        // The collider is updated before updateBounds because updateBounds reads the collider's
        // width and height. For example, a 200 by 100 blast at (500, 300) gets left 400, right
        // 600, top 250 and bottom 350.
        collision.update();
        updateBounds();
        if (vfxData != null)
            VFXData.spawn(vfxData, center.x, center.y, false, 1, 0, scale, false, this, false, null);
        // The blast adds itself to the map, so each call to explode puts this frame in the level
        // again.
        EntityCreatorAlphaGuns2.addtoEntityAndCollisionList(PolygonMap.getInstance(), this, null);
    }

    @Override
    public void update() {
        // Post-decrement: with framesLeft at 1, the first update tests 1 <= 0, which is false, and
        // leaves 0; the second tests 0 <= 0 and removes the blast. So it stays in the map for one
        // full frame of collisions.
        if (framesLeft-- <= 0)
            setRemove(true);
        collision.update();
    }

    @Override
    public void updateBounds() {
        left = position.x - collision.getWidth() / 2;
        right = position.x + collision.getWidth() / 2;
        top = position.y - collision.getHeight() / 2;
        bottom = position.y + collision.getHeight() / 2;
    }

    @Override
    public boolean onCollision(GameObject other) {
        // Returning false for an object already hit makes a blast that overlaps the same object on
        // several checks damage it only once.
        if (hitObjects.contains(other))
            return false;
        hitObjects.add(other);
        other.takeDamage(this, damage);
        return true;
    }

    @Override
    public void setRemove(boolean remove) {
        super.setRemove(remove);
        // Only setRemove(false) resets, so a frame brought back into play starts with a fresh
        // countdown and an empty hit list.
        if (!remove) {
            framesLeft = 1;
            hitObjects.clear();
        }
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraOffset) {
        // Only the collision box is painted; any visible effect comes from the VFX spawned in
        // explode.
        collision.paint(batch, cameraOffset);
    }
}
