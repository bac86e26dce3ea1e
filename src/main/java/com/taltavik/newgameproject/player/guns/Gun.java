/*
 * Tracks a player's gun. updateMuzzle copies the owner's gun-tip bone world point into muzzleX and
 * muzzleY, or the owner's position when there is no bone, and the getters return those values.
 * holster, unholster and resetAim only set a flag or the angle for other code to read.
 */
package com.taltavik.newgameproject.player.guns;

import com.taltavik.newgameproject.player.Player;

/**
 * The gun a player holds: its muzzle follows the player's gun-tip bone; while the player rides
 * the gun is put away.
 */
public class Gun {

    /** the player holding the gun */
    public Player owner;
    /** where the gun's shots and beams start */
    public float muzzleX, muzzleY;
    /** set while the gun is put away */
    public boolean holstered;
    /** the angle the gun aims at, in degrees */
    public float aimAngle;

    public float getMuzzleX() {
        return muzzleX;
    }

    public float getMuzzleY() {
        return muzzleY;
    }

    /** Aims the gun straight ahead again. */
    public void resetAim() {
        aimAngle = 0;
    }

    /** Takes the gun out again. */
    public void unholster() {
        holstered = false;
    }

    /** Puts the gun away (the player gets in a ride). */
    public void holster() {
        holstered = true;
    }

    /** Each frame: the muzzle follows the owner's gun tip (gunTipBone), or its position without one. */
    public void updateMuzzle() {
        // Without an owner the muzzle keeps its last values, which are 0 for a new gun.
        if (owner == null)
            return;
        // The bone's world point is only current once the owner's skeleton has been updated this
        // frame, which is why createPlayer updates the animations first.
        if (owner.gunTipBone != null) {
            muzzleX = owner.gunTipBone.getWorldX();
            muzzleY = owner.gunTipBone.getWorldY();
        } else {
            muzzleX = owner.position.x;
            muzzleY = owner.position.y;
        }
    }
}
