/*
 * Wraps a java.util.ArrayList held in the public field list and forwards every operation to it, so
 * changes made through either are seen by both. The class itself is only Iterable, not a
 * java.util.List; iteration wraps the backing list's iterator in the engine's Iterator type. size,
 * count and length all return the same number.
 */
package com.taltavik.platform;

import java.util.List;

/**
 * The engine's list: a java.util.List that keeps its items in order, with the item list open to
 * callers that need the plain java.util form (for example to shuffle it).
 */
public class ArrayList<T> implements Iterable<T> {

    /**
     * Public and live: shuffling or editing it changes this list's contents directly.
     */
    public List<T> list;

    public ArrayList() {
        list = new java.util.ArrayList<T>();
    }

    public ArrayList(int capacity) {
        list = new java.util.ArrayList<T>(capacity);
    }

    public void add(T item) {
        list.add(item);
    }

    public T get(int index) {
        return list.get(index);
    }

    public int size() {
        return list.size();
    }

    public int count() {
        return list.size();
    }

    public void clear() {
        list.clear();
    }

    public T removeAt(int index) {
        return list.remove(index);
    }

    /**
     * Kept apart from removeAt by name, so for a list of Integer, remove(item) always removes by
     * value and never by position.
     */
    public boolean remove(T item) {
        return list.remove(item);
    }

    public boolean contains(T item) {
        return list.contains(item);
    }

    @Override
    public Iterator<T> iterator() {
        // Each call wraps a fresh iterator over the backing list, so changing the list during
        // iteration behaves as java.util.ArrayList does.
        return new Iterator<T>(list.iterator());
    }

    @Override
    public String toString() {
        return list.toString();
    }

    /** Position of the first equal item, or -1. */
    public int indexOf(T item) {
        return list.indexOf(item);
    }

    /** Adds every item of the other list, in its order. */
    public void addAll(ArrayList<T> other) {
        list.addAll(other.list);
    }

    /** Puts the item at index, moving the items from there one place on; past the end it is added last. */
    public void insert(int index, T item) {
        // The index is clamped to 0..size: -3 puts the item first, and 10 in a 4-item list adds it
        // last.
        list.add(Math.max(0, Math.min(index, list.size())), item);
    }

    public int length() {
        return size();
    }
}
