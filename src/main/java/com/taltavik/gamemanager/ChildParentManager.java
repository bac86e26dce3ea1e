/*
 * Rebuilds one entity's links in both directions using the names kept in PolygonMap.entityMap. It
 * links upward to the parent named by parentName, and downward to every map entity that names it
 * as its parent.
 */
package com.taltavik.gamemanager;

/**
 * Keeps the parent and child links of map entities by name.
 */
public class ChildParentManager {

    /**
     * Links an entity that was built again to the entities around it: it joins its parent (found
     * by parentName) in place of the entity of the same name it replaces, and the entities
     * whose parentName is its name become its children.
     */
    public static void refreshLinks(Entity entity) {
        Entity parent = entity.parentName == null ? null : PolygonMap.entityMap.get(entity.parentName);
        entity.parent = parent;
        if (parent != null) {
            // The loop walks backwards so that removeAt does not shift entries not yet checked;
            // any other child with the same name is the entity this one replaces.
            for (int i = parent.children.size() - 1; i >= 0; i--) {
                Entity child = parent.children.get(i);
                if (child != entity && child.name != null && child.name.equals(entity.name))
                    parent.children.removeAt(i);
            }
            // The contains check keeps a second call from adding the entity twice.
            if (!parent.children.contains(entity))
                parent.children.add(entity);
        }
        Object[] names = PolygonMap.entityMap.getAllKeys();
        for (int i = 0; i < names.length; i++) {
            Entity other = PolygonMap.entityMap.get((String) names[i]);
            // An entity with no name gets no children this way, and the entity itself is skipped
            // even if it names itself as parent.
            if (other != null && other != entity && entity.name != null && entity.name.equals(other.parentName)) {
                other.parent = entity;
                if (!entity.children.contains(other))
                    entity.children.add(other);
            }
        }
    }
}
