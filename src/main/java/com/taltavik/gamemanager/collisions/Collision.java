/*
 * Base of the collision shapes. Subclasses keep left, right, top and bottom up to date in
 * update(), with y growing downwards so top is the smaller value, and the shared tests here work
 * only on that box. The aabb and poly fields let a caller reach the concrete shape without a cast,
 * and layer decides, through CollisionManager, which shapes are tested at all.
 */
package com.taltavik.gamemanager.collisions;

/**
 * A shape that other objects are tested against.
 */
public abstract class Collision {

    /** Follows the owner after it moved. */
    public abstract void update();

    /** the shape's box in map units */
    public float left, right, top, bottom;
    /** the shape as a box, when it is one (CollisionAABB) */
    public CollisionAABB aabb;
    /** the shape as a polygon, when it is one (CollisionPoly) */
    public CollisionPoly poly;

    /** Whether the point lies in the shape; here, in its box. */
    public boolean isInside(float x, float y) {
        // Edges are inclusive, so a point on the border is inside.
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /** the collision layer (CollisionManager): which other layers it meets */
    public String layer = CollisionManager.DEFAULT_LAYER;

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public float getTop() {
        return top;
    }

    public float getBottom() {
        return bottom;
    }

    public float getWidth() {
        // Width and height are computed from the getters, so a subclass that overrides them
        // changes these too.
        return getRight() - getLeft();
    }

    public float getHeight() {
        return getBottom() - getTop();
    }

    /** The same as isInside. */
    public boolean contains(float x, float y) {
        return isInside(x, y);
    }

    /** Whether the two shapes' boxes overlap. */
    public boolean overlaps(Collision other) {
        // This test uses boxes only and is inclusive: shapes that just touch overlap, and a
        // polygon counts as its bounding box here.
        return getRight() >= other.getLeft() && getLeft() <= other.getRight() && getBottom() >= other.getTop() && getTop() <= other.getBottom();
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public void setCollisionType(String layer) {
        setLayer(layer);
    }

    public void setTag(String layer) {
        setLayer(layer);
    }

    /** Draws the shape's box, shifted by the camera's offset: a debug aid, shown only while Debug.showDebugShapes is on. */
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch, com.taltavik.gamemanager.Point cameraOffset) {
        if (!com.taltavik.debug.Debug.showDebugShapes)
            return;
        // Subtracting the camera offset turns map coordinates into screen coordinates; the four
        // lines then trace the box's edges.
        float l = getLeft() - cameraOffset.x, r = getRight() - cameraOffset.x;
        float t = getTop() - cameraOffset.y, b = getBottom() - cameraOffset.y;
        com.taltavik.platform.Bitmap.drawLine(batch, l, t, r, t, 2, 255, 0, 0, 255);
        com.taltavik.platform.Bitmap.drawLine(batch, r, t, r, b, 2, 255, 0, 0, 255);
        com.taltavik.platform.Bitmap.drawLine(batch, r, b, l, b, 2, 255, 0, 0, 255);
        com.taltavik.platform.Bitmap.drawLine(batch, l, b, l, t, 2, 255, 0, 0, 255);
    }

    public void draw(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch, com.taltavik.gamemanager.Point cameraOffset) {
        paint(batch, cameraOffset);
    }

    /** Lets go of what the shape holds. */
    public void deallocate() {
    }
}
