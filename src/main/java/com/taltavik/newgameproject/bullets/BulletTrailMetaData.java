/*
 * Holds a trail look that BitmapTrail reads on every update and draw. A change to an instance
 * therefore shows at once in every trail using it.
 */
package com.taltavik.newgameproject.bullets;

import com.esotericsoftware.spine.Bone;

/**
 * How a trail looks: its image, how many points it keeps, the bone it follows (null: the owner's
 * position), its width and its alpha. Trails of the same bullet animation share one.
 */
public class BulletTrailMetaData {

    /** the image the trail is drawn with, a path under Images/trails/ without ".png" */
    public String image;
    /** how many points (one per frame) the trail keeps */
    public int resolution;
    /** the bone the trail follows; null: the owner's position */
    public Bone bone;
    /** the width of the trail at its head, in map units */
    public int width;
    /** the most map units a trail segment may span; a longer jump starts the trail anew (0: no limit) */
    public int maxLength;
    /** the alpha of the trail at its head, 0 to 255 */
    public int alpha;

    public BulletTrailMetaData(String image, int resolution, Bone bone, int width, int alpha) {
        set(image, resolution, bone, width, alpha);
    }

    public BulletTrailMetaData(String image, int resolution, Bone bone, int width, int maxLength, int alpha) {
        set(image, resolution, bone, width, alpha);
        // set clears maxLength, so maxLength is assigned only after it.
        this.maxLength = maxLength;
    }

    public void set(String image, int resolution, Bone bone, int width, int alpha) {
        this.image = image;
        // Two points are the fewest that make one segment, so a resolution of 0 or 1 becomes 2.
        this.resolution = Math.max(2, resolution);
        this.bone = bone;
        this.width = width;
        this.alpha = alpha;
        // Reusing a look through set alone drops its length limit.
        maxLength = 0;
    }

    public void deallocate() {
        // A trail started with the look after this gets no image and draws nothing, and it follows
        // its owner's position.
        bone = null;
        image = null;
    }
}
