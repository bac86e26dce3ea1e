package com.taltavik.newgameproject.views;

/**
 * Help (504).
 */
public class ViewHelp extends ViewButtonList {

    public ViewHelp() {
        super("Help", 504);
        addBackButton();
    }
}
