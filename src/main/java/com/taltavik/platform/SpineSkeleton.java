package com.taltavik.platform;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.taltavik.gamemanager.Point;

/**
 * A Spine skeleton of the game's, and the static helpers that draw one.
 */
public class SpineSkeleton {

    private static SkeletonRenderer renderer;

    public Skeleton skeleton;
    /** the path the skeleton was loaded from */
    public String i;

    public static void draw(PolygonSpriteBatch batch, Skeleton skeleton) {
        draw(batch, skeleton, Point.ZERO);
    }

    /** Draws the skeleton where it stands in the map, shifted by the camera's offset. */
    public static void draw(PolygonSpriteBatch batch, Skeleton skeleton, Point cameraOffset) {
        if (renderer == null)
            renderer = new SkeletonRenderer();
        float x = skeleton.getX();
        float y = skeleton.getY();
        skeleton.setPosition(x - cameraOffset.x, y - cameraOffset.y);
        skeleton.updateWorldTransform();
        renderer.draw(batch, skeleton);
        skeleton.setPosition(x, y);
        skeleton.updateWorldTransform();
    }
}
