/*
 * Lists the survival-style modes as buttons. A press resets to the default mode and selects the
 * pressed mode by name. It then checks the guns against that mode and either stays with a warning
 * or sets up the run and opens gameplay.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.views.ViewButtonList;

/**
 * Survival (514): the survival modes LevelInfo knows. Picking one selects it and opens its map in
 * the gameplay view (500) on a level of its own, unless the equipped guns are too weak for it
 * (Level.needsMoreGuns): then the view stays and says so. Game sets isNewSession before building
 * it, for a session started afresh. Boss rush (1008) is offered here too: a run of boss fights,
 * one after another.
 */
public class ViewSurvival extends ViewButtonList {

    public static boolean isNewSession;

    /**
     * LABELS and MODE_NAMES are parallel: a button's index picks both its label and its mode name,
     * so the two arrays must keep the same order and length.
     */
    private static final String[] LABELS = {"Saviour", "Mercenary", "Boss Areas", "Time Trial", "Boss Rush"};
    private static final String[] MODE_NAMES = {"survival", "mercenary", "bossAreas", "timeTrial", "bossRush"};

    /** what the view tells the player, under its title */
    public String message = "";

    public ViewSurvival() {
        super(isNewSession ? "Survival (new session)" : "Survival", 514);
        // The flag is cleared here, so a later Survival view gets the plain title unless Game sets
        // the flag again.
        isNewSession = false;
        for (String label : LABELS)
            addButton(label);
        addBackButton();
    }

    @Override
    public void onButtonPressed(int index) {
        // a boss rush left before ends here
        LevelInfo.selectDefaultMode();
        LevelInfo.selectGameModeByName(MODE_NAMES[index]);
        if (Level.needsMoreGuns()) {
            message = "Your guns are too weak for " + LABELS[index] + ": upgrade them in the shop";
            // The default mode is put back, so the rejected mode does not stay selected while the
            // player remains in the menu.
            LevelInfo.selectDefaultMode();
            return;
        }
        // boss rush builds its own levels and opens on a boss picked at random
        if (LevelInfo.currentMode.id == 1008)
            LevelInfo.startBossRush();
        // any other mode is played on a level of its own, out of level select's list, whose index
        // is the mode's id: its clear leaves the story's stars and unlocked levels alone
        else
            LevelInfo.setCurrentLevel(Level.createFromParts(LevelInfo.currentMode.id, LABELS[index], "0", "0", LABELS[index]));
        Game.changeView(500);
    }

    @Override
    public void paint(PolygonSpriteBatch batch) {
        super.paint(batch);
        // The message stays once set, centred horizontally, 30 units below the title line.
        if (Game.gameFont != null && !message.isEmpty())
            Game.gameFont.drawString(message, batch, (GameManager.screenWidth - Game.gameFont.getStringWidth(message)) / 2f, TITLE_Y + 30);
    }
}
