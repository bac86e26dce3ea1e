/*
 * A mutable rectangle stored as left, top, width and height, with its edges derived on demand;
 * every instance also gets a uniqueId from a counter that all rects share.
 */
package com.taltavik.gamemanager;

/**
 * An axis-aligned rectangle: x and y are its left and top edges, y growing downwards.
 */
public class Rect {

    public float x;
    public float y;
    public float width;
    public float height;
    /** tells the map's rectangles apart for the objects tested against them (0: none given) */
    public int id;
    /**
     * Counts every rect ever built; each construction takes the next value, starting at 0.
     */
    private static int rectCount;
    /** a number no other rect has: it tells the rects apart */
    public int uniqueId = rectCount++;

    public Rect() {
    }

    /**
     * Width and height come in as ints here, so fractional sizes need the setters.
     */
    public Rect(float x, float y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getLeft() {
        return x;
    }

    public float getRight() {
        return x + width;
    }

    public float getTop() {
        return y;
    }

    public float getBottom() {
        return y + height;
    }

    /** Moves the rectangle so its left and top edges stand at x and y. */
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public boolean overlaps(Rect other) {
        // The comparisons are strict, so rects that only share an edge do not overlap: x 0 width
        // 10 and x 10 width 10 fail, as 10 < 10 is false.
        return x < other.getRight() && other.x < getRight() && y < other.getBottom() && other.y < getBottom();
    }

    public void dispose() {
        x = y = width = height = 0;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /** Draws the outline (a debug aid), shifted by the camera's offset. */
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch, Point cameraOffset) {
        // Converts the rect to screen space once, then draws its four sides clockwise from the
        // top-left corner.
        float l = x - cameraOffset.x, t = y - cameraOffset.y, r = l + width, b = t + height;
        com.taltavik.platform.Bitmap.drawLine(batch, l, t, r, t, 2, 255, 255, 0, 255);
        com.taltavik.platform.Bitmap.drawLine(batch, r, t, r, b, 2, 255, 255, 0, 255);
        com.taltavik.platform.Bitmap.drawLine(batch, r, b, l, b, 2, 255, 255, 0, 255);
        com.taltavik.platform.Bitmap.drawLine(batch, l, b, l, t, 2, 255, 255, 0, 255);
    }
}
