/*
 * Uses reflection to clear the object fields of a screen or view so they stop holding memory.
 * deallocate walks the class chain from the owner's class upward and nulls each field it can
 * reach. The private dispose helper calls a public no-argument dispose() on a value when it has
 * one.
 */
package com.taltavik.gamemanager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Lets go of everything a screen or view holds, so that it can be collected once it is left.
 */
public class Deallocator {

    /**
     * Sets to null every object field that the owner's own classes declare (not those of the
     * engine's Screen and GameView, which the game still reads), except the one holding keep.
     * With disposeValues, each value that has a dispose() method is disposed first.
     */
    public static void deallocate(Object owner, Object keep, boolean disposeValues) {
        // The walk stops at Object, Screen or GameView, so fields declared in those classes and
        // above are never touched.
        for (Class<?> type = owner.getClass(); type != null && type != Object.class && type != Screen.class && type != GameView.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Static and final fields are skipped, and primitives cannot hold an object, so
                // only instance references are cleared.
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.getType().isPrimitive())
                    continue;
                try {
                    field.setAccessible(true);
                    Object value = field.get(owner);
                    if (value == null || value == keep)
                        continue;
                    // The value is disposed while the field still holds it, and the field is then
                    // cleared even if dispose threw, because the helper catches its own errors.
                    if (disposeValues)
                        dispose(value);
                    field.set(owner, null);
                } catch (Exception e) {
                    // a field that cannot be reached is left as it is
                }
            }
        }
    }

    private static void dispose(Object value) {
        try {
            // getMethod finds only a public dispose(), declared or inherited; a value without one
            // is just dropped.
            Method dispose = value.getClass().getMethod("dispose");
            dispose.invoke(value);
        } catch (NoSuchMethodException e) {
            // nothing to dispose
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
