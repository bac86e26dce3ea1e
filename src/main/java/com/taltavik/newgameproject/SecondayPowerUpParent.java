/*
 * Base class for laser and magnet power-ups. Each frame it advances the animation and then updates
 * the collision. It draws the Spine skeleton and passes animation completions and events on to
 * hooks that subclasses override. One static flag, isActive, is shared by every instance. A new
 * instance sets it; removal, destruction or cleanup clears it; putting one back sets it again.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.SpineSkeleton;

/**
 * A power-up the player sets off from the HUD (laser, magnet): an object of the map that follows
 * the player until it runs out. Subclasses override the hooks they need.
 */
public abstract class SecondayPowerUpParent extends GameObject {

    /** set while a secondary power-up is running; bullet spawners hold back meanwhile */
    public static boolean isActive;

    public SecondayPowerUpParent(int id, EntityMapInfo entityMapInfo) {
        super(id, entityMapInfo);
        // The flag is shared, not kept per object. When any one power-up ends, the flag clears
        // even if another is still running.
        isActive = true;
    }

    /** Advances the animation and the collision. */
    @Override
    public void update() {
        if (animation != null)
            animation.update();
        // The collision is updated after the animation, so it matches this frame's pose.
        updateCollider();
    }

    /** Brings the collision to where the power-up is now. */
    public void updateCollider() {
        if (collision != null)
            collision.update();
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraOffset) {
        draw(batch, cameraOffset);
    }

    /** Draws the power-up's skeleton. */
    public void draw(PolygonSpriteBatch batch, Point cameraOffset) {
        if (animation != null && animation.spineSkeleton != null)
            SpineSkeleton.draw(batch, animation.spineSkeleton.skeleton, cameraOffset);
    }

    /** A power-up taken out of the map has ended; one put back (a magnet renewed) runs again. */
    @Override
    public void setRemove(boolean remove) {
        super.setRemove(remove);
        // Passing false, as a renewed magnet does, marks a power-up as running again.
        isActive = !remove;
    }

    @Override
    public void onDestroy() {
        // Subclasses that override onCleanup take over clearing the flag when the object is
        // destroyed.
        onCleanup();
    }

    /** The power-up leaves the map: no power-up is running any more. */
    public void onCleanup() {
        isActive = false;
    }

    @Override
    public void onAnimationComplete(int animationId) {
        // Forwards the completed animation's id, so subclasses handle completions in onEvent.
        onEvent(animationId);
    }

    /** The power-up's animation completed. */
    public void onEvent(int eventID) {
    }

    @Override
    public void onAnimationEvent(int eventId, float time, String eventName) {
        // Forwards the event unchanged to onMessage.
        onMessage(eventId, time, eventName);
    }

    /** A named event of the power-up's animation. */
    public void onMessage(int message, float flag, String str) {
    }

    /** The power-up is hit (it has no HP of its own: a hit changes nothing by default). */
    public void onHit(int health) {
    }
}
