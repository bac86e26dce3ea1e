/*
 * Callback interface with three no-op default methods: completion and loop calls carry an
 * animation id (the loop call also a count of loops done), and event calls carry an event id, its
 * time and the event's name.
 */
package com.taltavik.platform;

/**
 * Told by a SpineSkeleton when its animation completes, loops or fires an event. Ids are the
 * names' ids from PlatformService.getAnimationId. A listener overrides the calls it needs.
 */
public interface AnimationEventListener {

    default void onAnimationComplete(int animationId) {
    }

    default void onAnimationEvent(int eventId, float time, String eventName) {
    }

    default void onAnimationLoop(int animationId, int loopsDone) {
    }
}
