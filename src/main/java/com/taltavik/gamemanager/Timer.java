package com.taltavik.gamemanager;

import com.badlogic.gdx.Gdx;

/**
 * Counts seconds while enabled and fires once each time its interval passes, then counts on
 * from what was left over.
 */
public class Timer {

    public float interval;
    public float elapsed;
    public boolean enabled;

    public Timer(float intervalSeconds) {
        interval = intervalSeconds;
    }

    public void start() {
        enabled = true;
        elapsed = 0;
    }

    public void stop() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Advances by the last frame's length. */
    public boolean update() {
        return update(Gdx.graphics.getDeltaTime());
    }

    /** Returns true on the step that completes an interval; a stopped timer never fires. */
    public boolean update(float deltaSeconds) {
        if (!enabled)
            return false;
        elapsed += deltaSeconds;
        if (elapsed < interval)
            return false;
        elapsed = interval > 0 ? elapsed % interval : 0;
        return true;
    }

    public float getElapsedTime() {
        return elapsed;
    }

    public float getDuration() {
        return interval;
    }

    public void dispose() {
        enabled = false;
    }
}
