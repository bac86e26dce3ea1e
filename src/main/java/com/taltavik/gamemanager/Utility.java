/*
 * Stateless static helpers for easing values and angles, turning and scaling points about a pivot,
 * distances and directions, and converting between screen and map coordinates through the camera's
 * static position. Angles are in degrees and y grows downwards throughout, so the sign of an angle
 * depends on which helper produced it. Many methods only forward to one implementation.
 */
package com.taltavik.gamemanager;

/**
 * Static helpers for numbers and strings.
 */
public class Utility {

    /** Steps from towards to by the fraction t, landing on to once within a thousandth of it. */
    public static float lerp(float from, float to, float t) {
        // The snap stops repeated easing from creeping on forever: from 9.995 to 10 with t 0.9
        // gives 9.9995, which is within 0.001, so exactly 10 is returned.
        float value = from + (to - from) * t;
        return Math.abs(to - value) < 0.001f ? to : value;
    }

    /** Eases the value towards zero by the fraction t (lerp(value, 0, t)): a slowing speed, a shrinking scale. */
    public static float easeToZero(float value, float t) {
        return lerp(value, 0, t);
    }

    /**
     * The bounds come first: clamp(0, 10, 15) gives 10 and clamp(0, 10, -3) gives 0. If min
     * exceeds max, the result is min.
     */
    public static float clamp(float min, float max, float value) {
        return Math.max(min, Math.min(max, value));
    }

    /** Splits around each match of the regular expression; a null text gives no parts. */
    public static String[] split(String text, String regex) {
        if (text == null)
            return new String[0];
        // String.split takes a regular expression, so a literal '|' or '.' must be escaped, and
        // trailing empty parts are dropped.
        return text.split(regex);
    }

