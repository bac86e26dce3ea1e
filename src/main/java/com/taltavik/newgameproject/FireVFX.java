/*
 * Changes which hooks a VFX's owner hears: an owner that is a GameObject is told through
 * onFireVfxEvent and onFireVfxEventData; any other owner gets the general child-animation hooks; a
 * null owner is told nothing.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameObject;

/**
 * A fire effect: a VFX whose owner hears of it through the fire hooks (onFireVfxEvent,
 * onFireVfxEventData) rather than the plain effect ones.
 */
public class FireVFX extends VFX {

    @Override
    public void onAnimationComplete(int eventId) {
        // An owner that is a GameObject hears only the fire hook here, never
        // onChildAnimationEvent.
        if (owner instanceof GameObject)
            ((GameObject) owner).onFireVfxEvent(this, eventId);
        else if (owner != null)
            owner.onChildAnimationEvent(this, eventId);
        // The skeleton is hidden when its animation completes whatever the owner is, even a null
        // owner.
        hideSkeleton();
    }

    @Override
    public void onAnimationEvent(int eventId, float value, String stringValue) {
        if (owner instanceof GameObject)
            ((GameObject) owner).onFireVfxEventData(this, eventId, value, stringValue);
        else if (owner != null)
            owner.onChildAnimationEventData(this, eventId, value, stringValue);
    }
}
