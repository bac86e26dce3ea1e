package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.screens.ScreenTutorial;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * Animated scene shown with a TutorialPanel. It updates and draws only while finished is true,
 * which tryActivate sets.
 */
public class TutorialScene extends GameObject {

    public static int instanceCount = 0;
    public boolean finished;
    public int trackIndex;
    public boolean disposing = false;

    public TutorialScene(EntityMapInfo entityMapInfo) {
        super(430, entityMapInfo);
        // Names run TutorialScene0, TutorialScene1 and so on until resetInstanceCount.
        name = "TutorialScene" + (instanceCount++);

        BitmapCacher.loadTutorialScene();

        loadAnimation();
        updateBounds();
    }

    public static void resetInstanceCount() {
        instanceCount = 0;
    }

    public static void resetStatic() {
    }

    @Override public void onCreate() {
    }

    @Override public void update() {
        if (finished) {
            skeletonAnimation.update();

            collision.update();
        }
    }

    public void loadAnimation() {
        skeletonAnimation = new SkeletonAnimation(this, BitmapCacher.tutorialSceneSkeleton);
        // Scaled by the first entry of the map scale.
        skeletonAnimation.spineSkeleton.skeleton.k().b(entityMapInfo.scale[0]);
        int loopCount = Integer.parseInt(entityMapInfo.properties.get("minLoopCount", "3"));
        trackIndex = PlatformService.getAnimationId(entityMapInfo.properties.get("sceneName", "airStrike"));
        // If setting the sceneName animation throws, the airStrike animation is used with the same
        // loop count.
        try {
            skeletonAnimation.setAnimation(trackIndex, false, loopCount);
        } catch (Exception e) {
            skeletonAnimation.setAnimation(PlatformService.getAnimationId("airStrike"), false, loopCount);
        }

        collision = new CollisionAABB(this);
    }

    @Override public void onReset() {

    }

    public boolean isBlocking() {
        return false;
    }

    /**
     * Event 12 reads ScreenTutorial.panel, so that panel must be set by tryActivate first.
     * Clearing finished stops drawing and lets the panel start its exit.
     */
    @Override public void onChildEvent(int eventId, Entity child) {
        switch (eventId) {
            case 12: {
                setRemove(ScreenTutorial.panel.isActivationDone());
                finished = false;
                break;
            }
        }
    }

    /**
     * Any animation event restarts the scene's own track with true and -1.
     */
    @Override public void onAnimationEvent(int eventId) {
        skeletonAnimation.setAnimation(trackIndex, true, -1);
    }

    @Override public boolean onObjectEntered(GameObject gameObject) {
        return false;
    }

    @Override public void onAnimationEventData(int i, float v, String s) {

    }

    @Override public void deallocate() {

    }

    @Override public void render(PolygonSpriteBatch polySpriteBatch, Point cameraPoint) {
        if (isBlocking()) return;
        if (finished) {
            SpineSkeleton.draw(polySpriteBatch, skeletonAnimation.spineSkeleton.skeleton, cameraPoint);
        }
    }

    @Override public void renderDebug(PolygonSpriteBatch polySpriteBatch, Point cameraPoint) {
        if (Debug.debugMode) {
            collision.paint(polySpriteBatch, cameraPoint);
        }
    }

    /**
     * Re-entry guard, reset afterwards so a later dispose runs again.
     */
    @Override public void dispose() {

        if (disposing) return;
        disposing = true;
        super.dispose();
        disposing = false;
    }
}
