/*
 * Base for entity animations: subclasses supply playing, advancing, sizing and release, while the
 * base keeps the frame table that addFrames grows one row at a time. It also keeps a counter that
 * lets updateFrame(int) skip calls. spineSkeleton holds a skeleton when one is played.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.SpineSkeleton;

/**
 * What an entity plays: a Spine skeleton or a run of frames.
 */
public abstract class Animation {

    public SpineSkeleton spineSkeleton;
    /**
     * -1 means no animation has been chosen yet.
     */
    public int currentAnimation = -1;

    public abstract void setAnimation(int animationId, boolean loop, int loopCount);

    public abstract void update();

    public abstract float getWidth();

    public abstract float getHeight();

    /** The height of the frame shown now. */
    public float getFrameHeight() {
        return getHeight();
    }

    /** Advances the animation; with ignoreRotation a skeleton does not turn with its owner. */
    public void update(boolean ignoreRotation) {
        update();
    }

    public abstract void deallocate();

    /** Frame animations: the frames of each animation (row = animation id), and the frame shown. */
    public com.taltavik.platform.SpriteFrame[][] frames = new com.taltavik.platform.SpriteFrame[0][];
    /** how long each animation takes to play once, in milliseconds */
    public int[] durations = new int[0];
    public int currentFrame;

    /** Adds a frame animation under the next id (0, 1, ...), playing once in durationMs milliseconds. */
    public void addFrames(com.taltavik.platform.SpriteFrame[] animationFrames, int durationMs) {
        // Both arrays grow by one slot on each call, so frames[i] and durations[i] always describe
        // the same animation; adding three animations gives ids 0, 1 and 2.
        frames = java.util.Arrays.copyOf(frames, frames.length + 1);
        frames[frames.length - 1] = animationFrames;
        durations = java.util.Arrays.copyOf(durations, durations.length + 1);
        durations[durations.length - 1] = durationMs;
    }

    /** frames since the animation was last advanced by updateFrame(int) */
    public int framesSinceUpdate;

    public void updateFrame() {
        update();
    }

    /**
     * Advances the animation only every frameInterval-th call (for things in the background);
     * true on the calls that advance it.
     */
    public boolean updateFrame(int frameInterval) {
        // With frameInterval 3, the first two calls only count, and the third advances the
        // animation and resets the counter. An interval of 1 or less advances on every call.
        if (++framesSinceUpdate < frameInterval)
            return false;
        framesSinceUpdate = 0;
        update();
        return true;
    }

    public boolean updateFrames(int frameInterval) {
        return updateFrame(frameInterval);
    }
}
