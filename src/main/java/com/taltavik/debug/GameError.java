/*
 * Prints a data error to standard error with a GameError prefix and lets play go on.
 */
package com.taltavik.debug;

/**
 * Reports an error in the game's data without stopping the game.
 */
public class GameError {

    public static void showError(String message) {
        System.err.println("GameError: " + message);
    }
}
