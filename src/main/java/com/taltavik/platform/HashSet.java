/*
 * Wraps a java.util.HashSet; add answers false when the item is already held.
 */
package com.taltavik.platform;

/**
 * A set of items, each held once.
 */
public class HashSet<T> {

    public java.util.HashSet<T> set = new java.util.HashSet<T>();

    public boolean add(T item) {
        return set.add(item);
    }
}
