/*
 * Holds a particle effect's position and active flag, plus a static pool of POOL_SIZE such
 * effects. initPool fills the pool in advance, so taking effects later creates no new objects.
 */
package com.taltavik.gamemanager.particleEngine;

import com.taltavik.platform.ArrayList;

/**
 * One particle effect. Effects are taken from a pool that is built once per level load, so none
 * is allocated while the game runs.
 */
public class ParticleEffect {

    public static final int POOL_SIZE = 32;
    public static ArrayList<ParticleEffect> pool;

    public float x, y;
    public boolean active;

    /** Builds the pool afresh with POOL_SIZE inactive effects. */
    public static void initPool() {
        // Every call creates a new list, so effects in the old pool are dropped, not reused.
        pool = new ArrayList<ParticleEffect>(POOL_SIZE);
        for (int i = 0; i < POOL_SIZE; i++)
            pool.add(new ParticleEffect());
    }
}
