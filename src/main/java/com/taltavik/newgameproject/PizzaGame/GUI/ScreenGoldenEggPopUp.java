/*
 * Pop-up screen that shows a GoldenEggPopUp over the gameplay drawn and updated by the
 * ViewGameplay singleton. Each onEnter resets the pop-up and enables its tutorial while the stored
 * show count is below 2. Presses go to the pop-up, and deallocate releases it.
 */
package com.taltavik.newgameproject.PizzaGame.GUI;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.PizzaGame.GoldenEgg.GoldenEggPopUp;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Storage;

public class ScreenGoldenEggPopUp extends Screen {

    public GoldenEggPopUp eggPopUp = new GoldenEggPopUp();
    public ScreenGoldenEggPopUp(int id, GameView gameView) {
        super(430, gameView);
    }

    @Override
    public void paintBackground(PolygonSpriteBatch PolygonSpriteBatch) {
        ViewGameplay.getInstance().drawGameplay(PolygonSpriteBatch);
    }

    @Override
    public void paint(PolygonSpriteBatch PolygonSpriteBatch) {
        eggPopUp.render(PolygonSpriteBatch);
    }

    @Override
    public void pointerPressed(int pId, int x, int y) {
        eggPopUp.handleTap(x,y);
    }

    @Override
    public void pointerReleased(int pId, int x, int y) {

    }

    @Override
    public void keyReleased(int pId) {

    }

    @Override
    public void pointerDragged(int pId, int x, int y) {

    }

    @Override
    public void deallocate() {
        eggPopUp.deallocate();
    }

    @Override
    public void onEnter() {
        initialize();
    }

    @Override
    public void onExit() {

    }

    @Override
    public void initialize() {
        // The stored count defaults to "0", so the tutorial flag is true on first run and for
        // counts 0 and 1; this screen only reads the count.
        int tutorialShowCount = Integer.parseInt(Storage.getValue("goldenEggTutorialShowCount","0"));
        eggPopUp.reset(tutorialShowCount < 2);
    }

    @Override
    public void backKeyPressed() {

    }

    @Override
    public void onButtonSelected(String str) {

    }

    @Override
    public void onExternalResult(int num, int value, String[] args) {

    }

    @Override
    public void keyPressed(int pId) {

    }

    @Override
    public void update() {
        // Updating the scene keeps gameplay running behind the pop-up.
        ViewGameplay.getInstance().updateScene();
        eggPopUp.update();
    }
}
