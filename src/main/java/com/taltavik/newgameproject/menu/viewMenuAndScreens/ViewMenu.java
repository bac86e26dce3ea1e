/*
 * Shows one button per entry of LABELS and pushes the view id found at the same index in VIEW_IDS.
 */
package com.taltavik.newgameproject.menu.viewMenuAndScreens;

import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.views.ViewButtonList;

/**
 * The main menu (508): a button for each view the game offers from here. The views are entered
 * through Game.pushView, so their back key returns here.
 */
public class ViewMenu extends ViewButtonList {

    private static final String[] LABELS = {"Play", "Story", "Survival", "Characters", "Shop", "Crates",
            "Try a Gun", "Controls", "Help", "Credits", "Support"};
    /**
     * Parallel to LABELS, with eleven entries each. "Play" opens 505, the same view that Story's
     * Levels button pushes.
     */
    private static final int[] VIEW_IDS = {505, 506, 514, 509, 515, 526, 524, 523, 504, 502, 530};

    public ViewMenu() {
        super("Menu", 508);
        for (String label : LABELS)
            addButton(label);
    }

    @Override
    public void onButtonPressed(int index) {
        Game.pushView(VIEW_IDS[index]);
    }
}
