package com.taltavik.newgameproject.menu;

import com.taltavik.platform.ArrayList;

/**
 * Lets a keyboard or a controller move through a screen's buttons: it keeps the buttons' names
 * in their order and which one is selected.
 */
public class ButtonSelector {

    /** the names of the buttons, in the order the selection moves through them */
    public ArrayList<String> buttons = new ArrayList<String>();
    /** the selected button's index, or -1 for none */
    public int selectedIndex = -1;

    /** Forgets the buttons and the selection. */
    public void dispose() {
        buttons.clear();
        selectedIndex = -1;
    }
}
