package com.taltavik.gamemanager;

/**
 * Static helpers for numbers and strings.
 */
public class Utility {

    /** Steps from towards to by the fraction t, landing on to once within a thousandth of it. */
    public static float lerp(float from, float to, float t) {
        float value = from + (to - from) * t;
        return Math.abs(to - value) < 0.001f ? to : value;
    }

    public static float clamp(float min, float max, float value) {
        return Math.max(min, Math.min(max, value));
    }

    /** Splits around each match of the regular expression; a null text gives no parts. */
    public static String[] split(String text, String regex) {
        if (text == null)
            return new String[0];
        return text.split(regex);
    }
}
