/*
 * Builds a fresh list of offsets for a named shape, then rotates every point by the requested
 * angle. Most shapes come from addPolygon, which walks a regular polygon's corners starting
 * straight up and spaces points along each side. Star, line, cross and heart place their points
 * directly.
 */
package com.taltavik.newgameproject.patterns;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.ArrayList;

/**
 * The shapes bullet patterns are fired in, as points around (0, 0) in map units (y down):
 * circle, ring, square, triangle, star, line, cross and heart. An unknown name gives a circle.
 */
public class BulletPatternGenerator {

    public static BulletPatternGenerator instance;

    /** the size of the shapes: the radius of the circle, half the side of the square, ... */
    public static final float SIZE = 100;

    public static BulletPatternGenerator getInstance() {
        if (instance == null)
            instance = new BulletPatternGenerator();
        return instance;
    }

    /** A new list of the shape's points, turned by rotationOffset degrees. */
    public ArrayList<Point> getPattern(String name, float rotationOffset) {
        ArrayList<Point> points = new ArrayList<Point>();
        // Names are matched in lower case; a null name is treated as a circle, and any other
        // unknown name falls to the default case.
        String shape = name == null ? "circle" : name.toLowerCase();
        switch (shape) {
            case "ring":
                // 24 corners with one point each give 24 points on a circle of radius SIZE, 15
                // degrees apart.
                addPolygon(points, 24, 1);
                break;
            case "square":
                // 4 corners with 4 points a side give 16 points, with the corners at top, left,
                // bottom and right.
                addPolygon(points, 4, 4);
                break;
            case "triangle":
                // 3 corners with 5 points a side give 15 points.
                addPolygon(points, 3, 5);
                break;
            case "star":
                for (int i = 0; i < 10; i++) {
                    // Ten points alternate between full radius and 45% of it, 36 degrees apart,
                    // giving five tips with the first straight up.
                    float r = i % 2 == 0 ? SIZE : SIZE * 0.45f;
                    float angle = 90 + i * 36;
                    points.add(new Point(Utility.cos(angle) * r, -Utility.sin(angle) * r));
                }
                break;
            case "line":
                for (int i = -3; i <= 3; i++)
                    points.add(new Point(i * SIZE / 3, 0));
                break;
            case "cross":
                // Five points lie on the x axis and four more on y, with the centre added only
                // once: nine points, 50 apart.
                for (int i = -2; i <= 2; i++) {
                    points.add(new Point(i * SIZE / 2, 0));
                    if (i != 0)
                        points.add(new Point(0, i * SIZE / 2));
                }
                break;
            case "heart":
                for (int i = 0; i < 16; i++) {
                    double t = Math.PI * 2 * i / 16;
                    // A parametric heart sampled at 16 even steps. x spans -16 to 16, so scaling
                    // by SIZE / 16 makes it about 200 wide; y is negated because y grows downward.
                    float x = (float) (16 * Math.pow(Math.sin(t), 3));
                    float y = (float) -(13 * Math.cos(t) - 5 * Math.cos(2 * t) - 2 * Math.cos(3 * t) - Math.cos(4 * t));
                    points.add(new Point(x * SIZE / 16, y * SIZE / 16));
                }
                break;
            default:
                addPolygon(points, 12, 1);
        }
        if (rotationOffset != 0) {
            for (int i = 0; i < points.size(); i++) {
                Point p = points.get(i);
                // Rotation in a y-down frame: (100, 0) turned by 90 becomes (0, -100), straight
                // up, which matches the angle convention addPolygon uses.
                float x = p.x * Utility.cos(rotationOffset) + p.y * Utility.sin(rotationOffset);
                float y = -p.x * Utility.sin(rotationOffset) + p.y * Utility.cos(rotationOffset);
                p.set(x, y);
            }
        }
        return points;
    }

    /** The outline of a regular polygon of the given corners, pointsPerSide points on each side. */
    private void addPolygon(ArrayList<Point> points, int corners, int pointsPerSide) {
        for (int c = 0; c < corners; c++) {
            float a1 = 90 + 360f * c / corners, a2 = 90 + 360f * (c + 1) / corners;
            float x1 = Utility.cos(a1) * SIZE, y1 = -Utility.sin(a1) * SIZE;
            float x2 = Utility.cos(a2) * SIZE, y2 = -Utility.sin(a2) * SIZE;
            for (int i = 0; i < pointsPerSide; i++) {
                // t stops short of 1, so each corner is added once, as the first point of its
                // side.
                float t = i / (float) pointsPerSide;
                points.add(new Point(x1 + (x2 - x1) * t, y1 + (y2 - y1) * t));
            }
        }
    }
}
