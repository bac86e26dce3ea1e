/*
 * Wraps a Spine skeleton and its animation state so the game can start animations by numeric id,
 * count their loops and be told of them through an AnimationEventListener. setAnimation and its
 * aliases start an animation unless it already holds track 0, and update advances the state by the
 * frame time and poses the bones. Spine's complete events flow through onLoopComplete, which
 * compares loopsDone with loopCount. The static draw methods render any skeleton through one
 * shared SkeletonRenderer, shifted by a camera offset, and dispose detaches all listeners.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.decorations.SkeletonResources;

/**
 * A Spine skeleton playing one animation at a time on track 0. Animations are named by the ids
 * of PlatformService.getAnimationId. The listener hears when an animation has played its count
 * of loops, each loop before that, and each event.
 */
public class SpineSkeleton {

    /**
     * Created on the first draw and shared by every skeleton.
     */
    private static SkeletonRenderer renderer;

    public Skeleton skeleton;
    public AnimationState state;
    public AnimationEventListener listener;
    /** the data the skeleton was built from */
    public SkeletonData skeletonData;
    /**
     * -1 until an animation has started; it is also the id handed to listener callbacks.
     */
    public int currentAnimation = -1;
    public int loopCount;
    /**
     * Reset to 0 by startAnimation and raised by each complete event.
     */
    public int loopsDone;

    public SpineSkeleton(AnimationEventListener listener, SkeletonResources resources) {
        this.listener = listener;
        skeletonData = resources.skeletonData;
        skeleton = new Skeleton(resources.skeletonData);
        state = new AnimationState(new AnimationStateData(resources.skeletonData));
        state.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                onLoopComplete();
            }

            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                // The outer field is read on every event, so setting listener to null, as dispose
                // does, silences events too.
                if (SpineSkeleton.this.listener != null)
                    // the id is the event's int value in the skeleton data (the game tests "event 12", ...)
                    SpineSkeleton.this.listener.onAnimationEvent(event.getInt(), event.getTime(), event.getData().getName());
            }
        });
        // Gives the bones world positions before the first update, so a draw right after
        // construction shows a posed skeleton.
        skeleton.updateWorldTransform();
    }

    private void onLoopComplete() {
        loopsDone++;
        if (listener == null)
            return;
        // With loopCount 3, completions 1 and 2 report a loop and completion 3 reports complete;
        // the track keeps looping, so each further completion reports complete again. A loopCount
        // of 0 or -1 only ever reports loops.
        if (loopCount > 0 && loopsDone >= loopCount)
            listener.onAnimationComplete(currentAnimation);
        else
            listener.onAnimationLoop(currentAnimation, loopsDone);
    }

    /** Plays the animation loopCount times (-1: for ever); the same animation is not restarted. */
    public void setAnimation(int animationId, int loopCount) {
        // Calling this every frame leaves a playing animation undisturbed, and its loop count
        // stays as it was rather than taking the new one.
        if (animationId == currentAnimation && state.getCurrent(0) != null)
            return;
        startAnimation(animationId, loopCount);
    }

    public void setAnimation(int animationId, boolean loop) {
        setAnimation(animationId, loop ? -1 : 1);
    }

    public void setAnimation(String animationName, boolean loop) {
        setAnimation(PlatformService.getAnimationId(animationName), loop);
    }

    /** Starts the animation from its first frame even when it is playing already. */
    public void startAnimation(int animationId, int loopCount) {
        String name = PlatformService.getAnimationName(animationId);
        // An unknown id, or an animation this skeleton lacks, leaves the current animation and
        // counters untouched.
        if (name == null || skeleton.getData().findAnimation(name) == null)
            return;
        currentAnimation = animationId;
        this.loopCount = loopCount;
        loopsDone = 0;
        // Only a count of exactly 1 plays once; 0, -1 and counts above 1 make Spine loop, and the
        // count is then kept only by the callbacks.
        state.setAnimation(0, name, loopCount != 1);
    }

    /** Sets how long the change from one animation to the other blends, in seconds. */
    public void setMix(int fromAnimationId, int toAnimationId, float mixSeconds) {
        state.getData().setMix(PlatformService.getAnimationName(fromAnimationId), PlatformService.getAnimationName(toAnimationId), mixSeconds);
    }

    public void setTimeScale(float timeScale) {
        state.setTimeScale(timeScale);
    }

    /** Advances the animation by the last frame's length and poses the skeleton. */
    public void update() {
        state.update(Gdx.graphics.getDeltaTime());
        // apply poses the bones locally from the state, and updateWorldTransform turns that into
        // the world positions the renderer draws, so the order cannot be swapped.
        state.apply(skeleton);
        skeleton.updateWorldTransform();
    }

    public void dispose() {
        state.clearListeners();
        listener = null;
    }

    /**
     * Same as setAnimation: an animation already playing is not restarted.
     */
    public void playAnimation(int animationId, int loopCount) {
        setAnimation(animationId, loopCount);
    }

    public void playAnimation(int animationId, boolean loop) {
        setAnimation(animationId, loop);
    }

    public void playAnimationLooped(int animationId, int loopCount) {
        setAnimation(animationId, loopCount);
    }

    /** Plays the named animation loopCount times (-1: for ever). */
    public void setAnimation(String animationName, int loopCount) {
        setAnimation(PlatformService.getAnimationId(animationName), loopCount);
    }

    public void updateFrame() {
        update();
    }

    public static void render(PolygonSpriteBatch batch, Skeleton skeleton) {
        draw(batch, skeleton);
    }

    public static void drawSkeleton(PolygonSpriteBatch batch, Skeleton skeleton) {
        draw(batch, skeleton);
    }

    public static void drawSkeleton(PolygonSpriteBatch batch, Skeleton skeleton, Point cameraOffset) {
        draw(batch, skeleton, cameraOffset);
    }

    public static void paint(PolygonSpriteBatch batch, Skeleton skeleton, Point cameraOffset) {
        draw(batch, skeleton, cameraOffset);
    }

    public void setAnimationByName(String animationName, boolean loop) {
        setAnimation(animationName, loop);
    }

    public static void draw(PolygonSpriteBatch batch, Skeleton skeleton) {
        draw(batch, skeleton, Point.ZERO);
    }

    /** Draws the skeleton where it stands in the map, shifted by the camera's offset. */
    public static void draw(PolygonSpriteBatch batch, Skeleton skeleton, Point cameraOffset) {
        if (renderer == null)
            renderer = new SkeletonRenderer();
        float x = skeleton.getX();
        float y = skeleton.getY();
        // The skeleton moves only for the draw: at (500, 300) with offset (200, 0) it is drawn at
        // (300, 300), then put back at (500, 300).
        skeleton.setPosition(x - cameraOffset.x, y - cameraOffset.y);
        // The renderer draws from world transforms, so each position change needs them recomputed.
        skeleton.updateWorldTransform();
        renderer.draw(batch, skeleton);
        skeleton.setPosition(x, y);
        skeleton.updateWorldTransform();
    }

    /** Draws the skeleton where it stands, tinted with the object's colour (white for other entities). */
    public static void drawForEntity(PolygonSpriteBatch batch, Skeleton skeleton, com.taltavik.gamemanager.Entity entity) {
        // Other entities leave the skeleton's colour as it already was, and a tint set here stays
        // on the skeleton after the draw.
        if (entity instanceof com.taltavik.gamemanager.GameObject)
            skeleton.getColor().set(((com.taltavik.gamemanager.GameObject) entity).tintColor);
        draw(batch, skeleton);
    }
}
