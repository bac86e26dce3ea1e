/*
 * Holds one global on/off flag for the key and controller highlight, which init turns off.
 */
package com.taltavik.gamemanager;

/**
 * The highlight that keys and game controllers move between the buttons of a screen. It is off
 * while the game itself is played.
 */
public class Selector {

    public static boolean enabled;

    /** At start-up the menus are driven by the pointer: the highlight starts off. */
    public static void init() {
        enabled = false;
    }
}
