/*
 * A do-nothing entity with ID -1 and the name "Invalid", kept as a lazily built static instance
 * and placed at Float.MAX_VALUE on both axes. getInstance creates it on first use. disposeInstance
 * disposes it and clears the field, so the next getInstance builds a fresh one.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.platform.DictionaryKeyValue;

/**
 * A placeholder entity with ID = -1 whose hooks do nothing.
 */
public class InvalidEntity extends Entity {
    public static Entity instance;
    public boolean isDisposing = false;

    public InvalidEntity() {
        ID = -1;
        name = "Invalid";
        // Any construction replaces the static instance, so a direct new InvalidEntity() also
        // becomes what getInstance returns.
        instance = this;

        position = new Point(Float.MAX_VALUE, Float.MAX_VALUE);
    }

    public static void disposeInstance() {
        if (instance != null)
            instance.dispose();
        instance = null;
    }

    public static Entity getInstance() {
        if (instance == null) {
            instance = new InvalidEntity();
        }
        return instance;
    }

    @Override
    public void loadAttributes(DictionaryKeyValue<String, String> additionalData) {
        // Needs parent to be set first, for example by assignParent(), which points it at this object.
        Entity parent = this.parent;
        parent.name = "InvalidParent";
        parentName = parent.name;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void update() {

    }

    @Override
    public void I0() {

    }

    @Override
    public boolean N0() {
        return false;
    }

    @Override
    public void onAnimationComplete(int type) {

    }

    @Override
    public void onAnimationEvent(int type, float num, String message) {

    }

    @Override
    public void onChildAdded(Entity entity) {

    }

    @Override
    public void paint(PolygonSpriteBatch g, Point cameraOffset) {

    }

    @Override
    public void onChildRemoved(Entity entity) {

    }

    @Override
    public void l0() {

    }

    @Override
    public void dispose() {
        // The guard keeps a nested call to dispose() during super.dispose() from running the
        // teardown twice.
        if (isDisposing)
            return;
        isDisposing = true;
        super.dispose();

        isDisposing = false;
    }

    @Override
    public void r() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void s0() {

    }

    @Override
    public void assignParent() {
        // Makes the entity its own parent, so loadAttributes renames this same object to
        // "InvalidParent".
        parent= this;
    }

}
