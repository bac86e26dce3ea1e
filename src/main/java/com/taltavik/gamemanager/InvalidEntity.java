package com.taltavik.gamemanager;

import c.b.a.s.s.e_2;

import com.taltavik.platform.DictionaryKeyValue;

/**
 * A placeholder entity with l = -1 whose hooks do nothing.
 */
public class InvalidEntity extends Entity {
    public static Entity instance;
    public boolean isDisposing = false;

    public InvalidEntity() {
        l = -1;
        m = "Invalid";
        // Every construction replaces the shared instance, not only the ones made by getInstance.
        instance = this;

        // Placed at Float.MAX_VALUE on both axes, far from any real position.
        s = new Point(Float.MAX_VALUE, Float.MAX_VALUE);
    }

    public static void disposeInstance() {
        if (instance != null)
            instance.q();
        // Cleared so the next getInstance builds a new one.
        instance = null;
    }

    public static Entity getInstance() {
        if (instance == null) {
            instance = new InvalidEntity();
        }
        return instance;
    }

    @Override
    public void a(DictionaryKeyValue<String, String> additionalData) {
        // Needs B to be set first, for example by t0(), which points it at this object.
        Entity parent = B;
        parent.m = "InvalidParent";
        G = parent.m;
    }

    @Override
    public void D() {

    }

    @Override
    public void F0() {

    }

    @Override
    public void I0() {

    }

    @Override
    public boolean N0() {
        return false;
    }

    @Override
    public void b(int type) {

    }

    @Override
    public void b(int type, float num, String message) {

    }

    @Override
    public void c(Entity entity) {

    }

    @Override
    public void d(e_2 g, Point cameraOffset) {

    }

    @Override
    public void e(Entity entity) {

    }

    @Override
    public void l0() {

    }

    @Override
    public void q() {
        if (isDisposing)
            return;
        isDisposing = true;
        super.q();

        isDisposing = false;
    }

    @Override
    public void r() {

    }

    @Override
    public void r0() {

    }

    @Override
    public void s0() {

    }

    @Override
    public void t0() {
        B= this;
    }

}
