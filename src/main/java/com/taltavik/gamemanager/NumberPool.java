/*
 * Hands out items from a fixed set without repeats until the set is used up. When refillWhenEmpty
 * is true it then appends every initial item again, so each round gives each entry once. takeFirst
 * draws in order and takeRandom at a random index; both record lastItem, which takeRandom avoids
 * repeating right away and current reports. When refilling is off, an exhausted pool returns null
 * from then on.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;

public class NumberPool<T> {

    public boolean refillWhenEmpty;
    public T[] initialItems;
    public ArrayList<T> items;

    public boolean disposing = false;

    public T lastItem;

    public NumberPool(T[] items) {
        this(items, true);
    }

    public NumberPool(T[] items, boolean refillWhenEmpty) {
        this.initialItems = items;
        this.refillWhenEmpty = refillWhenEmpty;

        refill();
    }

    public void dispose() {
        if (disposing)
            return;

        disposing = true;

        initialItems = null;
        if (items != null)
            items.clear();

        items = null;

        disposing = false;
    }

    public T takeFirst() {
        if (items.size() == 0) {
            return null;
        }

        T item = items.get(0);
        items.removeAt(0);

        if (items.size() == 0) {
            if (refillWhenEmpty)
                refill();
        }

        return lastItem = item;
    }

    public T takeRandom() {

        if (items.size() == 0) {
            return null;
        }

        int indx = PlatformService.random(items.size());

        T item = items.get(indx);

        // avoid handing out the same item twice in a row
        if (item == lastItem && items.size() > 1) {

            // Steps to a neighbour instead; index 0 moves to 1, and any other index moves down
            // one. This matters right after a refill, when the item just taken is back in the
            // pool.
            if (indx == 0) {
                indx++;
            } else {
                indx--;
            }
            item = items.get(indx);
        }

        items.removeAt(indx);

        if (items.size() == 0) {
            if (refillWhenEmpty)
                refill();
        }

        return lastItem = item;

    }

    public final void refill() {
        if (items == null) {
            // Appends without clearing, so a call while items still holds entries adds a second
            // copy of the set; the take methods call it only once items is empty.
            items = new ArrayList<T>(initialItems.length);
        }

        for (int i = 0; i < initialItems.length; i++) {
            items.add(initialItems[i]);
        }
    }

    /** The item handed out last, or (before the first) the one next in line, without taking it. */
    public T current() {
        // lastItem wins once anything has been taken; before that the front item is shown, or null
        // when the pool is empty.
        if (lastItem != null || items == null || items.size() == 0)
            return lastItem;
        return items.get(0);
    }

    @Override
    public String toString() {
        return items.toString();
    }

}
