/*
 * Holds a map polygon's points in absolute map coordinates, along with its flags and attributes,
 * and answers point-in-polygon tests. The constructor adds position to each relative point but
 * takes the bounds as given; update() recomputes the bounds from the points.
 */
package com.taltavik.gamemanager.collisions;

import com.taltavik.gamemanager.Point;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * A polygon of the map, its points given relative to its position.
 */
public class CollisionPoly extends Collision {

    /**
     * Ids come from one static counter in construction order, starting at 0 in each run.
     */
    private static int nextId;

    /** the polygon's id */
    public int id = nextId++;
    /** the grid cells the polygon lies in */
    public int[] gridCells;
    public String name;
    public float[] position;
    public Point[] points;
    public DictionaryKeyValue<String, String> attributes;

    /** the layer of the map's walls and floors */
    public static final String WALL_LAYER = "wall";
    /** polygons a body passes through: a one-way platform (u), a hidden one (B), water (w) */
    public boolean u, B, w;
    /** a hazard: touching it hurts (hurtsOnTouch); a wall that hurts when run into (hurtsOnImpact) */
    public boolean hurtsOnTouch, hurtsOnImpact;
    /** the hurt comes from the polygon's other face */
    public boolean hurtsFromOtherFace;
    /** the damage a hazard polygon deals */
    public float damage;

    public CollisionPoly(String name, float[] position, float[][] pts, float left, float right, float top, float bottom, DictionaryKeyValue<String, String> attributes) {
        poly = this;
        this.name = name;
        this.position = position;
        this.points = new Point[pts.length];
        for (int i = 0; i < pts.length; i++)
            points[i] = new Point(position[0] + pts[i][0], position[1] + pts[i][1]);
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.attributes = attributes;
    }

    @Override
    public void update() {
        // Starting from the extremes lets the first point set all four edges. With no points the
        // box stays inverted and overlaps nothing.
        left = top = Float.MAX_VALUE;
        right = bottom = -Float.MAX_VALUE;
        for (Point p : points) {
            left = Math.min(left, p.x);
            right = Math.max(right, p.x);
            top = Math.min(top, p.y);
            bottom = Math.max(bottom, p.y);
        }
    }

    /** The left and right edges (the smallest and the largest x) of the points. */
    public float[] getMinMaxX(Point[] pts) {
        // This works on whatever points are passed in, not on this polygon's own; an empty array
        // gives {Float.MAX_VALUE, -Float.MAX_VALUE}.
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        for (Point p : pts) {
            minX = Math.min(minX, p.x);
            maxX = Math.max(maxX, p.x);
        }
        return new float[] {minX, maxX};
    }

    /** Even-odd test: a point is inside when a ray from it crosses the outline an odd number of times. */
    @Override
    public boolean isInside(float x, float y) {
        boolean inside = false;
        // j trails i and starts at the last point, so the closing edge from the last point back to
        // the first is included.
        for (int i = 0, j = points.length - 1; i < points.length; j = i++) {
            Point a = points[i], b = points[j];
            // The first test keeps only edges that straddle the horizontal line at y, which also
            // rules out a zero divisor; the second asks whether the crossing lies to the right of
            // x. For the square (0, 0)-(10, 10), the point (5, 5) crosses only the right edge,
            // once, so it is inside.
            if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x)
                inside = !inside;
        }
        return inside;
    }
}
