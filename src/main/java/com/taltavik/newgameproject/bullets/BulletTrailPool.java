/*
 * Keeps a static free list and a count of the trails handed out. obtain reuses the most recently
 * freed trail or makes a new one, and free deallocates a trail and puts it back.
 */
package com.taltavik.newgameproject.bullets;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.platform.ArrayList;

/**
 * The trails bullets borrow: obtain hands out a free one set up for a bullet, free takes it back.
 */
public class BulletTrailPool {

    /** the most trails out at once; obtain gives null past it */
    public static final int MAX_TRAILS = 200;

    public static ArrayList<BitmapTrail> freeTrails = new ArrayList<BitmapTrail>();
    public static int trailsOut;

    /** A trail with the given look behind the owner, or null when MAX_TRAILS are already out. */
    public static BitmapTrail obtain(BulletTrailMetaData meta, GameObject owner) {
        // Callers must cope with null here, because once 200 trails are out no trail is made.
        if (trailsOut >= MAX_TRAILS)
            return null;
        BitmapTrail trail = freeTrails.size() > 0 ? freeTrails.removeAt(freeTrails.size() - 1) : new BitmapTrail();
        trail.a(meta, owner);
        trailsOut++;
        return trail;
    }

    public static void free(BitmapTrail trail) {
        // A trail that is already free is ignored, so a second free neither duplicates it nor
        // lowers the count twice.
        if (trail == null || freeTrails.contains(trail))
            return;
        trail.deallocate();
        freeTrails.add(trail);
        // The clamp keeps the count from going below zero when a trail made elsewhere is freed.
        trailsOut = Math.max(0, trailsOut - 1);
    }
}
