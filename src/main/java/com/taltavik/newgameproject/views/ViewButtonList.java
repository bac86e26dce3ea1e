/*
 * The base of the simple menu views: subclasses add labelled buttons in their constructors and
 * override onButtonPressed. Buttons stand in one centred column under the title. A press remembers
 * the button under the pointer, paint shows that button pressed, and a release on the same button
 * counts as a tap. The Back button and the back key both pop StackOfViewsEntered to choose the
 * view to change to.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.menu.StackOfViewsEntered;
import com.taltavik.platform.ArrayList;

/**
 * A plain menu view: its name at the top and a column of labelled buttons under it. A tap on a
 * button runs onButtonPressed; the back key, or the "Back" button when the view adds one,
 * returns to the view this one was entered from.
 */
public abstract class ViewButtonList extends GameView {

    /**
     * The main menu's view id, used when there is nothing to go back to.
     */
    public static final int MENU_VIEW_ID = 508;

    protected static final int BUTTON_WIDTH = 360;
    protected static final int BUTTON_HEIGHT = 40;
    protected static final int BUTTON_GAP = 8;
    protected static final int TITLE_Y = 40;

    protected final ArrayList<GUIObject> buttons = new ArrayList<GUIObject>();
    /**
     * -1 means no button is held down.
     */
    protected int pressedButton = -1;
    /**
     * -1 means the view has no Back button.
     */
    protected int backButton = -1;
    protected int buttonWidth = BUTTON_WIDTH;

    public ViewButtonList(String name, int viewId) {
        super(name);
        this.viewId = viewId;
    }

    public void addButton(String label) {
        int index = buttons.size();
        // create gets the button's centre, that is the left edge plus half the width and the top
        // plus half the height; on a 1280-wide screen, index 0 has its left edge at 460 and its
        // centre at (640, 120).
        buttons.add(GUIObject.create(index, label, getButtonX(index) + buttonWidth / 2, getButtonY(index) + BUTTON_HEIGHT / 2, buttonWidth, BUTTON_HEIGHT));
    }

    /** Adds the button that does what the back key does. */
    public void addBackButton() {
        // Back takes the next index; buttons keep the order they were added in, so Back is last
        // only if it is added after the others.
        backButton = buttons.size();
        addButton("Back");
    }

    /** The button at index (not the back button) was tapped. */
    public void onButtonPressed(int index) {
    }

    public int getButtonX(int index) {
        // Every row shares one x; buttonWidth is read when a button is added, so changing it later
        // does not move the buttons already made.
        return (GameManager.screenWidth - buttonWidth) / 2;
    }

    public int getButtonY(int index) {
        // Rows start 60 px below the title line and step 48 px (40 high plus an 8 gap): index 2 is
        // at 40 + 60 + 96 = 196.
        return TITLE_Y + 60 + index * (BUTTON_HEIGHT + BUTTON_GAP);
    }

    /** The button under (x, y), or -1. */
    public int getButtonAt(int x, int y) {
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).contains(x, y))
                return i;
        }
        return -1;
    }

    @Override
    public void update() {
    }

    @Override
    public void paint(PolygonSpriteBatch batch) {
        GameFont font = Game.gameFont;
        // Without the game font nothing is drawn, buttons included.
        if (font == null)
            return;
        font.drawString(name, batch, (GameManager.screenWidth - font.getStringWidth(name)) / 2f, TITLE_Y);
        for (int i = 0; i < buttons.size(); i++) {
            // Only the button held down gets state 1, so a button looks pressed only while it is
            // held.
            buttons.get(i).state = i == pressedButton ? 1 : 0;
            buttons.get(i).paint(batch);
        }
    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {
        pressedButton = getButtonAt(x, y);
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        int button = getButtonAt(x, y);
        // The press and the release must hit the same button, so sliding off a button before
        // letting go cancels the tap; pressedButton is cleared either way.
        boolean sameButton = button >= 0 && button == pressedButton;
        pressedButton = -1;
        if (sameButton && button == backButton)
            backKeyPressed();
        else if (sameButton)
            onButtonPressed(button);
    }

    /**
     * Back to the view this one was entered from; a view entered directly goes back to the menu,
     * and the menu itself stays.
     */
    @Override
    public void backKeyPressed() {
        int previous = StackOfViewsEntered.pop();
        // A negative pop means there is nothing to return to: from Credits (502) with nothing
        // stacked the view goes to 508, while the menu itself stays put.
        if (previous < 0 && viewId != MENU_VIEW_ID)
            previous = MENU_VIEW_ID;
        if (previous >= 0)
            Game.changeView(previous);
    }
}
