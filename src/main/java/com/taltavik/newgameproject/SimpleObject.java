/*
 * The single active instance, which other code reaches through getInstance, moves the scene. Each
 * frame update moves it by moveSpeed scaled by the frame time. moveSpeed and displacement are the
 * same Point, so effects reading displacement see every change. When the object has a Spine
 * skeleton, its bones after the root serve as formation places, handed out in turn.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;

/**
 * The object the scene moves with (a ride or a scrolling layer). While one is active, effects
 * that float free of it (VFX, SpriteVFX) are shifted back by its speed each frame, so they stay
 * where they were spawned on screen.
 */
public class SimpleObject extends GameObject {

    /**
     * At most one object is active at a time. Setting another one replaces it.
     */
    private static SimpleObject activeInstance;

    /** how far the object moves per second, in map units */
    public Point moveSpeed = new Point();
    /** the same vector under the name the VFX code reads; never reassigned */
    public final Point displacement = moveSpeed;

    public SimpleObject(int ID) {
        super(ID);
    }

    /** The object the scene moves with, or null when nothing moves it. */
    public static SimpleObject getInstance() {
        return activeInstance;
    }

    public static SimpleObject getActiveInstance() {
        return getInstance();
    }

    /** Makes this object (or none, with null) the one the scene moves with. */
    public static void setActiveInstance(SimpleObject object) {
        activeInstance = object;
    }

    /** the number of formation places nextFormationPlace has handed out */
    public int formationPlacesTaken;

    /** Whether the object holds a formation: a skeleton whose bones are places its members fly to. */
    public boolean hasFormation() {
        // More than one bone is needed, because the root bone is never handed out as a place.
        return animation != null && animation.spineSkeleton != null && animation.spineSkeleton.skeleton.getBones().size > 1;
    }

    /** The next place of the formation: the skeleton's bones after the root, handed out in turn. */
    public com.esotericsoftware.spine.Bone nextFormationPlace() {
        com.badlogic.gdx.utils.Array<com.esotericsoftware.spine.Bone> bones = animation.spineSkeleton.skeleton.getBones();
        // The count cycles over the bones after the root. Example: with 4 bones, calls return
        // bones 1, 2, 3, then 1 again.
        return bones.get(1 + formationPlacesTaken++ % (bones.size - 1));
    }

    @Override
    public void update() {
        // The old position is saved before the move, so it still holds the last frame's place.
        savePreviousPosition();
        // The speed is per second, scaled by the frame time. Example: a speed of 120 over 0.5 s
        // moves 60.
        position.x += moveSpeed.x * deltaTime;
        position.y += moveSpeed.y * deltaTime;
        updateBounds();
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraOffset) {
        if (animation != null && animation.spineSkeleton != null)
            com.taltavik.platform.SpineSkeleton.draw(batch, animation.spineSkeleton.skeleton, cameraOffset);
    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }

    @Override
    public void onDestroy() {
        // Clears the active instance only if it is this one, so destroying another object leaves
        // the active one in place.
        if (activeInstance == this)
            activeInstance = null;
    }
}
