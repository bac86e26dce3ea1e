package com.taltavik.gamemanager;

/**
 * Static helpers for numbers and strings.
 */
public class Utility {

    /** Steps from towards to by the fraction t, landing on to once within a thousandth of it. */
    public static float lerp(float from, float to, float t) {
        float value = from + (to - from) * t;
        return Math.abs(to - value) < 0.001f ? to : value;
    }

    public static float clamp(float min, float max, float value) {
        return Math.max(min, Math.min(max, value));
    }

    /** Splits around each match of the regular expression; a null text gives no parts. */
    public static String[] split(String text, String regex) {
        if (text == null)
            return new String[0];
        return text.split(regex);
    }

    /**
     * Splits the text at every occurrence of the literal separator (not a regular expression),
     * collecting the parts in parts (cleared first) and returning them as an array.
     */
    public static String[] tokenize(String text, String separator, com.taltavik.platform.ArrayList parts) {
        parts.clear();
        if (text == null)
            return new String[0];
        int start = 0;
        int at;
        while ((at = text.indexOf(separator, start)) >= 0) {
            parts.add(text.substring(start, at));
            start = at + separator.length();
        }
        parts.add(text.substring(start));
        String[] result = new String[parts.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = (String) parts.get(i);
        return result;
    }

    /** The straight-line distance between the two points. */
    public static float distance(Point a, Point b) {
        return (float) Math.hypot(b.x - a.x, b.y - a.y);
    }

    /** The path with every backslash turned into '/', as the file loaders read it. */
    public static String fixPath(String path) {
        return path == null ? null : path.replace('\\', '/');
    }

    /** Moves from towards to by at most step, without passing it. */
    public static float interpolate(float from, float to, float step) {
        if (Math.abs(to - from) <= step)
            return to;
        return from < to ? from + step : from - step;
    }

    /** The same angle in degrees from 0 up to, but not including, 360. */
    public static float normalizeAngle(float angle) {
        angle %= 360f;
        return angle < 0 ? angle + 360f : angle;
    }

    /** The number with a comma between each group of three digits: 12500 gives "12,500". */
    public static String formatNumber(int number) {
        return String.format(java.util.Locale.US, "%,d", number);
    }

    /** A screen x (pixels from the left edge) as a map x under the camera. */
    public static float screenToGameX(float x) {
        return x + com.taltavik.gamemanager.camera.CameraController.positionX;
    }

    /** A screen y (pixels from the top edge) as a map y under the camera. */
    public static float screenToGameY(float y) {
        return y + com.taltavik.gamemanager.camera.CameraController.positionY;
    }

    public static float getDistance(Point a, Point b) {
        return distance(a, b);
    }

    /** How far apart the two values are (never negative). */
    public static float getDistance1D(float a, float b) {
        return Math.abs(a - b);
    }

    public static float absDifference(float a, float b) {
        return getDistance1D(a, b);
    }

    /** The unit vector from one point towards the other; (0, 0) when they are the same point. */
    public static Point getDirection(Point from, Point to) {
        float d = distance(from, to);
        if (d == 0)
            return new Point();
        return new Point((to.x - from.x) / d, (to.y - from.y) / d);
    }

    /** The angle in degrees of the line from one point to the other (0 along +x, y down). */
    public static float angle(Point from, Point to) {
        return (float) Math.toDegrees(Math.atan2(to.y - from.y, to.x - from.x));
    }

    /** Cosine of an angle in degrees. */
    public static float cos(float degrees) {
        return (float) Math.cos(Math.toRadians(degrees));
    }

    /** Sine of an angle in degrees. */
    public static float sin(float degrees) {
        return (float) Math.sin(Math.toRadians(degrees));
    }

    public static float moveTowards(float from, float to, int step) {
        return interpolate(from, to, step);
    }

    /** A map x as a screen x under the camera. */
    public static float toScreenX(float x) {
        return x - com.taltavik.gamemanager.camera.CameraController.positionX;
    }

    /** A map y as a screen y under the camera. */
    public static float toScreenY(float y) {
        return y - com.taltavik.gamemanager.camera.CameraController.positionY;
    }

    public static float worldToScreenX(float x) {
        return toScreenX(x);
    }

    public static float toGameX(float x) {
        return screenToGameX(x);
    }

    public static float toGameY(float y) {
        return screenToGameY(y);
    }

    public static float screenToWorldX(float x) {
        return screenToGameX(x);
    }

    public static float screenToWorldY(float y) {
        return screenToGameY(y);
    }

    /** The button actions of a list like "unhide>name1,unhide>name2" (see ButtonAction). */
    public static com.taltavik.newgameproject.menu.buttonAction.ButtonAction[] parseButtonActions(String text, com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract button) {
        return com.taltavik.newgameproject.menu.buttonAction.ButtonAction.parse(text, button);
    }

    public static String[] splitString(String text, String regex) {
        return split(text, regex);
    }
}
