/*
 * Sinks its owner enemy each frame while open, then closes itself once the enemy has passed a
 * quarter of the camera rect's height below the rect's top edge.
 */
package com.taltavik.newgameproject.enemies;

import com.taltavik.gamemanager.PolygonMap;

/**
 * Brings an enemy that a wave drops in down into view: while open, the enemy sinks at the
 * parachute's speed, and the parachute closes once the enemy is a quarter screen into the view.
 */
public class Parachute {

    public Enemy owner;
    public boolean isOpen;
    /** how far the enemy sinks each frame, in units at 60 frames a second */
    public float fallSpeed;

    public Parachute(Enemy owner) {
        this.owner = owner;
    }

    public void open(int fallSpeed) {
        this.fallSpeed = fallSpeed;
        isOpen = true;
    }

    public void close() {
        isOpen = false;
    }

    /** Sinks the enemy while open. */
    public void update() {
        if (!isOpen)
            return;
        // The frame time is scaled to 60 frames a second; for example, fallSpeed 2 at deltaTime
        // 1/60 moves the enemy 2 units.
        owner.position.y += fallSpeed * owner.deltaTime * 60;
        // y grows downwards, so the parachute closes once the enemy is at least a quarter of the
        // view's height below its top edge.
        if (owner.position.y >= PolygonMap.cameraRect.y + PolygonMap.cameraRect.height / 4)
            close();
    }
}
