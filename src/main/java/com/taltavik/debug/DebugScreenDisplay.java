/*
 * Collects named debug values in a map and draws them each frame as "name: value" lines. A
 * LinkedHashMap keeps the lines in the order their names were first reported, so reporting a name
 * again changes its text but not its place.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameFont;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named values the game reports while it runs, drawn in the top-left corner over the view when
 * debugging is on (Debug.enabled). A name reported again replaces its value.
 */
public class DebugScreenDisplay {

    private static final Map<String, String> lines = new LinkedHashMap<String, String>();

    public static void addDebugInfo(String name, Object value) {
        lines.put(name, String.valueOf(value));
    }

    /** Like addDebugInfo; the label may be any object, named by its text. */
    public static void addDebugText(Object label, Object value) {
        lines.put(String.valueOf(label), String.valueOf(value));
    }

    public static void paint(PolygonSpriteBatch batch, GameFont font) {
        // Nothing is drawn without a font, and values keep collecting even while debugging is off.
        if (!Debug.enabled || font == null)
            return;
        float y = 4;
        for (Map.Entry<String, String> line : lines.entrySet()) {
            font.drawString(line.getKey() + ": " + line.getValue(), batch, 4, y);
            // Each line moves down by the font's line height from a top margin of 4, so the first
            // entry sits at y 4.
            y += font.font.getLineHeight();
        }
    }
}
