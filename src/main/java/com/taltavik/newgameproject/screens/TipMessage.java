/*
 * Keeps a tip's text and its lines split at each "\n"; a null text gives an empty array of lines,
 * and dispose drops both references.
 */
package com.taltavik.newgameproject.screens;

/**
 * A tip shown to the player while a level loads: its text, wrapped into lines.
 */
public class TipMessage {

    public String text;
    public String[] lines;

    public TipMessage(String text) {
        this.text = text;
        lines = text == null ? new String[0] : text.split("\n");
    }

    public void dispose() {
        text = null;
        lines = null;
    }
}
