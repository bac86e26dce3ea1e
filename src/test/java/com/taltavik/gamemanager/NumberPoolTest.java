/*
 * Checks NumberPool's two ways of drawing items: random draws that use each item once per round
 * before refilling, and draws in array order that end in null.
 */
package com.taltavik.gamemanager;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class NumberPoolTest {

    @Test
    void noItemComesTwiceBeforeThePoolRefills() {
        NumberPool<Integer> pool = new NumberPool<Integer>(new Integer[]{1, 2, 3, 4});
        Set<Integer> seen = new HashSet<Integer>();
        for (int i = 0; i < 4; i++)
            assertTrue(seen.add(pool.takeRandom()));
        // Four draws used every item, yet the pool holds all four again, and the next draw must
        // not repeat the last item handed out.
        assertEquals(4, pool.items.size());
        assertNotEquals(pool.lastItem, pool.takeRandom());
    }

    @Test
    void takeFirstGoesInOrderAndAnEmptyPoolGivesNull() {
        // takeFirst gives "a", then "b", then null once both are used; an empty pool's takeRandom
        // also gives null.
        NumberPool<String> pool = new NumberPool<String>(new String[]{"a", "b"}, false);
        assertEquals("a", pool.takeFirst());
        assertEquals("b", pool.takeFirst());
        assertNull(pool.takeFirst());
        assertNull(new NumberPool<String>(new String[0]).takeRandom());
    }
}
