/*
 * Keeps a box around a GameObject: update() reads the owner's position, its animation size or the
 * given size, and its scale, and writes the four edges that Collision tests.
 */
package com.taltavik.gamemanager.collisions;

import com.taltavik.gamemanager.GameObject;

/**
 * The owner's bounding box: a rectangle centred on the owner's position, the size of its
 * animation (or the size given), scaled by the owner's scale.
 */
public class CollisionAABB extends Collision {

    public GameObject owner;
    /** the box's size in map units when the owner's animation does not give one; 0: the animation's */
    public float width, height;
    /** how much the box is narrowed on each side along x and y; a negative offset widens it */
    public int extentOffsetX, extentOffsetY;

    public CollisionAABB(GameObject owner) {
        this(owner, 0, 0);
    }

    public CollisionAABB(GameObject owner, int width, int height) {
        init(owner, width, height);
    }

    /** Sets the shape up again for a (reused) owner. */
    public void init(GameObject owner, int width, int height) {
        // Pointing aabb at itself lets code holding a Collision reach this box directly.
        // extentOffsetX and extentOffsetY are not reset, so a reused shape keeps its old offsets.
        aabb = this;
        this.owner = owner;
        this.width = width;
        this.height = height;
        update();
    }

    @Override
    public void update() {
        float w = width;
        float h = height;
        if (owner.animation != null) {
            if (w <= 0)
                w = owner.animation.getWidth();
            if (h <= 0)
                h = owner.animation.getHeight();
        }
        // Taking the absolute value stops a flipped, negative scale from inverting the box. Owner
        // at x 100, animation 32 wide, scale -2 and extentOffsetX 4 give w 64, left 72 and right
        // 124.
        w *= Math.abs(owner.getScaleX());
        h *= Math.abs(owner.getScaleY());
        left = owner.position.x - w / 2 + extentOffsetX;
        right = owner.position.x + w / 2 - extentOffsetX;
        top = owner.position.y - h / 2 + extentOffsetY;
        bottom = owner.position.y + h / 2 - extentOffsetY;
    }
}
