package com.taltavik.newgameproject.menu.viewMenuAndScreens;

import com.taltavik.newgameproject.views.ViewButtonList;

/**
 * Controls (523).
 */
public class ViewControlsMapping extends ViewButtonList {

    public ViewControlsMapping() {
        super("Controls", 523);
        addBackButton();
    }
}
