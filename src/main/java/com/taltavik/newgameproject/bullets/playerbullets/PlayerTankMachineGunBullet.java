/*
 * Fires a straight machine-gun round, scaling the unit direction's speed by the configured
 * custom-bullet speed before firing.
 */
package com.taltavik.newgameproject.bullets.playerbullets;

import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;

/**
 * A round of the player's machine gun: a straight custom bullet.
 */
public class PlayerTankMachineGunBullet extends CustomBullet {

    /** Fires one with the data (position, velocity, damage); null when none is free. */
    public static CustomBullet fire(BulletData data) {
        data.isHoming = false;
        // the gun hands over a direction of length 1: the round flies at the custom bullets' speed
        loadConfig();
        // This multiplies rather than assigns, so a data.speed of 1 becomes exactly config.speed,
        // and a data.speed of 0.5 becomes half of it.
        data.speed *= config.speed;
        return firePlayerBullet(PlayerTankMachineGunBullet.class, data, "machineGunBullet1");
    }
}
