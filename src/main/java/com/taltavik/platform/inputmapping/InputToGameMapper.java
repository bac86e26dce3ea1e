package com.taltavik.platform.inputmapping;

/**
 * Whether key and controller input is turned into game actions. Loading turns it off and the
 * menus turn it back on.
 */
public class InputToGameMapper {

    private static boolean enabled = true;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
