/*
 * Turns seconds or milliseconds into short display strings, clamping negative times to zero.
 */
package com.taltavik.newgameproject.shop;

/**
 * Time texts for the HUD and the pop-ups.
 */
public class Time {

    /** Seconds as "m:ss", e.g. 75 gives "1:15"; a negative time shows as "0:00". */
    public static String format(int seconds) {
        if (seconds < 0) seconds = 0;
        int minutes = seconds / 60;
        int rest = seconds % 60;
        // Seconds under 10 get a leading zero, and minutes are not capped: 605 gives "10:05" and
        // 3600 gives "60:00".
        return minutes + ":" + (rest < 10 ? "0" : "") + rest;
    }

    /** Milliseconds as whole seconds rounded up, e.g. 4200 gives "5"; below zero gives "0". */
    public static String formatTime(long millis) {
        if (millis <= 0) return "0";
        // Adding 999 before the division rounds up: 1 gives "1", 1000 gives "1", 1001 gives "2".
        return "" + ((millis + 999) / 1000);
    }
}
