package com.taltavik.newgameproject.bullets;

import com.taltavik.platform.DictionaryKeyValue;

/**
 * Shared state of the custom bullets of a level. Bullets that share an animation state share one
 * skeleton, which only the first of them advances each frame: updatedSkeletons records which.
 */
public class CustomBulletManager {

    public static CustomBulletManager instance;

    /** animation state -> the bullet that advanced its skeleton this frame */
    public DictionaryKeyValue<Object, Object> updatedSkeletons = new DictionaryKeyValue<Object, Object>();

    public static CustomBulletManager getInstance() {
        if (instance == null)
            instance = new CustomBulletManager();
        return instance;
    }

    /** Forgets the state of the previous level (a new level is loading). */
    public void reset() {
        updatedSkeletons.clear();
    }
}
