/*
 * Passes every call straight to the wrapped iterator, so remove deletes from the collection behind
 * it, such as an entry of the map that DictionaryKeyValue.keys walks.
 */
package com.taltavik.platform;

/**
 * Walks the keys or values of a DictionaryKeyValue, or the items of an ArrayList.
 */
public class Iterator<T> implements java.util.Iterator<T> {

    private final java.util.Iterator<T> source;

    public Iterator(java.util.Iterator<T> source) {
        this.source = source;
    }

    @Override
    public boolean hasNext() {
        return source.hasNext();
    }

    @Override
    public T next() {
        return source.next();
    }

    @Override
    public void remove() {
        source.remove();
    }
}
