/*
 * While a ScreenControllerConfig is open, it takes over this view. Update and paint go to the
 * screen, pointer input stops at the view, and keys are turned into what the screen expects. The
 * controllerConfig field being non-null is what switches every method over, so opening and closing
 * must pair up.
 */
package com.taltavik.newgameproject.menu.viewMenuAndScreens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.newgameproject.screens.ScreenControllerConfig;
import com.taltavik.newgameproject.views.ViewButtonList;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.inputmapping.XboxConstants;

/**
 * Controls (523). "Controller Set-up" opens the controller configuration over the view, where each
 * player claims a controller or the keyboard. The screen hears controllers itself; the keyboard
 * reaches it through this view, its keys standing for the buttons the way GameGDX.keyForButton
 * turns buttons into keys: Enter (A) claims the keyboard's slot (the screen's key 118), Shift (Y)
 * submits and Space (X) starts. Escape (B) closes the screen.
 */
public class ViewControlsMapping extends ViewButtonList {

    /** the key the controller configuration takes as the keyboard's "activate" */
    public static final int KEY_ACTIVATE = 118;

    /** the controller configuration while it is shown, else null */
    public ScreenControllerConfig controllerConfig;

    public ViewControlsMapping() {
        super("Controls", 523);
        addButton("Controller Set-up");
        addBackButton();
    }

    @Override
    public void onButtonPressed(int index) {
        // Every press that arrives here opens the configuration screen.
        openControllerConfig();
    }

    public void openControllerConfig() {
        // The screen is built, initialized and entered in that order, before the next update
        // reaches it.
        controllerConfig = new ScreenControllerConfig(0, this);
        controllerConfig.initialize();
        controllerConfig.onEnter();
    }

    /** Hands the controllers back to the game and shows the view's buttons again. */
    public void closeControllerConfig() {
        controllerConfig.onExit();
        // Clearing the field returns update, paint and input to the view's own buttons.
        controllerConfig = null;
    }

    @Override
    public void update() {
        if (controllerConfig != null)
            controllerConfig.update();
    }

    @Override
    public void paint(PolygonSpriteBatch batch) {
        if (controllerConfig != null)
            controllerConfig.paint(batch);
        else
            super.paint(batch);
    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {
        // Taps are swallowed while the screen is shown, so the hidden buttons cannot be pressed
        // through it.
        if (controllerConfig == null)
            super.pointerPressed(pointerId, x, y);
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        if (controllerConfig == null)
            super.pointerReleased(pointerId, x, y);
    }

    @Override
    public void keyPressed(int keyCode, int character) {
        // With the screen closed, this override passes no keys on to the base view.
        if (controllerConfig == null)
            return;
        // Each key is compared with the key GameGDX binds to a controller button. A sends the
        // screen's key 118, while Y and X go to the screen as button releases with no controller.
        if (keyCode == GameGDX.keyForButton(XboxConstants.BUTTON_A))
            controllerConfig.keyPressed(KEY_ACTIVATE);
        else if (keyCode == GameGDX.keyForButton(XboxConstants.BUTTON_Y))
            controllerConfig.buttonUp(null, XboxConstants.BUTTON_Y);
        else if (keyCode == GameGDX.keyForButton(XboxConstants.BUTTON_X))
            controllerConfig.buttonUp(null, XboxConstants.BUTTON_X);
    }

    @Override
    public void backKeyPressed() {
        // Back closes the screen first; only when the screen is closed does back leave the view.
        if (controllerConfig != null)
            closeControllerConfig();
        else
            super.backKeyPressed();
    }
}
