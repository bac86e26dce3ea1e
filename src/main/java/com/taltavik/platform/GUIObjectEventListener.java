package com.taltavik.platform;

import com.taltavik.gamemanager.GUIObject;

/**
 * Hears the presses and selections of GUI objects. Each answer tells whether the listener used
 * the event.
 */
public interface GUIObjectEventListener {

    /** The pointer went down on the object. */
    boolean onGUIObjectPressed(GUIObject guiObject);

    /** The object was clicked: pressed and released on it. */
    boolean onGUIObjectSelected(GUIObject guiObject);
}
