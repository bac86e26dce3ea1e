/*
 * Wraps either a libGDX Controller or a keyboard flag, one per constructor, and names itself
 * through toString.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.controllers.Controller;

/**
 * A device a player plays with: one controller, or the keyboard.
 */
public class InputDevice {

    /** the controller; null for the keyboard */
    public Controller controller;
    public boolean isKeyboard;

    public InputDevice(Controller controller) {
        this.controller = controller;
    }

    public InputDevice(boolean isKeyboard) {
        this.isKeyboard = isKeyboard;
    }

    /** The name shown for the device: "Keyboard", or the controller's own name. */
    @Override
    public String toString() {
        // A device built with false and no controller also reads as Keyboard, because a null
        // controller is checked too.
        if (isKeyboard || controller == null)
            return "Keyboard";
        return controller.getName();
    }
}
