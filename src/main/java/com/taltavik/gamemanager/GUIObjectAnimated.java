/*
 * A state button that runs a full click in one call: performClick shows the pressed state, calls
 * the listener's pressed and then selected hooks, and returns the button to normal.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;

/**
 * A GUI button that shows its pressed state and tells its listener when it is clicked.
 */
public class GUIObjectAnimated extends GUIObject {

    public GUIObjectAnimated(int id, float x, float y, Bitmap[] bitmaps, GUIObjectEventListener listener) {
        // bitmaps[0] sets the size, so the array must not be empty.
        super(id, x, y, bitmaps, bitmaps[0].getWidth(), bitmaps[0].getHeight());
        this.listener = listener;
    }

    public boolean containsPoint(int x, int y) {
        return contains(x, y);
    }

    /** Presses the button and clicks it: the listener hears both, then it looks normal again. */
    public void performClick() {
        state = 1;
        if (listener != null) {
            listener.onGUIObjectPressed(this);
            listener.onGUIObjectSelected(this);
        }
        // The state is reset even when there is no listener, so after a click the normal bitmap is
        // shown.
        state = 0;
    }
}
