/*
 * Title view 540 holding a single "Start" button; a press on any button index switches to the menu
 * view.
 */
package com.taltavik.newgameproject.views;

import com.taltavik.newgameproject.Game;

/**
 * The title screen (540): "Start" leads to the menu.
 */
public class ViewTitle extends ViewButtonList {

    public ViewTitle() {
        super("Taltavik games", 540);
        addButton("Start");
    }

    @Override
    public void onButtonPressed(int index) {
        Game.changeView(MENU_VIEW_ID);
    }
}
