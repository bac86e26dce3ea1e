/*
 * Maps controllers to player slots and decides whose controller input is accepted.
 */
package com.taltavik.platform.inputmapping;

import com.badlogic.gdx.controllers.Controller;
import com.taltavik.newgameproject.screens.InputDevice;

/**
 * Which input device each player plays with, as the controller set-up screen assigned them.
 */
public class InputManager {

    /** one device per player slot; null: the slot has none */
    public InputDevice[] playerDevices = new InputDevice[0];

    public void setPlayerDevices(InputDevice[] devices) {
        // The array is copied, so later changes to the caller's array do not move devices between
        // slots; null becomes an empty array.
        playerDevices = devices == null ? new InputDevice[0] : devices.clone();
    }

    /** The player slot the controller is assigned to, or -1. */
    public int getPlayerIndex(Controller controller) {
        for (int i = 0; i < playerDevices.length; i++) {
            // Controllers compare by identity; a controller placed in two slots gives the lower
            // slot.
            if (playerDevices[i] != null && playerDevices[i].controller == controller)
                return i;
        }
        return -1;
    }

    /** Whether the controller's input counts: it has a player slot, or no slot has a device yet. */
    public boolean acceptsController(Controller controller) {
        // For example, slots [null, pad1] accept pad1 and refuse pad2, while [null, null] or no
        // slots at all accept any controller.
        for (int i = 0; i < playerDevices.length; i++) {
            if (playerDevices[i] != null)
                return getPlayerIndex(controller) != -1;
        }
        return true;
    }
}
