/*
 * Integer codes for four controller face buttons, compared with the button code a controller event
 * reports.
 */
package com.taltavik.platform.inputmapping;

/**
 * The button codes an Xbox-layout controller reports (the face buttons, as the desktop's
 * controller library numbers them).
 */
public class XboxConstants {

    public static final int BUTTON_A = 0;
    public static final int BUTTON_B = 1;
    public static final int BUTTON_X = 2;
    public static final int BUTTON_Y = 3;
}
