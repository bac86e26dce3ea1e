/*
 * A map decoration drawn from one Bitmap centred on its position. updateBounds derives the edges
 * from the image's size times the absolute scale; the constructor and every update call it. paint
 * subtracts the camera offset and passes the scale to the draw. dispose frees the image and sets
 * it to null, after which paint draws nothing and updateBounds falls back to the base bounds.
 */
package com.taltavik.gamemanager.decorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.Bitmap;

/**
 * A still image the map places as decoration (a sign, the board behind a tutorial panel, ...),
 * drawn centred on its position at its scale. Nothing collides with it.
 */
public class DecorationImage extends GameObject {

    public Bitmap image;

    public DecorationImage(int ID, EntityMapInfo entityMapInfo, Bitmap image) {
        super(ID, entityMapInfo);
        this.image = image;
        // Only the first entry of the map info's scale array is used. It is applied before the
        // bounds are computed, so they start out scaled.
        setScale(entityMapInfo.scale[0]);
        updateBounds();
    }

    /** The image stands still: only its bounds follow its position and scale. */
    @Override
    public void update() {
        updateBounds();
    }

    @Override
    public void updateBounds() {
        // Without an image there is no size to use, so the base class's bounds apply.
        if (image == null) {
            super.updateBounds();
            return;
        }
        // abs keeps the edges ordered when a negative scale mirrors the image. A width of 100 at
        // scale -0.5 gives halfWidth 25, so left = x - 25 and right = x + 25.
        float halfWidth = image.getWidth() * Math.abs(getScaleX()) / 2;
        float halfHeight = image.getHeight() * Math.abs(getScaleY()) / 2;
        left = position.x - halfWidth;
        right = position.x + halfWidth;
        top = position.y - halfHeight;
        bottom = position.y + halfHeight;
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraOffset) {
        if (image == null)
            return;
        float halfWidth = image.getWidth() / 2f, halfHeight = image.getHeight() / 2f;
        // The draw position is the top-left corner of the unscaled image (position less half its
        // size, less the camera offset), and the halves are also passed as the origin together
        // with the scale.
        Bitmap.drawBitmap(batch, image, position.x - halfWidth - cameraOffset.x, position.y - halfHeight - cameraOffset.y, 0, 0, image.getWidth(), image.getHeight(), 255, 255, 255, 255, halfWidth, halfHeight, 0, getScaleX(), getScaleY());
    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }

    @Override
    public void dispose() {
        if (image != null)
            image.dispose();
        // Setting image to null sends later paint and updateBounds calls down their no-image
        // paths.
        image = null;
        super.dispose();
    }
}
