package com.taltavik.platform;

/**
 * Walks the keys or values of a DictionaryKeyValue.
 */
public class Iterator<T> {

    private final java.util.Iterator<T> source;

    public Iterator(java.util.Iterator<T> source) {
        this.source = source;
    }

    public boolean hasNext() {
        return source.hasNext();
    }

    public T next() {
        return source.next();
    }

    public void remove() {
        source.remove();
    }
}
