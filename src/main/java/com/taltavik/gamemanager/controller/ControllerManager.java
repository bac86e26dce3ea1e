/*
 * Static controller state. It records which gamepad is active, which player and controls it
 * drives, and the ride hint and drive mode the controls read. init probes the controllers library
 * and resets the active controller. onControllerConnected runs init only when no controller is
 * active yet. The player and controls are plain Objects set by assignPlayer and cleared by
 * resetControls. releaseControls clears them only when the very same controls object is still
 * assigned.
 */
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
    /**
     * Both fields are typed Object, so anything can be stored in them and readers must cast.
     */
    public static Object assignedControls;

    /**
     * Looks for plugged-in controllers and sets GameGDX.isControllerConnected. With
     * useFirstController, the first one found becomes the active controller.
     */
    public static void init(boolean useFirstController) {
        // Both values are reset first, so a failed probe leaves no active controller and the
        // connected flag false.
        activeController = null;
        GameGDX.isControllerConnected = false;
        try {
            // Catching Throwable also covers errors such as a missing native backend, not only
            // exceptions.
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
        // A controller that is already active is kept; a second connection does not replace it.
        if (activeController == null)
            init(true);
        Debug.log("ControllerManager: controller " + (activeController != null ? activeController.getName() : "none") + " drives the player");
    }

    /**
     * Replaces both values with no check; null is accepted.
     */
    public static void assignPlayer(Object player, Object controls) {
        assignedPlayer = player;
        assignedControls = controls;
    }

    /** Forgets the player and controls given, as before a level. */
    public static void resetControls() {
        assignedPlayer = null;
        assignedControls = null;
    }

    // ---- rides: the hint shown and whether the controls drive a ride ----

    /** the ride hint shown: null none, "enter" (a ride waits for the player), "exit" (how to get out) */
    public static String rideHint;
    /** set while the controls drive a ride rather than the player on foot */
    public static boolean drivesRide;

    /** Clears the ride hint. */
    public static void clearRideHint() {
        rideHint = null;
    }

    /** The controls drive the player on foot again. */
    public static void driveOnFoot() {
        drivesRide = false;
    }

    /** The controls drive the ride the player sits in. */
    public static void driveRide() {
        drivesRide = true;
    }

    /** A ride waits for the player: shows how to get in. */
    public static void showEnterRideHint() {
        rideHint = "enter";
    }

    /** Shows how to get out of the ride. */
    public static void showExitRideHint() {
        rideHint = "exit";
    }

    /** The controls given are in use again. */
    public static void useControls(Object controls) {
        assignedControls = controls;
    }

    /** The controls given stop driving (their ride breaks down). */
    public static void releaseControls(Object controls) {
        // The comparison is by reference: releasing stale controls after other controls were
        // assigned leaves the newer ones in place.
        if (assignedControls == controls)
            assignedControls = null;
    }
}
