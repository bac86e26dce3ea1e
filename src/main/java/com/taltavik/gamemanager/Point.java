/*
 * A mutable x, y pair with a depth z that only some points use; set, copyFrom and dispose change
 * it in place.
 */
package com.taltavik.gamemanager;

/**
 * A position or direction in map units; y grows downwards.
 */
public class Point {

    /** The zero offset: drawing with it draws in map coordinates. */
    public static final Point ZERO = new Point();

    public float x;
    public float y;
    /** the depth, for points that carry one (a map position: x, y, z) */
    public float z;

    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Copies x and y only; z stays 0.
     */
    public Point(Point other) {
        this(other.x, other.y);
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(Point other) {
        set(other.x, other.y);
    }

    /**
     * Zeroes x and y; z keeps its value.
     */
    public void dispose() {
        x = 0;
        y = 0;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }

    public void copyFrom(Point other) {
        set(other);
    }
}
