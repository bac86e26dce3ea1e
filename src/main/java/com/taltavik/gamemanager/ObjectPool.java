/*
 * Keeps free GameObjects in lists keyed by their exact runtime class. createObjects fills a list
 * by reflection. getObject takes from the end, so the object added last is handed out first, and
 * returnObject adds back without duplicates. Objects in use are not tracked here, so dispose
 * reaches only the free ones.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * Objects made once and reused: per class, a list of the objects that are free. getObject takes
 * one out of its list; returnObject puts it back.
 */
public class ObjectPool {

    /** the free objects, one ArrayList per class */
    public DictionaryKeyValue<Class, ArrayList> pools = new DictionaryKeyValue<Class, ArrayList>();

    /** Makes count objects of the class (through its public no-argument constructor) and keeps them free. */
    public void createObjects(Class type, int count) {
        // Adds to any existing list, so calling this twice for one class gives 2 * count objects.
        ArrayList list = pools.get(type);
        if (list == null) {
            list = new ArrayList(count);
            pools.put(type, list);
        }
        try {
            for (int i = 0; i < count; i++)
                list.add(type.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            // Any reflection failure, such as a missing no-argument constructor, is rethrown
            // unchecked with the class name.
            throw new RuntimeException("cannot create pooled " + type.getName(), e);
        }
    }

    public void createPool(Class type, int count) {
        createObjects(type, count);
    }

    /** A free object of the class, or null when all of them are in use. */
    public GameObject getObject(Class type) {
        ArrayList list = pools.get(type);
        if (list == null || list.size() == 0)
            return null;
        // Takes the object from the end of the list: with A, B and C free, C comes out first.
        return (GameObject) list.removeAt(list.size() - 1);
    }

    /** Gives an object that is no longer used back to the free list of its class. */
    public void returnObject(GameObject object) {
        // Keyed by getClass, so an instance of a subclass goes to its own list, not to its parent
        // class's list.
        ArrayList list = pools.get(object.getClass());
        if (list == null) {
            list = new ArrayList();
            pools.put(object.getClass(), list);
        }
        if (!list.contains(object))
            list.add(object);
    }

    /** Forgets every pooled object. */
    public void clear() {
        // objectLists refers to this same dictionary, so it is emptied as well.
        pools.clear();
    }

    /** the same dictionary as pools (the free objects per class) */
    public DictionaryKeyValue<Class, ArrayList> objectLists = pools;

    /** The same as returnObject. */
    public void recycle(GameObject object) {
        returnObject(object);
    }

    /** Disposes every pooled object, then forgets them. */
    public void dispose() {
        // Only free objects are disposed; objects handed out by getObject and not yet returned are
        // not reached.
        Object[] lists = pools.values();
        for (int i = 0; i < lists.length; i++) {
            ArrayList list = (ArrayList) lists[i];
            for (int j = 0; j < list.size(); j++)
                ((GameObject) list.get(j)).dispose();
        }
        clear();
    }
}
