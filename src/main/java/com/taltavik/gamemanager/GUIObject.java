/*
 * Models one GUI control by its centre, a base size and a scale, and works out the left and top
 * edges, hit tests and drawing from those, so these always follow the latest position and scale.
 * The static create methods make the image, sized image, text and state-button forms. paint draws
 * the bitmap for the current state or, when there are no bitmaps, a text box.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;

/**
 * A button or image of the GUI: a rectangle centred on its position, drawn with a bitmap (one per
 * state for a state button) or, for a text button, as a plain box with its label. Hit tests use
 * the rectangle as it is drawn, scale included.
 */
public class GUIObject {

    public int id;
    public String name;
    public String text;
    /** index of the bitmap shown: 0 normal, 1 pressed or selected */
    public int state;
    public Bitmap[] bitmaps;
    /** the drawn size: the size given at creation times the scale */
    public float width, height;
    /**
     * The size the object was created with, kept so that every scale applies to it.
     */
    public float baseWidth, baseHeight;
    public float scale = 1f;
    public Point position = new Point();
    public GUIObjectEventListener listener;

    /**
     * The drawn size and the base size both start at the given size, that is, at scale 1.
     */
    protected GUIObject(int id, float x, float y, Bitmap[] bitmaps, float width, float height) {
        this.id = id;
        this.bitmaps = bitmaps;
        this.baseWidth = width;
        this.baseHeight = height;
        this.width = width;
        this.height = height;
        position.set(x, y);
    }

    /** An image button the size of its bitmap, centred on (x, y). */
    public static GUIObject create(int id, float x, float y, Bitmap bitmap) {
        // Takes its size from the bitmap, so a 64 x 32 bitmap at (100, 50) covers x 68 to 132 and
        // y 34 to 66.
        return new GUIObject(id, x, y, new Bitmap[]{bitmap}, bitmap.getWidth(), bitmap.getHeight());
    }

    /** An image button drawn width x height, centred on (x, y). */
    public static GUIObject create(int id, float x, float y, Bitmap bitmap, float width, float height) {
        return new GUIObject(id, x, y, new Bitmap[]{bitmap}, width, height);
    }

    /** A text button: a box of width x height centred on (x, y) with the text in its middle. */
    public static GUIObject create(int id, String text, int x, int y, int width, int height) {
        // The null bitmap array is what makes paint draw the box and label instead of an image;
        // the text also serves as the name.
        GUIObject object = new GUIObject(id, x, y, null, width, height);
        object.text = text;
        object.name = text;
        return object;
    }

    public static GUIObject createButton(int id, float x, float y, Bitmap bitmap, float width, float height) {
        return create(id, x, y, bitmap, width, height);
    }

    /** A button that shows bitmaps[state]; the size is that of the first bitmap. */
    public static GUIObject createStateButton(int id, int x, int y, Bitmap[] bitmaps) {
        // bitmaps must hold at least one entry, because its first bitmap sets the size.
        return new GUIObject(id, x, y, bitmaps, bitmaps[0].getWidth(), bitmaps[0].getHeight());
    }

    public int getId() {
        return id;
    }

    public void setPosition(float x, float y) {
        position.set(x, y);
    }

    public float getPositionX() {
        return position.x;
    }

    public float getPositionY() {
        return position.y;
    }

    /** Scales the size given at creation. */
    public void setScale(float scale) {
        this.scale = scale;
        // Scaling from the base size means that setScale(2) after setScale(3) gives twice the base
        // size, not six times.
        width = baseWidth * scale;
        height = baseHeight * scale;
    }

    public float getLeft() {
        // position is the centre, so the left edge lies half the width to its left; getTop works
        // the same way with the height.
        return position.x - width / 2f;
    }

    public float getTop() {
        return position.y - height / 2f;
    }

    public boolean contains(int x, int y) {
        // Points on the edges count as inside; an object 100 wide at x 200 takes clicks from x 150
        // to 250 inclusive.
        return x >= getLeft() && x <= getLeft() + width && y >= getTop() && y <= getTop() + height;
    }

    public void paint(PolygonSpriteBatch batch) {
        if (bitmaps != null) {
            // A state beyond the array is clamped to the last bitmap and a negative one to the
            // first, so an image button with one bitmap shows it in any state.
            Bitmap bitmap = bitmaps[Math.max(0, Math.min(state, bitmaps.length - 1))];
            if (bitmap != null)
                batch.draw(bitmap.region, getLeft(), getTop(), width, height);
            return;
        }
        // a text button: a dark box with a light frame, darker while pressed
        int shade = state == 0 ? 60 : 30;
        // The box is filled first so the lines and label are drawn over it.
        Bitmap.fillRect(batch, getLeft(), getTop(), width, height, shade, shade, shade, 200);
        // Only the top and bottom edges get a 2-pixel white line.
        Bitmap.drawLine(batch, getLeft(), getTop(), getLeft() + width, getTop(), 2, 255, 255, 255, 255);
        Bitmap.drawLine(batch, getLeft(), getTop() + height, getLeft() + width, getTop() + height, 2, 255, 255, 255, 255);
        if (text != null)
            Bitmap.drawText(batch, text, getLeft() + 6, position.y - 8, 255, 255, 255, 255);
    }

    public void draw(PolygonSpriteBatch batch) {
        paint(batch);
    }

    /** Back to the normal look after a press. */
    public void setNormal() {
        state = 0;
    }

    /** Drops the bitmaps (they may be shared with a cache, so they are not disposed here). */
    public void deallocate() {
        bitmaps = null;
        listener = null;
    }
}
