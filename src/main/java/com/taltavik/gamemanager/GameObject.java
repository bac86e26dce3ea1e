package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.newgameproject.EntityMapInfo;

/**
 * An entity of the game's own: it can collide, be switched and be shown or hidden.
 */
public abstract class GameObject extends Entity {

    public Collision collision;
    public boolean hidden;

    public GameObject(int ID) {
        this.ID = ID;
    }

    /** Takes its name and position from the map. */
    public GameObject(int ID, EntityMapInfo entityMapInfo) {
        this(ID);
        this.entityMapInfo = entityMapInfo;
        name = entityMapInfo.name;
        position.set(entityMapInfo.b[0], entityMapInfo.b[1]);
    }

    /** Another object touches this one; true when this object handled it. */
    public abstract boolean onCollision(GameObject other);

    /** Whether the object is drawn while the given rectangle is in view. */
    public boolean shouldRender(Rect view) {
        return right >= view.getLeft() && left <= view.getRight() && bottom >= view.getTop() && top <= view.getBottom();
    }

    /** Whether the object is updated while the given rectangle is in view. */
    public boolean shouldUpdate(Rect view) {
        return shouldRender(view);
    }

    /** Drawn after every object's paint. */
    public void drawOverlay(PolygonSpriteBatch batch, Point cameraOffset) {
    }

    public void updateBounds() {
        if (animation == null) {
            left = right = position.x;
            top = bottom = position.y;
            return;
        }
        left = position.x - animation.getWidth() / 2;
        right = position.x + animation.getWidth() / 2;
        top = position.y - animation.getHeight() / 2;
        bottom = position.y + animation.getHeight() / 2;
    }

    public void onActivated() {
    }

    public void onDeactivated() {
    }

    /** A switch sets one of the object's values. */
    public void onSwitchEvent(Switch_v2 sender, String variable, float value) {
    }
}
