/*
 * Checks small static helpers: regular-expression splitting, clamping, a lerp that snaps onto its
 * target, and a Timer that counts only while started.
 */
package com.taltavik.gamemanager;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class UtilityTest {

    @Test
    void splitTakesARegularExpressionAndNullGivesNothing() {
        // The pipe must be escaped because the separator is a regular expression; the comma stays
        // inside the second piece.
        assertArrayEquals(new String[]{"a", "b,c"}, Utility.split("a|b,c", "\\|"));
        assertArrayEquals(new String[]{"1", "2"}, Utility.split("1-2", "-"));
        assertEquals(0, Utility.split(null, ",").length);
    }

    @Test
    void clampKeepsTheValueBetweenMinAndMax() {
        // Arguments go min, max, then the value.
        assertEquals(1f, Utility.clamp(1f, 3f, -5f));
        assertEquals(3f, Utility.clamp(1f, 3f, 7f));
        assertEquals(2f, Utility.clamp(1f, 3f, 2f));
    }

    @Test
    void lerpStepsAndLandsOnTheTarget() {
        assertEquals(5f, Utility.lerp(0f, 10f, 0.5f));
        // A plain step from 0.9995 would give 0.99955; the result is expected to land exactly on
        // 1.
        assertEquals(1f, Utility.lerp(0.9995f, 1f, 0.1f));
    }

    @Test
    void timerFiresOncePerIntervalOnlyWhileStarted() {
        Timer timer = new Timer(1f);
        assertFalse(timer.update(5f));
        timer.start();
        assertFalse(timer.update(0.6f));
        assertTrue(timer.update(0.6f));
        // 0.6 plus 0.6 passes the 1-second interval once, and the 0.2 over it carries into the
        // next interval.
        assertEquals(0.2f, timer.getElapsedTime(), 1e-5);
        timer.stop();
        assertFalse(timer.update(2f));
    }
}
