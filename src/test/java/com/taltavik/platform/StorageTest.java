/*
 * Checks that Storage writes through to the headless preferences file. A separate
 * HeadlessPreferences on the same name and folder must read the saved value and must not find the
 * removed key, and getValue must return its default for an absent key.
 */
package com.taltavik.platform;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.taltavik.Headless;

class StorageTest {

    @Test
    void savedValuesAreOnDiskForTheNextStart() {
        Headless.start();
        Storage.save("storageMusic", "false");
        Storage.save("gone", "x");
        Storage.remove("gone");

        // a new start reads the preferences file again
        HeadlessPreferences reread = new HeadlessPreferences(Storage.PREFERENCES_NAME, ".prefs-taltavik-test/");
        assertEquals("false", reread.getString("storageMusic", "?"));
        assertFalse(reread.contains("gone"));
        assertEquals("d", Storage.getValue("missing", "d"));
    }
}
