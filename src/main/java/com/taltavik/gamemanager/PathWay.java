/*
 * Stores a named line of Points and steers entities along it. assignAll links entities to paths
 * through the pathWay map attribute. Each frame, getVelocity finds the segment nearest the entity
 * and picks the point ahead in the given direction. It moves on to the next point once the current
 * one is within one frame's move, and returns a unit vector toward the chosen point for the caller
 * to scale. An open path has points.length - 1 segments; a loop has one more, joining the last
 * point to the first.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * A line of map points that entities move along. A looping path joins its last point to its
 * first; an entity on an open path stops at the end it heads for.
 */
public class PathWay {

    public String name;
    public Point[] points;
    public boolean loop;

    public PathWay(String name, Point[] points, boolean loop) {
        this.name = name;
        this.points = points;
        this.loop = loop;
    }

    /** Every entity whose map attribute pathWay names one of the paths is put on it. */
    public static void assignAll(DictionaryKeyValue<String, PathWay> pathWays, ArrayList<Entity> entities) {
        for (int i = 0; i < entities.size(); i++) {
            Entity e = entities.get(i);
            String pathName = e.entityMapInfo == null ? null : e.entityMapInfo.attributes.get("pathWay");
            PathWay path = pathName == null ? null : pathWays.get(pathName);
            // -1 keeps the entity where the map placed it.
            if (path != null)
                path.assign(e, -1);
        }
    }

    /** Puts the entity on this path, at the given point, or where it stands for -1. */
    public void assign(Entity entity, int startIndex) {
        entity.pathWay = this;
        // An index outside 0 to points.length - 1 is ignored, and the entity keeps its position.
        if (startIndex >= 0 && startIndex < points.length)
            entity.position.set(points[startIndex]);
    }

    /**
     * The unit direction from position to the next point along the path (direction 1 forward,
     * -1 back), written into velocity; zero at the end of an open path. A point closer than one
     * frame's move at speed counts as reached.
     */
    public Point getVelocity(Point position, Point velocity, float speed, int direction) {
        int segments = loop ? points.length : points.length - 1;
        int nearest = 0;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < segments; i++) {
            float d = distanceToSegment(position, points[i], points[(i + 1) % points.length]);
            if (d < best) {
                best = d;
                nearest = i;
            }
        }
        // Forward heads for the segment's end point and back for its start: on the segment from
        // point 2 to point 3, forward targets 3 and back targets 2.
        int target = direction >= 0 ? nearest + 1 : nearest;
        // One frame's move at 60 frames per second, and never less than 1: speed 180 gives 3, and
        // speed 30 gives 1.
        float reach = Math.max(Math.abs(speed) / 60f, 1);
        // The modulo covers a loop's closing segment, whose end index equals points.length.
        if (Utility.distance(position, points[target % points.length]) < reach)
            target += direction >= 0 ? 1 : -1;
        // The double modulo also wraps negative indices: with 5 points, -1 becomes 4 and 5 becomes
        // 0.
        if (loop)
            target = (target % points.length + points.length) % points.length;
        else if (target < 0 || target >= points.length) {
            // On an open path, -1 or points.length means nothing lies ahead, so the entity stops
            // at that end.
            velocity.set(0, 0);
            return velocity;
        }
        float dx = points[target].x - position.x;
        float dy = points[target].y - position.y;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        if (length == 0)
            velocity.set(0, 0);
        else
            velocity.set(dx / length, dy / length);
        return velocity;
    }

    private static float distanceToSegment(Point p, Point a, Point b) {
        float dx = b.x - a.x, dy = b.y - a.y;
        float lengthSquared = dx * dx + dy * dy;
        // t projects p onto the segment and is clamped to 0..1, so the closest point stays between
        // a and b; a segment of zero length uses a itself.
        float t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - a.x) * dx + (p.y - a.y) * dy) / lengthSquared));
        float cx = a.x + t * dx - p.x, cy = a.y + t * dy - p.y;
        return (float) Math.sqrt(cx * cx + cy * cy);
    }

    /** Draws the path as lines, for debugging. */
    public void draw(PolygonSpriteBatch batch, Point cameraOffset) {
        int segments = loop ? points.length : points.length - 1;
        for (int i = 0; i < segments; i++) {
            Point a = points[i], b = points[(i + 1) % points.length];
            Bitmap.drawLine(batch, a.x - cameraOffset.x, a.y - cameraOffset.y, b.x - cameraOffset.x, b.y - cameraOffset.y, 2, 0, 255, 0, 255);
        }
    }
}
