/*
 * Drives view 523 through GameGDX's own touch and key handlers while no controller is connected.
 * Tapping button 0 opens a controller config, ENTER claims player slot 0 for the keyboard,
 * SHIFT_LEFT submits, and SPACE then moves on to view 505. A second ENTER frees the slot, and
 * ESCAPE closes the config.
 */
package com.taltavik.newgameproject.menu.viewMenuAndScreens;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.controllers.Controllers;
import com.taltavik.Headless;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.GameGDX;

class ControllerConfigTest {

    /**
     * Static, so each test's setUp replaces it with a newly created game.
     */
    static GameGDX game;

    @BeforeEach
    void start() {
        Headless.start();
        game = new GameGDX();
        game.create();
    }

    @Test
    void withNoControllerTheKeyboardClaimsASlotSubmitsAndStartsLevelSelect() {
        // headless: libGDX's controller manager is its stub, which knows no controller
        assertEquals(0, Controllers.getControllers().size);
        Game.changeView(523);
        ViewControlsMapping view = (ViewControlsMapping) GameManager.currentView;
        int x = view.getButtonX(0) + 5, y = view.getButtonY(0) + 5;
        game.touchDown(x, y, 0, 0);
        game.touchUp(x, y, 0, 0);
        assertNotNull(view.controllerConfig);
        // Frames are rendered between key presses, as in the running game.
        game.render();

        game.keyDown(Input.Keys.ENTER);
        assertSame(view.controllerConfig.keyboardDevice, view.controllerConfig.playerDevices[0]);
        // start before a submit does nothing
        game.keyDown(Input.Keys.SPACE);
        assertEquals(523, GameManager.currentViewId);
        game.keyDown(Input.Keys.SHIFT_LEFT);
        assertTrue(view.controllerConfig.allReady);
        // After the submit, the input manager's slot 0 device is the keyboard.
        assertTrue(GameGDX.inputManager.playerDevices[0].isKeyboard);
        game.render();
        game.keyDown(Input.Keys.SPACE);
        // Only once allReady is set does SPACE change the view, here to 505.
        assertEquals(505, GameManager.currentViewId);
    }

    @Test
    void enterAgainFreesTheSlotAndEscapeClosesTheScreen() {
        Game.changeView(523);
        ViewControlsMapping view = (ViewControlsMapping) GameManager.currentView;
        // Opens the config directly, without the button tap the first test uses.
        view.openControllerConfig();
        game.keyDown(Input.Keys.ENTER);
        // The second ENTER frees slot 0, which the first one claimed.
        game.keyDown(Input.Keys.ENTER);
        assertNull(view.controllerConfig.playerDevices[0]);
        game.keyDown(Input.Keys.ESCAPE);
        assertNull(view.controllerConfig);
        // ESCAPE closes only the config; the current view is still 523.
        assertEquals(523, GameManager.currentViewId);
    }
}
