/*
 * Reads and writes the game's saved strings through one named libGDX Preferences store, flushing
 * after every change. All access is synchronized on the class.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * The game's saved key/value store. Every value is text. It is backed by libGDX Preferences, and
 * every write is flushed at once, so saved progress survives a restart of the game.
 */
public class Storage {

    /** The Preferences file the game's values are kept in. */
    public static final String PREFERENCES_NAME = "com.taltavik.pizzagame.storage";

    /** The application keeps one Preferences object per name, so this is a cheap look-up. */
    private static Preferences getPreferences() {
        return Gdx.app.getPreferences(PREFERENCES_NAME);
    }

    /** The stored text for key, or defaultValue when nothing is stored under it. */
    public static synchronized String getValue(String key, String defaultValue) {
        Preferences prefs = getPreferences();
        // An absent key gives defaultValue as it is, even when that is null.
        if (!prefs.contains(key)) {
            return defaultValue;
        }
        return prefs.getString(key, defaultValue);
    }

    public static String get(String key, String defaultValue) {
        return getValue(key, defaultValue);
    }

    /** Stores value under key and writes it to disk straight away. A null value removes the key. */
    public static synchronized void save(String key, String value) {
        Preferences prefs = getPreferences();
        if (value == null) {
            // After a removal, getValue returns its default for this key.
            prefs.remove(key);
        } else {
            prefs.putString(key, value);
        }
        // Flushing on each call costs one disk write per save, but the value is on disk when save
        // returns.
        prefs.flush();
    }

    public static void setValue(String key, String value) {
        save(key, value);
    }

    public static synchronized void remove(String key) {
        Preferences prefs = getPreferences();
        prefs.remove(key);
        // Flushed at once, like save.
        prefs.flush();
    }
}
