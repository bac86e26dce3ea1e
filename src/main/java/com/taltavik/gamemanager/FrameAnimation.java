/*
 * Plays a row of sprite frames by time. setAnimation picks a row and resets the clock; update adds
 * the frame's delta time and picks the frame from the share of the duration that has passed. After
 * the requested loops it stops on the last frame and tells its GameObject listener. The size
 * getters read the frame shown now.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.Gdx;
import com.taltavik.platform.SpriteFrame;

/**
 * An animation made of SpriteFrames, one row of frames per animation id (see Animation.addFrames).
 * Each animation plays in the duration it was added with; the listener hears when the count of
 * loops asked for is done.
 */
public class FrameAnimation extends Animation {

    /** told of the end of the loops (onAnimationComplete); may be null */
    public GameObject listener;

    public float elapsedMs;
    /**
     * A count of 0 or less never finishes, since update stops only when loopCount is positive.
     */
    public int loopCount = -1;
    public int loopsDone;
    public boolean finished;

    public FrameAnimation(GameObject listener) {
        this.listener = listener;
    }

    /** Adds a frame animation; the same as addFrames. */
    public void addAnimation(SpriteFrame[] animationFrames, int durationMs) {
        addFrames(animationFrames, durationMs);
    }

    /** loopCount -1 plays for ever; restart starts again from the first frame when it is playing already. */
    @Override
    public void setAnimation(int animationId, boolean restart, int loopCount) {
        // An id with no row is ignored, and the current animation keeps playing.
        if (animationId < 0 || animationId >= frames.length)
            return;
        // Asking again for the same running animation without restart keeps its timing, so calling
        // this every frame does not freeze it at frame 0; a finished animation always starts over.
        if (!restart && animationId == currentAnimation && !finished)
            return;
        currentAnimation = animationId;
        this.loopCount = loopCount;
        loopsDone = 0;
        elapsedMs = 0;
        currentFrame = 0;
        finished = false;
    }

    /** Advances by the last frame's length. */
    @Override
    public void update() {
        if (currentAnimation < 0 || finished)
            return;
        SpriteFrame[] row = frames[currentAnimation];
        if (row == null || row.length == 0)
            return;
        // Math.max keeps a zero duration from dividing by zero and from making the loop below run
        // forever.
        int duration = Math.max(1, durations[currentAnimation]);
        elapsedMs += Gdx.graphics.getDeltaTime() * 1000f;
        // The loop takes off whole durations, so one long frame can complete several loops; e.g.
        // 2500 ms elapsed on a 1000 ms animation counts two loops and leaves 500.
        while (elapsedMs >= duration) {
            elapsedMs -= duration;
            loopsDone++;
            // With loopCount 2 the animation stops as soon as the second loop ends, holds its last
            // frame and calls the listener once.
            if (loopCount > 0 && loopsDone >= loopCount) {
                finished = true;
                currentFrame = row.length - 1;
                if (listener != null)
                    listener.onAnimationComplete(currentAnimation);
                return;
            }
        }
        // The frame is the elapsed share of the duration times the frame count; e.g. 600 ms of
        // 1000 with 4 frames gives frame 2, and min keeps the result within the row.
        currentFrame = Math.min(row.length - 1, (int) (elapsedMs * row.length / duration));
    }

    /**
     * Returns null when nothing is playing or the row is empty, which makes the width and height
     * 0.
     */
    private SpriteFrame frame() {
        if (currentAnimation < 0 || frames[currentAnimation] == null || frames[currentAnimation].length == 0)
            return null;
        return frames[currentAnimation][currentFrame];
    }

    @Override
    public float getWidth() {
        SpriteFrame frame = frame();
        return frame == null ? 0 : frame.getWidth();
    }

    @Override
    public float getHeight() {
        SpriteFrame frame = frame();
        return frame == null ? 0 : frame.getHeight();
    }

    /** Forgets the frames; the textures belong to BitmapCacher, which frees them. */
    @Override
    public void deallocate() {
        listener = null;
        frames = new SpriteFrame[0][];
        durations = new int[0];
        currentAnimation = -1;
    }
}
