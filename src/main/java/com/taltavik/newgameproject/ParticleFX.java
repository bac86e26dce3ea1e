/*
 * Grows a VFX's bounds so a wide particle burst is not culled while still on screen: updateBounds
 * takes the plain effect's box, scales its half-size by boundsMultiplier and centres the result on
 * the position.
 */
package com.taltavik.newgameproject;

/**
 * A particle effect shown in the map. Its bounds, by which it is culled, are the plain effect's
 * bounds grown by boundsMultiplier around its position, so that a wide burst is not cut off early.
 */
public class ParticleFX extends VFX {

    /** how many times larger than a plain effect the bounds are */
    public float boundsMultiplier = 1;

    @Override
    public void updateBounds() {
        super.updateBounds();
        // With a 100-wide box and a multiplier of 2, halfWidth is 100, so left is x - 100 and
        // right is x + 100. The box is centred on the position even if the plain box was not.
        float halfWidth = (right - left) / 2 * boundsMultiplier;
        float halfHeight = (bottom - top) / 2 * boundsMultiplier;
        left = position.x - halfWidth;
        right = position.x + halfWidth;
        top = position.y - halfHeight;
        bottom = position.y + halfHeight;
    }
}
