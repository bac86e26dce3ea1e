/*
 * Counts frame time towards a repeating interval. update(delta) adds time only while the timer is
 * enabled and not paused, and returns true on the call that reaches the interval, keeping the
 * remainder so later intervals stay in step. Nothing counts until start() or activate() runs,
 * because enabled begins false. stop, pause and reset each change one piece of state (enabled,
 * paused or elapsed) and leave the others alone. Most getters and setters are aliases over
 * interval and elapsed.
 */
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

    /**
     * This clears the count as well as enabling, but it does not touch paused: a timer paused
     * before start() still does not count until resume().
     */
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
        if (!enabled || paused)
            return false;
        elapsed += deltaSeconds;
        if (elapsed < interval)
            return false;
        // It fires at most once per call: with interval 1, elapsed 0.9 and delta 2.5, elapsed
        // becomes 3.4, the call returns true once, and 3.4 % 1 = 0.4 carries forward. With an
        // interval of zero or less every counting call fires and the count restarts at 0.
        elapsed = interval > 0 ? elapsed % interval : 0;
        return true;
    }

    public float getElapsedTime() {
        return elapsed;
    }

    public float getDuration() {
        return interval;
    }

    /**
     * This only disables the timer; the count and interval stay, so start() makes it count again.
     */
    public void dispose() {
        enabled = false;
    }

    /** Counts again from zero; stays enabled or stopped as it was. */
    public void reset() {
        elapsed = 0;
    }

    public void activate() {
        start();
    }

    /** Starts the timer; with fireAtOnce its first update completes an interval at once. */
    public void activate(boolean fireAtOnce) {
        start();
        // With fireAtOnce the count starts full, so the first update that counts fires, whatever
        // its delta.
        if (fireAtOnce)
            elapsed = interval;
    }

    public float getTotalTime() {
        return getDuration();
    }

    /** a paused timer keeps its count and its state but does not count on */
    public boolean paused;

    public void deactivate() {
        stop();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void setDuration(float seconds) {
        interval = seconds;
    }

    public float getLimit() {
        return getDuration();
    }

    public float getTotalTicks() {
        return getDuration();
    }

    public float getElapsed() {
        return getElapsedTime();
    }

    public float getCount() {
        return getElapsedTime();
    }

    public float getTicks() {
        return getElapsedTime();
    }

    /** The seconds left until the interval is complete. */
    public float getRemaining() {
        return Math.max(0, interval - elapsed);
    }

    /** Advances by the last frame's length; true on the step that completes the interval (update()). */
    public boolean hasFinished() {
        // This advances the timer, so calling it and update() in the same frame counts that frame
        // twice.
        return update();
    }

    /** The same as setDuration. */
    public void setTime(float seconds) {
        setDuration(seconds);
    }

    /** The interval, as getDuration. */
    public float getTime() {
        return getDuration();
    }

    /** The same as isEnabled. */
    public boolean isActive() {
        return isEnabled();
    }
}
