/*
 * This is a value object that a spawner refills between shots, and Bullet.readBulletData and
 * applyBulletData copy it into the pooled bullet. set fills only position, velocity, scale,
 * rotation, damage, isSpecial and draw order. Every other field keeps what the previous shot left
 * unless the spawner writes it. Some fields are written back from outside: readBulletData sets
 * owner, and firePlayerBullet sets owner, isPlayerBullet and animationId.
 */
package com.taltavik.newgameproject.bullets;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.platform.ArrayList;

/**
 * Everything a bullet is fired with. A spawner keeps one and refills it before each bullet; the
 * bullet copies what it needs in setup.
 */
public class BulletData {

    // where and how it flies
    public float spawnX, spawnY;
    /** the unit direction it flies in (y down) */
    public float directionX, directionY;
    public float rotation;
    public float speed;
    public float scaleX = 1, scaleY = 1;
    public int drawOrder;
    public boolean applyGravity;
    /**
     * This is read inverted: false makes the bullet ignore scrolling (Bullet.ignoreScroll).
     */
    public boolean moveWithScreen;
    /** the bone the bullet sits on instead of flying (null: it flies) */
    public Bone pathBone;
    /** the bullet turns with pathBone */
    public boolean followPathRotation;
    /** the spawner's parent bone, handed on when forwardParentBoneToBullet is set */
    public Bone parentBone;
    public boolean rotateWithParentBone;
    /** bones the bullet is fired from */
    public Bone[] bones;
    /** aim at the player when the bullet has no path (CustomBullet.aimAtTarget) */
    public boolean fallbackAim;

    // homing
    public boolean isHoming;
    public boolean isChaser;
    /** how long a chaser chases, in seconds */
    public float chasingTimer;
    /** the speed before homing starts */
    public int initialSpeed;
    /** the time (in 1/16 frame steps) before homing starts */
    public int homingStartTime;
    /** seconds during which a homing bullet steers hard at its target */
    public float homingDelay;

    // what it does
    public float damage;
    public float hp;
    /** seconds it lives; below 0 until something destroys it */
    public float lifeTime = -1;
    public boolean isPlayerBullet;
    public boolean isCritical;
    /**
     * This makes the bullet pierce (Bullet.applyBulletData).
     */
    public boolean isSpecial;
    public boolean killOnPlayerCollision;
    /** 1: player bullets can destroy it; 2: they cannot */
    public int destroyType;
    /** 0: keep the bullet's destroyable state; 1: destroyable; other: not destroyable */
    public int destroyableMode;
    /**
     * When null, readBulletData fills it with the spawner, or firePlayerBullet fills it with the
     * player, and either way the value is written into this object.
     */
    public GameObject owner;
    public BulletSpawner spawner;
    /** the name of the spawner's tag, for the bullets' collisions */
    public String spawnerTag;
    public int style;
    public int subType;

    // how it looks
    public int animationId;
    public boolean isAdditiveAnim;
    /** drawn through the additive skeleton */
    public boolean useAdditive;
    /** the skeleton may flip with the direction of flight */
    public boolean canFlip = true;
    public boolean flipYBasedOnDirection;
    /**
     * All zero means white. Otherwise each channel runs from 0 to 255.
     */
    public int tintR, tintG, tintB;
    public String trailEffect;
    public String trailImage;
    public int trailResolution;
    public Bone[] trailBones;
    public VFXData impactVFX;
    public VFXData muzzleVFX;
    /** the sounds one of which plays on impact */
    public ArrayList<Integer> soundIds;
    /** the impact animations that shake the camera */
    public int[] impactCamShakeAnims;

    /** Fires from (x, y) with the velocity (velX, velY), at that scale, rotation and damage, drawn at drawOrder. */
    public void set(float x, float y, float velX, float velY, float scaleX, float scaleY, float rotation, float damage, boolean isSpecial, int drawOrder) {
        spawnX = x;
        spawnY = y;
        // The velocity is split into speed and a unit direction, so (3, 4) gives speed 5 and
        // direction (0.6, 0.8). A zero vector gives speed 0 and direction (0, 0) instead of
        // dividing by zero.
        float length = (float) Math.hypot(velX, velY);
        speed = length;
        directionX = length == 0 ? 0 : velX / length;
        directionY = length == 0 ? 0 : velY / length;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
        this.damage = damage;
        this.isSpecial = isSpecial;
        this.drawOrder = drawOrder;
    }
}
