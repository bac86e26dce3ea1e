/*
 * Holds one on-screen text message's text, timing, motion, colour and scale, for use by
 * MessageQueue. Both constructors go through init, which sets timeLeft and totalDuration to the
 * same length and starts alpha at 255. init also gives the message its own Point objects for
 * position, start position and velocity.
 */
package com.taltavik.gamemanager;

public class Message {

    public String text;
    public int totalDuration;
    public int fadeStart;
    public int timeLeft;
    public Point position;
    public float scale;
    public float scaleTarget;
    public int colorR;
    public int colorG;
    public int colorB;
    public float alpha;
    public float rotation;
    public boolean isDisposing;
    public Point velocity;
    public boolean animated;
    public Point startPosition;
    public float moveThreshold;
    public boolean fadeStarted;
    public boolean hasBackground;


    public Message(String ekp, int length, Point pos, Point newVelocity, int r, int g, int b, float scale) {
        isDisposing = false;
        // The short form makes a message that is not animated and has a threshold of 0.
        init(ekp, length, pos, newVelocity, r, g, b, scale, false, 0);
    }

    public final void init(String ekp, int length, Point pos, Point newVelocity, int r, int g, int b, float scale, boolean animated, float threshhold) {

        this.text = ekp;
        this.timeLeft = length;
        this.position = new Point(pos);
        this.startPosition = new Point(pos);
        this.velocity = new Point(newVelocity);
        this.colorB = b;
        this.colorG = g;
        this.colorR = r;
        this.scale = scale;
        this.alpha = 255;

        this.animated = animated;
        this.moveThreshold = threshhold;
        this.rotation = rotation;

        totalDuration = timeLeft;

    }

    public Message(String ekp, int length, Point pos, Point newVelocity, int r, int g, int b, float s, boolean animated, float threshold) {
        isDisposing = false;
        init(ekp, length, pos, newVelocity, r, g, b, s, animated, threshold);
    }

    /**
     * Disposes only position and velocity, which init created for this message, and nulls them, so
     * the message must not be updated or drawn afterwards.
     */
    public void dispose() {
        if (isDisposing)
            return;

        isDisposing = true;

        if (position != null)
            position.dispose();
        position = null;

        if (velocity != null)
            velocity.dispose();
        velocity = null;

        isDisposing = false;
    }

}
