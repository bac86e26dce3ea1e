/*
 * Holds a colour as integer channels from 0 to 255 and converts it to the 0-to-1 floats libGDX
 * uses. The three shared constants are the debug drawing colours.
 */
package com.taltavik.gamemanager;

/**
 * A colour as four values from 0 to 255, and the colours the debug drawing uses.
 */
public class ColorRGBA {

    /** debug text over objects */
    public static final ColorRGBA textColor = new ColorRGBA(255, 255, 255, 255);
    /** debug text that stands out (the current animation) */
    public static final ColorRGBA highlightColor = new ColorRGBA(255, 255, 0, 255);
    /** debug marks at points (bones) */
    public static final ColorRGBA pointColor = new ColorRGBA(255, 0, 0, 255);

    public int r, g, b, a;

    public ColorRGBA(int r, int g, int b, int a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    /** The same colour as libGDX takes it (0 to 1). */
    public com.badlogic.gdx.graphics.Color toColor() {
        // Each channel is divided by 255f, so 255 gives 1.0 and 128 gives about 0.502; the float
        // division keeps the fraction.
        return new com.badlogic.gdx.graphics.Color(r / 255f, g / 255f, b / 255f, a / 255f);
    }
}
