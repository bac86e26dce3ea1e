package com.taltavik.newgameproject.menu;

import com.taltavik.newgameproject.views.ViewButtonList;

/**
 * Survival (514). Game sets isNewSession before building it, for a session started afresh.
 */
public class ViewSurvival extends ViewButtonList {

    public static boolean isNewSession;

    public ViewSurvival() {
        super(isNewSession ? "Survival (new session)" : "Survival", 514);
        isNewSession = false;
        addBackButton();
    }
}
