package com.taltavik.gamemanager.controller;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.Controllers;
import com.taltavik.debug.Debug;
import com.taltavik.platform.GameGDX;

/**
 * The game controller (gamepad) that drives the player, when one is plugged in.
 */
public class ControllerManager {

    /** The controller in use, or null to play with keys and pointer. */
    public static Controller activeController;
    /** The player the controller drives and the controls it was given. */
    public static Object assignedPlayer;
    public static Object assignedControls;

    /**
     * Looks for plugged-in controllers and sets GameGDX.isControllerConnected. With
     * useFirstController, the first one found becomes the active controller.
     */
    public static void init(boolean useFirstController) {
        activeController = null;
        GameGDX.isControllerConnected = false;
        try {
            GameGDX.isControllerConnected = Controllers.getControllers().size > 0;
            if (useFirstController && GameGDX.isControllerConnected)
                activeController = Controllers.getControllers().first();
        } catch (Throwable e) {
            // no controller support on this machine: keys and pointer only
            Debug.log("ControllerManager: no controller support (" + e.getMessage() + ")");
        }
    }

    /** A controller was found: it drives the assigned player from now on. */
    public static void onControllerConnected() {
        if (activeController == null)
            init(true);
        Debug.log("ControllerManager: controller " + (activeController != null ? activeController.getName() : "none") + " drives the player");
    }

    public static void assignPlayer(Object player, Object controls) {
        assignedPlayer = player;
        assignedControls = controls;
    }

    /** Forgets the player and controls given, as before a level. */
    public static void resetControls() {
        assignedPlayer = null;
        assignedControls = null;
    }
}
