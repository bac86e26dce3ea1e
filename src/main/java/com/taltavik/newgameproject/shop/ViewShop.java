/*
 * One class serves all four shop tabs, each a separate view id, with one button per tab and a Back
 * button last. A tab button changes to that tab's view instead of pushing it, so the back key
 * leaves the shop rather than stepping through the tabs.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.views.ViewButtonList;

/**
 * The shop (515, 517, 518, 519: one id per tab). Its buttons switch to the other tabs.
 */
public class ViewShop extends ViewButtonList {

    private static final int[] TAB_IDS = {515, 517, 518, 519};

    public ViewShop(int viewId) {
        super("Shop " + viewId, viewId);
        // Button i stands for TAB_IDS[i]; Back comes after the tabs and is routed to
        // backKeyPressed, so onButtonPressed only ever sees 0 to 3.
        for (int tab : TAB_IDS)
            addButton("Tab " + tab);
        addBackButton();
    }

    /** Tabs replace each other, so the back key still leaves the shop. */
    @Override
    public void onButtonPressed(int index) {
        // Tapping the tab already shown does nothing.
        if (TAB_IDS[index] != viewId)
            Game.changeView(TAB_IDS[index]);
    }
}
