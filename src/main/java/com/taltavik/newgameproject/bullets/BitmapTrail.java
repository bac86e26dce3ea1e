/*
 * Keeps a ribbon of recent positions and draws it as stretched copies of one image. The method a
 * binds a trail look and an owner and finds the image through the static cache. update must run
 * once per frame to push the new head and trim the list to the look's resolution. draw renders the
 * ribbon segment by segment from head to tail. deallocate drops the per-use references so that
 * BulletTrailPool can hand the object out again, and the image cache is kept.
 */
package com.taltavik.newgameproject.bullets;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * A ribbon behind a moving object: each update records where the followed bone (or the owner)
 * is, and draw stretches the trail image between the recorded points, narrower and fainter
 * towards the tail.
 */
public class BitmapTrail {

    /** trail images by name, loaded once */
    public static DictionaryKeyValue<String, Bitmap> images = new DictionaryKeyValue<String, Bitmap>();

    public BulletTrailMetaData meta;
    public GameObject owner;
    /** the recorded points, the newest first */
    public ArrayList<Point> points = new ArrayList<Point>();
    public Bitmap bitmap;
    /** how much alpha each older point loses, as a fraction of the head's alpha */
    public float m = 0.1f;
    /** the fraction of the head's width the tail keeps */
    public float n = 0.2f;

    public BitmapTrail() {
    }

    /** Starts the trail afresh with the given look, behind the given owner. */
    public void a(BulletTrailMetaData meta, GameObject owner) {
        this.meta = meta;
        this.owner = owner;
        points.clear();
        bitmap = null;
        // With no image name the bitmap stays null and draw does nothing, but update still records
        // points.
        if (meta.image != null) {
            bitmap = images.get(meta.image);
            if (bitmap == null) {
                bitmap = new Bitmap("Images/trails/" + meta.image + ".png");
                images.put(meta.image, bitmap);
            }
        }
    }

    /** Records where the trail's head is now and drops the points past its length. */
    public void update() {
        // Before a and after deallocate there is nothing to follow.
        if (meta == null || owner == null)
            return;
        float x = meta.bone != null ? meta.bone.getWorldX() : owner.position.x;
        float y = meta.bone != null ? meta.bone.getWorldY() : owner.position.y;
        // A jump longer than maxLength would otherwise be drawn as one stretched segment. For
        // example, with maxLength 100, a head at (0,0) and a new point at (150,0), the distance is
        // 150 and the trail restarts with one point.
        if (points.size() > 0 && meta.maxLength > 0) {
            Point head = points.get(0);
            if (Utility.distance(head, new Point(x, y)) > meta.maxLength)
                points.clear();
        }
        points.insert(0, new Point(x, y));
        // resolution is at least 2, so once two frames have passed there is always a segment to
        // draw.
        while (points.size() > meta.resolution)
            points.removeAt(points.size() - 1);
    }

    /** Draws the image stretched along each segment, shifted by the camera. */
    public void draw(PolygonSpriteBatch batch, Point cameraOffset) {
        if (bitmap == null || points.size() < 2)
            return;
        int count = points.size();
        for (int i = 0; i < count - 1; i++) {
            Point from = points.get(i);
            Point to = points.get(i + 1);
            float length = Utility.distance(from, to);
            if (length <= 0)
                continue;
            // With 5 points, segment 3 has t = 0.75 and a width of 1 − 0.75 × 0.8 = 0.4 of the
            // head's width. The last segment never reaches t = 1.
            float t = i / (float) (count - 1);
            float width = meta.width * (1 - t * (1 - n));
            // Alpha 200 gives 140 at i = 3, and from i = 10 on the clamp makes it 0.
            int alpha = (int) Math.max(0, meta.alpha * (1 - i * m));
            float angle = (float) Math.toDegrees(Math.atan2(to.y - from.y, to.x - from.x));
            // The y value is lifted by half the image height, and half the height is passed again
            // just before the angle, so the image stays centred across the segment as it turns.
            // The last two values are length/imageWidth and width/imageHeight.
            Bitmap.drawBitmap(batch, bitmap, from.x - cameraOffset.x, from.y - cameraOffset.y - bitmap.getHeight() / 2f, 0, 0, -1, -1,
                    255, 255, 255, alpha, 0, bitmap.getHeight() / 2f, angle, length / bitmap.getWidth(), width / bitmap.getHeight());
        }
    }

    public void deallocate() {
        points.clear();
        meta = null;
        owner = null;
        bitmap = null;
    }
}
