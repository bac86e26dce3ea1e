/*
 * Watch is a short-lived animated object that advances its animation every frame and draws its
 * Spine skeleton while it is not hidden. When the animation completes, it sends event 615 to its
 * linked entity, if any, and then flags itself for removal. Disposing it also disposes the linked
 * entity, and a reentry guard keeps a dispose call that comes back to it from doing the work
 * twice.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.platform.SpineSkeleton;

public class Watch extends GameObject {
    /**
     * Receives event 615 when the animation finishes, and is disposed along with this object; it
     * may be null.
     */
    public Entity linkedEntity;
    public boolean destroying;


    protected Watch() {
        super(0);
    }


    @Override
    public void update() {
        animation.update();

    }

    @Override
    public void onAnimationComplete(int opponentId) {
        // The event is sent before setRemove, so the linked entity is notified while this object
        // is still live.
        if (linkedEntity != null) linkedEntity.onEntityEvent(615, this);
        setRemove(true);
    }


    @Override
    public void onActivated() {

    }

    @Override
    public void updateBounds() {

    }

    @Override
    public void drawOverlay(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        if (!hidden) {
            SpineSkeleton.draw(polygonSpriteBatch, animation.spineSkeleton.skeleton, cameraPosition);

        }
    }

    @Override
    public void onDeactivated() {

    }


    @Override
    public boolean shouldRender(Rect r) {

        return true;
    }

    @Override
    public boolean shouldUpdate(Rect collideBox) {

        return true;
    }


    @Override
    public void dispose() {
        // The guard stops a second entry, for example one coming back through
        // linkedEntity.dispose(), and is cleared at the end so a later call can run again.
        if (destroying) return;
        destroying = true;
        if (linkedEntity != null) linkedEntity.dispose();
        linkedEntity = null;
        super.dispose();
        destroying = false;
    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        return false;
    }


    @Override
    public void onSwitchEvent(Switch_v2 aSwitch, String eventName, float extraParam) {

    }


    @Override
    public void onAnimationEvent(int index, float data, String param) {

    }

    @Override
    public void lateUpdate() {

    }

    @Override
    public void deallocate() {

    }


}
