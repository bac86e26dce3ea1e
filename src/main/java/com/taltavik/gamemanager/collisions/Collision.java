package com.taltavik.gamemanager.collisions;

/**
 * A shape that other objects are tested against.
 */
public abstract class Collision {

    /** Follows the owner after it moved. */
    public abstract void update();

    public abstract boolean isInside(float x, float y);
}
