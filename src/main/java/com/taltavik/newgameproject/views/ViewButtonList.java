package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.menu.StackOfViewsEntered;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

/**
 * A plain menu view: its name at the top and a column of labelled buttons under it. A tap on a
 * button runs onButtonPressed; the back key, or the "Back" button when the view adds one,
 * returns to the view this one was entered from.
 */
public abstract class ViewButtonList extends GameView {

    public static final int MENU_VIEW_ID = 508;

    protected static final int BUTTON_WIDTH = 360;
    protected static final int BUTTON_HEIGHT = 40;
    protected static final int BUTTON_GAP = 8;
    protected static final int TITLE_Y = 40;

    protected final ArrayList<String> buttonLabels = new ArrayList<String>();
    protected int pressedButton = -1;
    protected int backButton = -1;
    protected int buttonWidth = BUTTON_WIDTH;

    public ViewButtonList(String name, int viewId) {
        super(name);
        this.viewId = viewId;
    }

    public void addButton(String label) {
        buttonLabels.add(label);
    }

    /** Adds the button that does what the back key does. */
    public void addBackButton() {
        backButton = buttonLabels.size();
        addButton("Back");
    }

    /** The button at index (not the back button) was tapped. */
    public void onButtonPressed(int index) {
    }

    public int getButtonX(int index) {
        return (GameManager.screenWidth - buttonWidth) / 2;
    }

    public int getButtonY(int index) {
        return TITLE_Y + 60 + index * (BUTTON_HEIGHT + BUTTON_GAP);
    }

    /** The button under (x, y), or -1. */
    public int getButtonAt(int x, int y) {
        for (int i = 0; i < buttonLabels.size(); i++) {
            int left = getButtonX(i);
            int top = getButtonY(i);
            if (x >= left && x < left + buttonWidth && y >= top && y < top + BUTTON_HEIGHT)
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
        if (font == null)
            return;
        font.drawString(name, batch, (GameManager.screenWidth - font.getStringWidth(name)) / 2f, TITLE_Y);
        for (int i = 0; i < buttonLabels.size(); i++) {
            int left = getButtonX(i);
            int top = getButtonY(i);
            int shade = i == pressedButton ? 120 : 70;
            // a line as thick as the button is a filled box
            Bitmap.drawLine(batch, left, top + BUTTON_HEIGHT / 2f, left + buttonWidth, top + BUTTON_HEIGHT / 2f, BUTTON_HEIGHT, shade, shade, shade + 40, 255);
            String label = buttonLabels.get(i);
            font.drawString(label, batch, left + (buttonWidth - font.getStringWidth(label)) / 2f, top + (BUTTON_HEIGHT - font.font.getLineHeight()) / 2f);
        }
    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {
        pressedButton = getButtonAt(x, y);
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        int button = getButtonAt(x, y);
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
        if (previous < 0 && viewId != MENU_VIEW_ID)
            previous = MENU_VIEW_ID;
        if (previous >= 0)
            Game.changeView(previous);
    }
}
