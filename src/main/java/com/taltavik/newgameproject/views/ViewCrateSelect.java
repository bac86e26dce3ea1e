/*
 * A crate view whose title counts from 525, so id 527 is titled "Crates 2". Its Open button pushes
 * the crate-opening view 525 rather than changing to it.
 */
package com.taltavik.newgameproject.views;

import com.taltavik.newgameproject.Game;

/**
 * Picking a loot crate (526 to 529, one id per kind of crate); "Open" leads to the crate
 * opening (525).
 */
public class ViewCrateSelect extends ViewButtonList {

    public static final int OPEN_CRATE_VIEW_ID = 525;

    public ViewCrateSelect(int viewId) {
        super("Crates " + (viewId - 525), viewId);
        addButton("Open");
        addBackButton();
    }

    @Override
    public void onButtonPressed(int index) {
        // Only Open reaches here, since Back is routed to backKeyPressed.
        Game.pushView(OPEN_CRATE_VIEW_ID);
    }
}
