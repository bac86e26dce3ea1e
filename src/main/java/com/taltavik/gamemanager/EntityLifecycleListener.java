/*
 * Callbacks an entity's listeners receive; Entity.dispose calls onEntityDestroyed on each
 * registered listener.
 */
package com.taltavik.gamemanager;

/**
 * Told when an entity joins the map and when it leaves it.
 */
public interface EntityLifecycleListener {

    void onEntityCreated(Entity entity);

    void onEntityDestroyed(Entity entity);
}
