/*
 * Plays a tutorial's animated scene for a TutorialPanel, updating and drawing it only while its
 * finished flag is true. The panel sets that flag when it activates. Entity event 12 clears the
 * flag and removes the scene once the panel's limit is reached; the panel then plays its exit
 * animation.
 */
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

public class TutorialScene extends GameObject {

    public static int instanceCount = 0;
    public boolean finished;
    public int trackIndex;
    public boolean disposing = false;

    public TutorialScene(EntityMapInfo entityMapInfo) {
        super(430, entityMapInfo);
        // Each instance gets a unique name from a static counter, which resetInstanceCount sets
        // back to 0.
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

    @Override public void initialize() {
    }

    @Override public void update() {
        if (finished) {
            animation.update();

            collision.update();
        }
    }

    public void loadAnimation() {
        animation = new SkeletonAnimation(this, BitmapCacher.tutorialSceneSkeleton);
        animation.spineSkeleton.skeleton.getRootBone().setScale(entityMapInfo.scale[0]);
        // The scene named by sceneName first plays minLoopCount times (default 3); if that
        // animation cannot be set, the airStrike animation is used instead.
        int loopCount = Integer.parseInt(entityMapInfo.properties.getOrDefault("minLoopCount", "3"));
        trackIndex = PlatformService.getAnimationId(entityMapInfo.properties.getOrDefault("sceneName", "airStrike"));
        try {
            animation.setAnimation(trackIndex, false, loopCount);
        } catch (Exception e) {
            animation.setAnimation(PlatformService.getAnimationId("airStrike"), false, loopCount);
        }

        collision = new CollisionAABB(this);
    }

    @Override public void onReset() {

    }

    public boolean isBlocking() {
        return false;
    }

    @Override public void onEntityEvent(int eventId, Entity child) {
        switch (eventId) {
            case 12: {
                // Reads ScreenTutorial.panel, so the panel that showed this scene must already be
                // registered there by its activation.
                setRemove(ScreenTutorial.panel.isActivationDone());
                finished = false;
                break;
            }
        }
    }

    @Override public void onAnimationComplete(int eventId) {
        // After the first run finishes, the same animation loops without limit.
        animation.setAnimation(trackIndex, true, -1);
    }

    @Override public boolean onCollision(GameObject gameObject) {
        return false;
    }

    @Override public void onAnimationEvent(int i, float v, String s) {

    }

    @Override public void deallocate() {

    }

    @Override public void paint(PolygonSpriteBatch polySpriteBatch, Point cameraPoint) {
        // isBlocking as shown returns false, so here drawing depends only on finished.
        if (isBlocking()) return;
        if (finished) {
            SpineSkeleton.draw(polySpriteBatch, animation.spineSkeleton.skeleton, cameraPoint);
        }
    }

    @Override public void drawOverlay(PolygonSpriteBatch polySpriteBatch, Point cameraPoint) {
        // Collision bounds are drawn only in debug mode.
        if (Debug.debugMode) {
            collision.paint(polySpriteBatch, cameraPoint);
        }
    }

    @Override public void dispose() {

        // Guards against re-entry during super.dispose, and resets afterwards so a later call runs
        // again.
        if (disposing) return;
        disposing = true;
        super.dispose();
        disposing = false;
    }
}
