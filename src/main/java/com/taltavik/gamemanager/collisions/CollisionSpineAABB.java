/*
 * Replaces the edges computed by CollisionSpine with one rectangle, chosen in update in this
 * order: the rectangle around the named bounding boxes, then the rectangle around all bounding
 * boxes, then the skeleton's own drawn bounds, and finally the skeleton's position. init lets a
 * reused owner and skeleton take over the shape without building a new one. offset, size and temp
 * are scratch objects kept across updates, so update allocates nothing of its own.
 */
package com.taltavik.gamemanager.collisions;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.Skeleton;
import com.taltavik.gamemanager.GameObject;

/**
 * The box around a Spine skeleton's bounding boxes: a point is inside when it lies in that one
 * rectangle. A skeleton without bounding boxes gives the box around its drawn attachments.
 */
public class CollisionSpineAABB extends CollisionSpine {

    public GameObject owner;
    /**
     * These receive Skeleton.getBounds' output and are reused on every update.
     */
    private final Vector2 offset = new Vector2(), size = new Vector2();
    /**
     * Besides its scratch use, temp shows whether this class's field initialisers have run yet
     * (see update).
     */
    private final FloatArray temp = new FloatArray();

    public CollisionSpineAABB(Skeleton skeleton, GameObject owner) {
        super(skeleton);
        this.owner = owner;
        // The update run by super(skeleton) returned early, before these fields existed, so this
        // second call computes the real rectangle.
        update();
    }

    /**
     * Sets the shape up again for a reused owner and its skeleton; with box names given, only the
     * bounding boxes of those names count (none given: all of them).
     */
    public void init(Skeleton skeleton, GameObject owner, String[] boxNames) {
        this.skeleton = skeleton;
        this.owner = owner;
        // boxNames is set before update so that the named-box fit applies at once.
        this.boxNames = boxNames;
        update();
    }

    /** the bounding boxes that count; empty or null: all */
    public String[] boxNames;

    @Override
    public void update() {
        super.update();
        // the base constructor's call comes before this class's fields are set; the own one follows
        if (temp == null)
            return;
        // When none of the named boxes is currently showing, control falls through to the
        // rectangle around all boxes.
        if (boxNames != null && boxNames.length > 0 && fitToNamedBoxes())
            return;
        if (bounds.getBoundingBoxes().size > 0) {
            left = bounds.getMinX();
            right = bounds.getMaxX();
            top = bounds.getMinY();
            bottom = bounds.getMaxY();
            return;
        }
        // getBounds writes the lower corner into offset and the width and height into size, using
        // temp as vertex scratch.
        skeleton.getBounds(offset, size, temp);
        // When the extent is infinite, the rectangle collapses onto the skeleton's point, as it
        // does in the base class.
        if (Float.isInfinite(offset.x) || Float.isInfinite(size.x)) {
            left = right = skeleton.getX();
            top = bottom = skeleton.getY();
            return;
        }
        left = offset.x;
        top = offset.y;
        right = offset.x + size.x;
        bottom = offset.y + size.y;
    }

    /** Fits the box around the bounding boxes named in boxNames; false when none of them shows. */
    private boolean fitToNamedBoxes() {
        boolean any = false;
        for (int i = 0; i < bounds.getBoundingBoxes().size; i++) {
            // A box counts when its attachment name equals one of the entries in boxNames.
            if (!java.util.Arrays.asList(boxNames).contains(bounds.getBoundingBoxes().get(i).getName()))
                continue;
            FloatArray polygon = bounds.getPolygons().get(i);
            for (int j = 0; j + 1 < polygon.size; j += 2) {
                float x = polygon.get(j), y = polygon.get(j + 1);
                // While any is false, the first vertex seeds all four edges; later vertices only
                // widen them. Vertices (2, 5) and (-1, 8) give left -1, right 2, top 5, bottom 8.
                left = any ? Math.min(left, x) : x;
                right = any ? Math.max(right, x) : x;
                top = any ? Math.min(top, y) : y;
                bottom = any ? Math.max(bottom, y) : y;
                any = true;
            }
        }
        return any;
    }
}
