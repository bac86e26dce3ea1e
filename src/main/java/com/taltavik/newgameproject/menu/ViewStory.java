/*
 * Builds the story menu's buttons and maps each press to LevelInfo and Game calls. getInstance
 * creates the view on first use and returns that same object afterwards.
 */
package com.taltavik.newgameproject.menu;

import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.views.ViewButtonList;

/**
 * The story (506), for the current level: "Play" starts it, "Levels" opens level select,
 * "Prologue" plays the story's opening level (LevelInfo.startPrologue). One
 * story view is kept and shown again each time.
 */
public class ViewStory extends ViewButtonList {

    private static ViewStory instance;

    public ViewStory() {
        super("Story", 506);
        addButton("Play");
        addButton("Levels");
        addButton("Prologue");
        addBackButton();
    }

    public static ViewStory getInstance() {
        if (instance == null)
            instance = new ViewStory();
        return instance;
    }

    @Override
    public void onButtonPressed(int index) {
        // Play does nothing when LevelInfo has no current level, so gameplay never opens without
        // one.
        if (index == 0 && LevelInfo.getCurrentLevel() != null)
            Game.changeView(500);
        else if (index == 1)
            Game.pushView(505);
        else if (index == 2) {
            // The prologue is set up before the view changes, so gameplay opens on it.
            LevelInfo.startPrologue();
            Game.changeView(500);
        }
    }
}
