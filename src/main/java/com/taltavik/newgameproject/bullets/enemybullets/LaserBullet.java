/*
 * Fires a straight laser round by clearing the homing flag on the given data and handing it to
 * firePlayerBullet under the "laserBullet" name, returning whatever bullet that call gives back.
 */
package com.taltavik.newgameproject.bullets.enemybullets;

import com.taltavik.newgameproject.bullets.BulletData;

/**
 * The player's laser shot: a straight, fast custom bullet.
 */
public class LaserBullet extends CustomBullet {

    /** Fires one with the data (position, velocity, damage); null when none is free. */
    public static CustomBullet fire(BulletData data) {
        data.isHoming = false;
        return firePlayerBullet(LaserBullet.class, data, "laserBullet");
    }
}
