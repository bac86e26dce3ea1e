/*
 * Tracks one selected index over a screen's buttons, given as names or as GUIObjects, and moves it
 * on arrow keys, held-key repeat and pointer hover. keyDown moves once and arms the repeat, update
 * counts frames down and moves again, and keyUp disarms the repeat. update must run every frame
 * for held keys to repeat.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.Input;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.platform.ArrayList;

/**
 * Lets a keyboard or a controller move through a screen's buttons: it keeps the buttons' names
 * (or their objects, for a screen that draws them) in their order and which one is selected.
 * The arrow keys move the selection, and a held arrow key keeps moving it.
 */
public class ButtonSelector {

    /** the names of the buttons, in the order the selection moves through them */
    public ArrayList<String> buttons = new ArrayList<String>();
    /** the buttons' objects, in the order the selection moves through them */
    public ArrayList<GUIObject> objects = new ArrayList<GUIObject>();
    /** the selected button's index, or -1 for none */
    public int selectedIndex = -1;
    /** the arrow key held down (-1: none), and the frames until it moves the selection again */
    public int heldKey = -1;
    public int repeatFrames;

    /** frames a held key waits before it repeats, and between repeats */
    public static final int REPEAT_DELAY = 24, REPEAT_INTERVAL = 8;

    /** Forgets the buttons and the selection. */
    public void dispose() {
        buttons.clear();
        objects.clear();
        selectedIndex = -1;
        heldKey = -1;
    }

    public int getButtonCount() {
        // Taking the larger list lets a screen fill only names or only objects.
        return Math.max(buttons.size(), objects.size());
    }

    /** The selected button's object, or null (none selected, or a selector of names only). */
    public GUIObject getSelectedObject() {
        if (selectedIndex < 0 || selectedIndex >= objects.size())
            return null;
        return objects.get(selectedIndex);
    }

    /** Moves the selection by step buttons, wrapping round at both ends. */
    public void move(int step) {
        int count = getButtonCount();
        if (count == 0)
            return;
        if (selectedIndex < 0)
            selectedIndex = step > 0 ? 0 : count - 1;
        else
            selectedIndex = ((selectedIndex + step) % count + count) % count;
    }

    /** A key went down: an arrow key moves the selection and starts its repeat. */
    public void keyDown(int keyCode) {
        int step = stepOf(keyCode);
        if (step == 0)
            return;
        move(step);
        heldKey = keyCode;
        repeatFrames = REPEAT_DELAY;
    }

    /** A key came up: a held arrow key stops repeating. */
    public void keyUp(int keyCode) {
        if (keyCode == heldKey)
            heldKey = -1;
    }

    /** Per frame: repeats the move of a held arrow key, and keeps the selection on a button. */
    public void update() {
        if (selectedIndex >= getButtonCount())
            selectedIndex = getButtonCount() - 1;
        if (heldKey == -1)
            return;
        if (--repeatFrames <= 0) {
            move(stepOf(heldKey));
            repeatFrames = REPEAT_INTERVAL;
        }
    }

    /** The pointer hovers at (x, y): the button under it becomes the selected one. */
    public void hover(int x, int y) {
        // Only objects are hit-tested, so a selector of names alone ignores hover. The first
        // object containing the point wins, and a miss keeps the old selection.
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i).contains(x, y)) {
                selectedIndex = i;
                return;
            }
        }
    }

    private static int stepOf(int keyCode) {
        if (keyCode == Input.Keys.DOWN || keyCode == Input.Keys.RIGHT)
            return 1;
        if (keyCode == Input.Keys.UP || keyCode == Input.Keys.LEFT)
            return -1;
        return 0;
    }
}
