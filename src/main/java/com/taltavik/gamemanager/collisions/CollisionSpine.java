/*
 * Tests points against the polygons of a Spine skeleton's bounding-box attachments, and keeps
 * left, right, top and bottom as the rectangle around them. update reads the boxes again from the
 * skeleton's current pose, so the skeleton must be posed before update and update must run before
 * points are tested. The constructor calls update once. isInside and every name lookup go through
 * getBoxAt, which first rejects points outside the overall rectangle and then walks the polygons
 * from last to first. paint outlines the same polygons in debug mode.
 */
package com.taltavik.gamemanager.collisions;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.Bitmap;

/**
 * The bounding-box attachments of a Spine skeleton: points are tested against the polygons of the
 * boxes the skeleton shows now. update() takes the boxes up again from the posed skeleton.
 */
public class CollisionSpine extends Collision {

    public Skeleton skeleton;
    public SkeletonBounds bounds = new SkeletonBounds();

    public CollisionSpine(Skeleton skeleton) {
        this.skeleton = skeleton;
        update();
    }

    /** Takes the boxes up again; with no box the shape is the skeleton's position. */
    @Override
    public void update() {
        // The true argument makes SkeletonBounds also compute the overall min/max rectangle, which
        // getMinX, getMaxX, getMinY, getMaxY and aabbContainsPoint read.
        bounds.update(skeleton, true);
        // With no box, all four edges collapse onto the skeleton's own point, so the shape has no
        // area instead of taking the min/max of an empty set.
        boolean none = bounds.getBoundingBoxes().size == 0;
        left = none ? skeleton.getX() : bounds.getMinX();
        right = none ? skeleton.getX() : bounds.getMaxX();
        top = none ? skeleton.getY() : bounds.getMinY();
        bottom = none ? skeleton.getY() : bounds.getMaxY();
    }

    /** Whether the point lies in any of the boxes. */
    @Override
    public boolean isInside(float x, float y) {
        return getBoxAt(x, y) != null;
    }

    /** The box the point lies in, or null; where boxes overlap, the one drawn last (on top). */
    public BoundingBoxAttachment getBoxAt(float x, float y) {
        // The overall rectangle is a cheap first test, so points far from the skeleton never reach
        // the per-polygon checks.
        if (bounds.getBoundingBoxes().size == 0 || !bounds.aabbContainsPoint(x, y))
            return null;
        // The polygons and the boxes share indices: polygon i belongs to box i.
        for (int i = bounds.getPolygons().size - 1; i >= 0; i--)
            if (bounds.containsPoint(bounds.getPolygons().get(i), x, y))
                return bounds.getBoundingBoxes().get(i);
        return null;
    }

    /** The name of the box the point lies in, or "" when it lies in none. */
    public String getCollidedBoxName(float x, float y) {
        BoundingBoxAttachment box = getBoxAt(x, y);
        // Returns "" rather than null, so callers can compare the result without a null check.
        return box == null ? "" : box.getName();
    }

    /**
     * This method and the four after it all return exactly what getCollidedBoxName returns.
     */
    public String getCollisionBoxName(float x, float y) {
        return getCollidedBoxName(x, y);
    }

    public String getCollisionName(float x, float y) {
        return getCollidedBoxName(x, y);
    }

    public String getBoundingBoxAt(float x, float y) {
        return getCollidedBoxName(x, y);
    }

    public String getCollidingBoneName(float x, float y) {
        return getCollidedBoxName(x, y);
    }

    public String getCollidedAttachment(float x, float y) {
        return getCollidedBoxName(x, y);
    }

    /** Draws the outline of every box, shifted by the camera's offset (only while Debug.showDebugShapes is on). */
    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraOffset) {
        if (!com.taltavik.debug.Debug.showDebugShapes)
            return;
        for (FloatArray polygon : bounds.getPolygons()) {
            float[] v = polygon.items;
            int n = polygon.size;
            // Each polygon is stored flat as x, y pairs, so i steps by 2. j wraps back to the
            // first vertex so the outline closes: with four vertices, n = 8 and i = 6 gives j = 8
            // % 8 = 0.
            for (int i = 0; i < n; i += 2) {
                int j = (i + 2) % n;
                // The vertices are world coordinates, so the camera offset is subtracted from both
                // ends of each edge.
                Bitmap.drawLine(batch, v[i] - cameraOffset.x, v[i + 1] - cameraOffset.y, v[j] - cameraOffset.x, v[j + 1] - cameraOffset.y, 2, 0, 255, 0, 255);
            }
        }
    }

    /**
     * Another name for paint.
     */
    public void render(PolygonSpriteBatch batch, Point cameraOffset) {
        paint(batch, cameraOffset);
    }
}
