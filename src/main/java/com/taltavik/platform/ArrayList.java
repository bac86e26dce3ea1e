package com.taltavik.platform;

import java.util.List;

/**
 * The engine's list: a java.util.List that keeps its items in order, with the item list open to
 * callers that need the plain java.util form (for example to shuffle it).
 */
public class ArrayList<T> implements Iterable<T> {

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

    public void clear() {
        list.clear();
    }

    public T removeAt(int index) {
        return list.remove(index);
    }

    public boolean remove(T item) {
        return list.remove(item);
    }

    public boolean contains(T item) {
        return list.contains(item);
    }

    @Override
    public java.util.Iterator<T> iterator() {
        return list.iterator();
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
