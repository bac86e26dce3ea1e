/*
 * A button-list view titled "Credits" with view id 502 and only a Back button.
 */
package com.taltavik.newgameproject.views;

/**
 * Credits (502).
 */
public class ViewCredits extends ViewButtonList {

    public ViewCredits() {
        super("Credits", 502);
        addBackButton();
    }
}
