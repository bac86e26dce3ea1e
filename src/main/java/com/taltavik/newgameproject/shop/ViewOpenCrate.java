/*
 * A button-list view titled "Open Crate" with view id 525; its only button is Back, which leaves
 * the way the back key does.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.newgameproject.views.ViewButtonList;

/**
 * Open Crate (525).
 */
public class ViewOpenCrate extends ViewButtonList {

    public ViewOpenCrate() {
        super("Open Crate", 525);
        addBackButton();
    }
}
