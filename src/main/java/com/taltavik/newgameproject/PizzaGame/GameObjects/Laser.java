/*
 * Draws a stretched beam between the houses of two orders, with a connector effect at the end
 * house. The type, 0 or 1, picks one of the two frame sets added in the constructor and the
 * matching VFX id. Each update re-reads both house positions so the beam follows them. The beam
 * and its effect are flagged for removal together when the frame animation completes, or, for type
 * 1, as soon as the end order reaches EXIT or the OrderManager's magician timer is inactive.
 */
package com.taltavik.newgameproject.PizzaGame.GameObjects;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.PizzaGame.OrderManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.platform.Bitmap;

public class Laser extends GameObject {
    public Point startPoint;
    public Point endPoint;
    public VFX effect;
    public Order startOrder;
    public Order endOrder;

    public Laser(int type, Order start, Order end, int loopCount) {
        super(8);
        // Must be set before setAnimation and getEffectType below, which both read it.
        this.type = type;
        BitmapCacher.laserFrames();
        this.animation = new FrameAnimation(this);
        // Frame sets are indexed in the order they are added, so type 0 uses laserFrameArray and
        // type 1 uses laserMagicianFrameArray.
        this.animation.addFrames(BitmapCacher.laserFrameArray, 600);
        this.animation.addFrames(BitmapCacher.laserMagicianFrameArray, 600);
        this.animation.setAnimation(type, true, loopCount);
        // New points are created here and updated in place with set on every update.
        startPoint = new Point(start.getHouse().position);
        endPoint = new Point(end.getHouse().position);
        // Draw just behind both houses
        this.drawOrder = Math.min(start.getHouse().drawOrder, end.getHouse().drawOrder) - 1;
        startOrder = start;
        endOrder = end;
        // Any type other than 0 or 1 falls through getEffectType and spawns effect id 0.
        effect = VFX.spawn(getEffectType(), endPoint, false, -1, this);
    }

    @Override
    public void update() {
        // Only the magician beam ends early. The removal still happens after this block, because
        // positions and animation keep updating for the current frame.
        if (type == 1 && (endOrder.getState().equals(Order.State.EXIT) || !OrderManager.getInstance().getMagicianTimer().isActive())) {
            setRemove(true);
            effect.setRemove(true);
        }

        endPoint.set(endOrder.getHouse().position);
        startPoint.set(startOrder.getHouse().position);

        if (effect != null) {
            effect.position.set(endPoint);
            effect.update();
        }
        animation.update();
    }

    public final int getEffectType() {
        int effectId = 0;
        switch (type) {
            case 0: {
                effectId = VFX.laserConnectorId;
                break;
            }
            case 1: {
                effectId = VFX.laserConnectorMagicianId;
                break;
            }
        }
        return effectId;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void paint(PolygonSpriteBatch pp, Point cameraOffset) {
        rotation = Utility.angle(startPoint, endPoint);
        Animation anim = this.animation;
        Bitmap bitmap = anim.frames[anim.currentAnimation][anim.currentFrame].bitmap;
        // Stretch the frame so it spans the distance between both points
        int width = (int) (Utility.distance(startPoint, endPoint) * (1.0f / getScaleX()));
        int height = bitmap.getHeight();
        Point drawPoint = startPoint;
        float angle = rotation;
        // The pivot sits at the frame's left edge and vertical centre, so rotation swings the beam
        // around the start point.
        Bitmap.drawBitmap(pp, bitmap, drawPoint.x, drawPoint.y - bitmap.getHeight() / 2.0f, -1, -1, width, height, 0.0f, bitmap.getHeight() / 2.0f, angle, getScaleX(), getScaleY(), cameraOffset);
        effect.paint(pp, cameraOffset);
    }

    @Override
    public void onAnimationComplete(int id) {
        // Both frame animations end the beam once their loops are done, taking the connector
        // effect with it.
        if (id == 0 || id == 1) {
            setRemove(true);
            effect.setRemove(true);
        }
    }

    @Override
    public void onAnimationEvent(int id, float frameNo, String eventName) {

    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        return false;
    }

    @Override
    public void updateBounds() {

    }
}
