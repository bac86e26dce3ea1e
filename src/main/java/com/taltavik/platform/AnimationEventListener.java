package com.taltavik.platform;

/**
 * Told by a SpineSkeleton when its animation completes, loops or fires an event. Ids are the
 * names' ids from PlatformService.getAnimationId.
 */
public interface AnimationEventListener {

    void onAnimationComplete(int animationId);

    void onAnimationEvent(int eventId, float time, String eventName);

    void onAnimationLoop(int animationId, int loopsDone);
}