    /**
     * Splits the text at every occurrence of the literal separator (not a regular expression),
     * collecting the parts in parts (cleared first) and returning them as an array.
     */
    public static String[] tokenize(String text, String separator, com.taltavik.platform.ArrayList parts) {
        // parts is the caller's scratch list; it is cleared here and left holding the parts
        // afterwards, and a null text leaves it empty.
        parts.clear();
        if (text == null)
            return new String[0];
        int start = 0;
        int at;
        // Unlike split, empty parts are kept, trailing ones too: "a,,b," with "," gives a, empty,
        // b, empty.
        while ((at = text.indexOf(separator, start)) >= 0) {
            parts.add(text.substring(start, at));
            start = at + separator.length();
        }
        // The text after the last separator, or the whole text when there is no separator, is
        // always the final part.
        parts.add(text.substring(start));
        String[] result = new String[parts.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = (String) parts.get(i);
        return result;
    }

    /** The straight-line distance between (x1, y1) and (x2, y2). */
    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * The angle in degrees from (x1, y1) to (x2, y2), counter-clockwise from +x as seen on screen
     * (y grows downwards, so a point above has a positive angle).
     */
    public static float angleBetween(float x1, float y1, float x2, float y2) {
        // y1 - y2 flips the downward screen y: from (0, 0), the point (10, 0) gives 0, (0, -10)
        // gives 90 and (0, 10) gives -90.
        return (float) Math.toDegrees(Math.atan2(y1 - y2, x2 - x1));
    }

    /** angleBetween of the two points. */
    public static float angleBetween(Point from, Point to) {
        return angleBetween(from.x, from.y, to.x, to.y);
    }

    /** The x of (x, y) turned about (centerX, centerY) by the angle whose cosine and sine are given. */
    public static float rotatePointX(float centerX, float centerY, float x, float y, float cos, float sin) {
        // Taking cos and sin ready-made lets a caller turn many points by one angle without
        // recomputing them. On a y-down screen a positive angle turns clockwise: (1, 0) about the
        // origin at 90 degrees goes to (0, 1), below the origin.
        return centerX + (x - centerX) * cos - (y - centerY) * sin;
    }

    /** The y of (x, y) turned about (centerX, centerY) by the angle whose cosine and sine are given. */
    public static float rotatePointY(float centerX, float centerY, float x, float y, float cos, float sin) {
        return centerY + (x - centerX) * sin + (y - centerY) * cos;
    }

    /**
     * The x of (x, y) scaled by (scaleX, scaleY) about the pivot (pivotX, pivotY) and turned about
     * it by angle degrees, counter-clockwise as seen on screen (y grows downwards).
     */
    public static float getRotatedX(float pivotX, float pivotY, float x, float y, float angle, float scaleX, float scaleY) {
        // The offset from the pivot is scaled before it is turned, so the pivot itself never
        // moves. The signs turn the other way from the cos/sin form: (1, 0) about the origin at 90
        // degrees goes to (0, -1), above the origin.
        float dx = (x - pivotX) * scaleX, dy = (y - pivotY) * scaleY;
        return pivotX + dx * cos(angle) + dy * sin(angle);
    }

    /** The y of getRotatedX's point. */
    public static float getRotatedY(float pivotX, float pivotY, float x, float y, float angle, float scaleX, float scaleY) {
        float dx = (x - pivotX) * scaleX, dy = (y - pivotY) * scaleY;
        return pivotY - dx * sin(angle) + dy * cos(angle);
    }

    /** getRotatedX without scaling. */
    public static float getRotatedX(float pivotX, float pivotY, float x, float y, float angle) {
        return getRotatedX(pivotX, pivotY, x, y, angle, 1, 1);
    }

    /** getRotatedY without scaling. */
    public static float getRotatedY(float pivotX, float pivotY, float x, float y, float angle) {
        return getRotatedY(pivotX, pivotY, x, y, angle, 1, 1);
    }

    /** The same as getRotatedX without scaling. */
    public static float rotatePointX(float centerX, float centerY, float x, float y, float angle) {
        // This five-argument form goes through getRotatedX, so it turns the opposite way from
        // rotateX for the same angle.
        return getRotatedX(centerX, centerY, x, y, angle, 1, 1);
    }

    /** The same as getRotatedY without scaling. */
    public static float rotatePointY(float centerX, float centerY, float x, float y, float angle) {
        return getRotatedY(centerX, centerY, x, y, angle, 1, 1);
    }

    /** The same as getRotatedX. */
    public static float rotateScalePointX(float centerX, float centerY, float x, float y, float angle, float scaleX, float scaleY) {
        return getRotatedX(centerX, centerY, x, y, angle, scaleX, scaleY);
    }

    /** The same as getRotatedY. */
    public static float rotateScalePointY(float centerX, float centerY, float x, float y, float angle, float scaleX, float scaleY) {
        return getRotatedY(centerX, centerY, x, y, angle, scaleX, scaleY);
    }

    /**
     * The vector from (x1, y1) to (x2, y2) divided by spread: points of a shape of radius spread
     * get directions of length up to 1, so the shape keeps its form as it flies apart.
     */
    public static Point getDirection(float x1, float y1, float x2, float y2, float spread) {
        // A spread of 0 returns a new default Point instead of dividing by zero. From (0, 0) to
        // (5, 0) with spread 10 gives (0.5, 0).
        if (spread == 0)
            return new Point();
        return new Point((x2 - x1) / spread, (y2 - y1) / spread);
    }

    /** Eases the angle from towards to (degrees) by the fraction t, the short way round. */
    public static float lerpAngle(float from, float to, float t) {
        // Java's % keeps the sign of the dividend, so adding 540 lifts any remainder to a positive
        // value before folding it into -180 to 180. From 350 to 10 the gap is 20, not -340. The
        // result is not normalised: with t 1 it is 370.
        float gap = ((to - from) % 360 + 540) % 360 - 180;
        return from + gap * t;
    }

    /** Whether the entity's bounds reach into the rectangle. */
    public static boolean overlaps(Entity entity, Rect rect) {
        // Edges are inclusive, so boxes that only touch count as overlapping; top is the smaller
        // y.
        return entity.right >= rect.getLeft() && entity.left <= rect.getRight() && entity.bottom >= rect.getTop() && entity.top <= rect.getBottom();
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
        // step is expected to be non-negative. A gap no larger than step lands exactly on to: from
        // 0 towards 10 by 3 gives 3, and from 9 gives 10.
        if (Math.abs(to - from) <= step)
            return to;
        return from < to ? from + step : from - step;
    }

    /** The largest of the values. */
    public static float max(float[] values) {
        // An empty array throws ArrayIndexOutOfBoundsException here, and the same holds for min.
        float max = values[0];
        for (int i = 1; i < values.length; i++)
            max = Math.max(max, values[i]);
        return max;
    }

    /** The smallest of the values. */
    public static float min(float[] values) {
        float min = values[0];
        for (int i = 1; i < values.length; i++)
            min = Math.min(min, values[i]);
        return min;
    }

    /** The value at x on the straight line through (x1, y1) and (x2, y2). */
    public static float interpolate(float x1, float y1, float x, float x2, float y2) {
        // Equal xs return y1 rather than dividing by zero.
        if (x1 == x2)
            return y1;
        // Values outside x1..x2 are extrapolated: through (0, 0) and (10, 100), x 2.5 gives 25 and
        // x 20 gives 200.
        return y1 + (y2 - y1) * (x - x1) / (x2 - x1);
    }

    /** The same angle in degrees from 0 up to, but not including, 360. */
    public static float normalizeAngle(float angle) {
        angle %= 360f;
        // % keeps the sign, so a negative angle needs the +360: -30 gives 330, and 720 gives 0.
        return angle < 0 ? angle + 360f : angle;
    }

    /** The number with a comma between each group of three digits: 12500 gives "12,500". */
    public static String formatNumber(int number) {
        // Locale.US makes the separator a comma whatever the device's locale. A negative number
        // keeps its sign: -1234 gives "-1,234".
        return String.format(java.util.Locale.US, "%,d", number);
    }

    /** A screen x (pixels from the left edge) as a map x under the camera. */
    public static float screenToGameX(float x) {
        // This is the inverse of toScreenX: with the camera at x 100, screen x 20 is map x 120.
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
        // Dividing by the distance gives length 1: from (0, 0) to (3, 4) the distance is 5 and the
        // result is (0.6, 0.8).
        return new Point((to.x - from.x) / d, (to.y - from.y) / d);
    }

    /** The angle in degrees of the line from one point to the other (0 along +x, y down). */
    public static float angle(Point from, Point to) {
        // Unlike angleBetween, y is not flipped: from (0, 0) to (0, 10), a point below, this gives
        // 90 where angleBetween gives -90.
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

    /** The sign of the value: -1, 0 or 1. */
    public static int sign(float value) {
        // NaN fails both comparisons and so gives 0.
        return value < 0 ? -1 : value > 0 ? 1 : 0;
    }

    /** The arc tangent of the ratio, in degrees. */
    public static float arcTan(float ratio) {
        return (float) Math.toDegrees(Math.atan(ratio));
    }

    /** The x of (x, y) turned about (centerX, centerY) by the angle in degrees. */
    public static float rotateX(float centerX, float centerY, float x, float y, float degrees) {
        return rotatePointX(centerX, centerY, x, y, cos(degrees), sin(degrees));
    }

    /** The y of (x, y) turned about (centerX, centerY) by the angle in degrees. */
    public static float rotateY(float centerX, float centerY, float x, float y, float degrees) {
        return rotatePointY(centerX, centerY, x, y, cos(degrees), sin(degrees));
    }

    /** The signed difference from the angle from to the angle to (degrees), the short way round: -180 to 180. */
    public static float angleDifference(float from, float to) {
        // This uses the same folding as lerpAngle: from 350 to 10 gives 20, from 10 to 350 gives
        // -20, and 0 to 180, exactly opposite, gives -180.
        return ((to - from) % 360 + 540) % 360 - 180;
    }

    /** The angle turned by delta degrees, from 0 up to 360. */
    public static float addAngle(float angle, float delta) {
        return normalizeAngle(angle + delta);
    }

    /** Of the values, the one closest to x. */
    public static float closestTo(float[] values, float x) {
        float closest = values[0];
        // The comparison is strict, so of two equally close values the earlier one wins. An empty
        // array throws at values[0].
        for (float value : values)
            if (Math.abs(value - x) < Math.abs(closest - x))
                closest = value;
        return closest;
    }

    public static float moveTowards(float from, float to, int step) {
        return interpolate(from, to, step);
    }

    /** A map x as a screen x under the camera. */
    public static float toScreenX(float x) {
        // The camera's static position is read at each call, so results change as soon as
        // CameraController moves.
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
