/*
 * Holds static switches that the rest of the game reads for debug behaviour, and prints to the
 * console. enableDebug turns the drawing and text flags on together, while godMode and
 * debugEnemies stay separate switches. Every print goes to standard output, with the level in
 * brackets ahead of the text when one is given.
 */
package com.taltavik.debug;

/**
 * Debug output to the console.
 */
public class Debug {

    public static void print(String message) {
        System.out.println(message);
    }

    public static void log(String message) {
        System.out.println(message);
    }

    /** Which debug output a build asks for; set at start-up. */
    public static int mode;

    /** A message with its level (1 = information). */
    public static void print(String message, short level) {
        // A level of 1 prints as "[1] message".
        System.out.println("[" + level + "] " + message);
    }

    public static void log(String message, short level) {
        print(message, level);
    }

    /** Turns on the debug drawing and messages the game checks for. */
    public static boolean enabled;

    /** the player's bullets deal ten times their damage (a cheat for testing) */
    public static boolean godMode;

    /** Shows the enemies' and the ride's debug drawings (ranges, radii) and prints their caught errors. */
    public static boolean debugEnemies;

    /** debug outlines of shapes and roads, debug text over objects, and the ingredient timing circles */
    public static boolean showDebugShapes, showDebugText, debugMode;

    public static void enableDebug() {
        enabled = true;
        showDebugShapes = showDebugText = debugMode = true;
    }
}
