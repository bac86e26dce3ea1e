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
    private final Vector2 offset = new Vector2(), size = new Vector2();
    private final FloatArray temp = new FloatArray();

    public CollisionSpineAABB(Skeleton skeleton, GameObject owner) {
        super(skeleton);
        this.owner = owner;
        update();
    }

    @Override
    public void update() {
        super.update();
        // the base constructor's call comes before this class's fields are set; the own one follows
        if (temp == null)
            return;
        if (bounds.getBoundingBoxes().size > 0) {
            left = bounds.getMinX();
            right = bounds.getMaxX();
            top = bounds.getMinY();
            bottom = bounds.getMaxY();
            return;
        }
        skeleton.getBounds(offset, size, temp);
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
}
