/*
 * Holds one camera for the whole game in static fields. positionX and positionY are the map point
 * at the screen's top-left corner, and the view always spans one screen (GameManager.screenWidth
 * by screenHeight). Each frame, update() puts the camera on its target, then updateListeners()
 * lets camera-relative objects follow; Utility's screen/map conversions read the same position. A
 * shake is only recorded here, as a strength and an end time on the wall clock.
 */
package com.taltavik.gamemanager.camera;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Rect;

/**
 * The camera over the map: its top-left corner and a screen's worth of map around it.
 */
public class CameraController {

    /** the width of debug lines */
    public static float debugLineWidth = 2;

    public static float positionX;
    public static float positionY;

    /** true while the camera follows a target instead of standing still */
    public static boolean followsTarget;

    /** true while the camera is held in place (a cinematic): objects that keep their place relative to it stay put */
    public static boolean locked;

    public static boolean isLocked() {
        return locked;
    }

    /** the objects that keep their place relative to the camera */
    public static com.taltavik.platform.ArrayList<CameraEventListerner> listeners = new com.taltavik.platform.ArrayList<CameraEventListerner>();

    /** Sets the camera up for a new level: at the map's top-left corner, following a target or not. */
    public static void init(boolean followsTarget) {
        // Only the position, the follow flag and the listeners are reset; target, locked and any
        // shake carry over from before.
        positionX = 0;
        positionY = 0;
        CameraController.followsTarget = followsTarget;
        listeners.clear();
    }

    /** The object hears updateFromCamera each frame from now on (once, however often it is added). */
    public static void addListener(CameraEventListerner listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    /** The camera stands where the frame is drawn from: every listener takes its place. */
    public static void updateListeners() {
        // Listeners are told in the order they were added; call this after update() so they read
        // the frame's final position.
        for (int i = 0; i < listeners.size(); i++)
            listeners.get(i).updateFromCamera();
    }

    public static void fillCameraRect(Rect rect) {
        // This fills the caller's rect rather than allocating one, so the same rect can be reused
        // every frame.
        rect.x = positionX;
        rect.y = positionY;
        rect.width = GameManager.screenWidth;
        rect.height = GameManager.screenHeight;
    }

    public static float getPosX() {
        return positionX;
    }

    public static float getPosY() {
        return positionY;
    }

    /** The width of map the camera shows: a screen's worth. */
    public static float getWidth() {
        return GameManager.screenWidth;
    }

    public static float getHeight() {
        return GameManager.screenHeight;
    }

    /** The map x of the view's left edge. */
    public static float getLeft() {
        return positionX;
    }

    /** The map x of the view's right edge. */
    public static float getRight() {
        return positionX + getWidth();
    }

    /** The map y of the view's top edge. */
    public static float getTop() {
        return positionY;
    }

    /** The map y of the view's bottom edge. */
    public static float getBottom() {
        return positionY + getHeight();
    }

    /** the entity the camera follows, or null */
    public static com.taltavik.gamemanager.Entity target;
    /** how far the camera shakes, and the time (ms) the shake ends at */
    public static float shakeStrength;
    public static long shakeEndsAt;

    /** The entity the camera follows. */
    public static com.taltavik.gamemanager.Entity getTarget() {
        return target;
    }

    /** The camera follows the entity from now on. */
    public static void follow(com.taltavik.gamemanager.Entity entity) {
        target = entity;
        // Passing null also switches following off, so update() leaves the camera where it is.
        followsTarget = entity != null;
    }

    /**
     * Each frame of play: a camera that follows its target (follow()) keeps it at the centre of the
     * screen; a camera held in place (locked) or with no target stays where it is.
     */
    public static void update() {
        if (locked || !followsTarget || target == null)
            return;
        // The camera centres on the target without any clamping: a target at (500, 300) on an 800
        // by 600 screen gives position (100, 0), and one at (200, 100) gives (-200, -200).
        positionX = target.position.x - getWidth() / 2;
        positionY = target.position.y - getHeight() / 2;
    }

    public static boolean isShaking() {
        // This is based on the wall clock, so a shake ends on time whatever the frame deltas or
        // how often update() runs.
        return System.currentTimeMillis() < shakeEndsAt;
    }

    /** A light shake. */
    public static void startShake() {
        shake(com.taltavik.newgameproject.Constants.CAM_SHAKE.light, 1, null);
    }

    /** Shakes the camera that far, for a third of a second per time; the label names the shake in the debug log. */
    public static void shake(float strength, int times, String label) {
        shakeStrength = strength;
        // Each new shake replaces the last one, even if it is shorter: times 3 ends 999 ms from
        // now. Nothing in this class reads shakeStrength.
        shakeEndsAt = System.currentTimeMillis() + 333L * times;
        if (label != null)
            com.taltavik.debug.Debug.log("camera shake: " + label);
    }
}
