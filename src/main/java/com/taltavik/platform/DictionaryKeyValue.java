/*
 * Wraps a LinkedHashMap, whose iteration order is the order keys were first put. Putting an
 * existing key again replaces its value but keeps its place.
 */
package com.taltavik.platform;

import java.util.LinkedHashMap;

/**
 * A map that keeps its keys in the order they were first put.
 */
public class DictionaryKeyValue<K, V> {

    public LinkedHashMap<K, V> map = new LinkedHashMap<K, V>();

    public void put(K key, V value) {
        map.put(key, value);
    }

    public V get(K key) {
        return map.get(key);
    }

    public V getOrDefault(K key, V defaultValue) {
        return map.getOrDefault(key, defaultValue);
    }

    public boolean containsKey(K key) {
        return map.containsKey(key);
    }

    public V remove(K key) {
        return map.remove(key);
    }

    public void clear() {
        map.clear();
    }

    /**
     * Returns a snapshot array, so later puts or removes do not change it; values, getValues and
     * valuesToArray do the same.
     */
    public Object[] getAllKeys() {
        return map.keySet().toArray();
    }

    /**
     * Unlike getAllKeys, this iterator is live: its remove deletes that entry from the map.
     */
    public Iterator<K> keys() {
        return new Iterator<K>(map.keySet().iterator());
    }

    /** The values, in the order their keys were first put. */
    public Object[] values() {
        return map.values().toArray();
    }

    public Object[] getValues() {
        return values();
    }

    public int size() {
        return map.size();
    }

    @Override
    public String toString() {
        return map.toString();
    }

    public Object[] valuesToArray() {
        return values();
    }
}
