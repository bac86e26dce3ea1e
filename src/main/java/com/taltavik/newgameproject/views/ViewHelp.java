/*
 * Registers help view 504 as a button list with only a back button, plus a static helper that
 * turns a camelCase topic name into a spaced, capitalised caption.
 */
package com.taltavik.newgameproject.views;

/**
 * Help (504).
 */
public class ViewHelp extends ViewButtonList {

    public ViewHelp() {
        super("Help", 504);
        addBackButton();
    }

    /**
     * The caption of a help topic, such as a tutorial scene: its name written out in words, as
     * "airStrike" gives "Air Strike".
     */
    public static String getHelpText(String topic) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < topic.length(); i++) {
            char c = topic.charAt(i);
            // Only the first character is upper-cased, and every later upper-case letter gets a
            // space before it; lower case and digits pass unchanged, so "boss2Rush" gives "Boss2
            // Rush" and an empty topic gives an empty string.
            if (i == 0)
                c = Character.toUpperCase(c);
            else if (Character.isUpperCase(c))
                text.append(' ');
            text.append(c);
        }
        return text.toString();
    }
}
