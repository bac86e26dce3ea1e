/*
 * Runs a fixed set of confetti bursts scattered over the screen through one shared instance.
 * initialize builds 20 particles, each with a random position in one screen quarter, one of three
 * burst animations picked at random, and a timer with a random delay. attachCallbacks then gives
 * each animation a listener that hides its particle when the animation ends. Once setEnabled(true)
 * starts the timers, updateConfetti switches a particle on and sets its animation when its timer
 * fires. draw paints only the active particles. reset returns particles to waiting, and destroy
 * releases the arrays and drops the instance.
 */
package com.taltavik.newgameproject.PizzaGame;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class BurstingConfettiGenerator {
    public Point[] positions;
    public float[] velocityY, velocityX, rotations;
    public FrameAnimation[] animations;
    /**
     * Set true when a particle's timer fires and false when its animation completes; only active
     * particles are animated and drawn.
     */
    public boolean[] active;
    public Timer[] timers;
    public boolean enabled;
    public GameObject[] listeners;
    public static BurstingConfettiGenerator instance;

    public static BurstingConfettiGenerator getInstance() {
        if (instance == null) {
            instance = new BurstingConfettiGenerator();
        }
        return instance;
    }

    public BurstingConfettiGenerator() {
        // initialize must come first, since attachCallbacks walks the animations array that it
        // fills.
        initialize();
        attachCallbacks();
    }

    public final void attachCallbacks() {
        for (int i = 0; i < animations.length; i++) {
            // Copied into a final local so each listener captures its own particle index rather
            // than the loop variable.
            final int confettiIndex = i;
            // Only onAnimationComplete does anything; the other overrides are left empty.
            GameObject gameObject = new GameObject(-1) {
                public int index = confettiIndex;

                @Override
                public void onAnimationComplete(int locationId) {
                    // Reaches the outer array through getActive; the particle stays hidden until
                    // its timer fires again.
                    getActive(BurstingConfettiGenerator.this)[index] = false;

                }

                @Override
                public void onAnimationEvent(int locationId, float placement, String tag) {

                }

                @Override
                public boolean onCollision(GameObject gameObject) {
                    return false;
                }

                @Override
                public void update() {

                }

                @Override
                public void onDestroy() {

                }

                @Override
                public void paint(PolygonSpriteBatch s, Point cameraPoint) {

                }

                @Override
                public void initialize() {

                }
            };
            animations[i].listener = gameObject;
        }
    }

    public final void initialize() {
        // With 20 particles, each quarter loop below gets 5: indices 0-4, 5-9, 10-14 and 15-19.
        // Any remainder from a count not divisible by 4 falls to the last quarter.
        int no_of_particles = 20;

        positions = new Point[no_of_particles];
        velocityY = new float[no_of_particles];
        velocityX = new float[no_of_particles];
        rotations = new float[no_of_particles];
        animations = new FrameAnimation[no_of_particles];
        active = new boolean[no_of_particles];
        timers = new Timer[no_of_particles];
        float startInterval = 1.0f;
        float endInterval = 5.0f;
        for (int index = 0; index < no_of_particles; index++) {
            positions[index] = new Point();
            animations[index] = new FrameAnimation(null);
            // Each particle waits a random delay between 1 and 5 before its burst, so the bursts
            // are staggered.
            timers[index] = new Timer(PlatformService.randomFloat(startInterval, endInterval));
            setRandomAnimation(index);
        }

        // spread the particles over the four quarters of the screen
        for (int i = 0; i < no_of_particles / 4; i++) {
            // Coordinates keep a margin of 20 from the outer screen edges, while the screen's
            // middle lines are shared bounds between neighbouring quarters.
            positions[i].x = PlatformService.randomInt(20, GameManager.screenWidth / 2);
            positions[i].y = PlatformService.randomInt(20, GameManager.screenHeight / 2);
        }
        for (int i = no_of_particles / 4; i < (no_of_particles / 4) * 2; i++) {
            positions[i].x = PlatformService.randomInt(GameManager.screenWidth / 2, GameManager.screenWidth - 20);
            positions[i].y = PlatformService.randomInt(20, GameManager.screenHeight / 2);
        }
        for (int i = (no_of_particles / 4) * 2; i < (no_of_particles / 4) * 3; i++) {
            positions[i].x = PlatformService.randomInt(20, GameManager.screenWidth / 2);
            positions[i].y = PlatformService.randomInt(GameManager.screenHeight / 2, GameManager.screenHeight - 20);
        }
        for (int i = (no_of_particles / 4) * 3; i < no_of_particles; i++) {
            positions[i].x = PlatformService.randomInt(GameManager.screenWidth / 2, GameManager.screenWidth - 20);
            positions[i].y = PlatformService.randomInt(GameManager.screenHeight / 2, GameManager.screenHeight - 20);
        }
    }

    public void updateConfetti() {
        if (!enabled)
            return;
        for (int i = 0; i < positions.length; i++) {
            // Timers run only after setEnabled(true); a firing timer marks the particle active and
            // sets animation 0 on it.
            if (timers[i].update()) {
                active[i] = true;
                animations[i].setAnimation(0, true, 1);
            }
            if (active[i]) {
                animations[i].update();
            }
        }
    }
    public void draw(PolygonSpriteBatch s) {
        if (!enabled)
            return;
        for (int i = 0; i < positions.length; i++) {
            if (active[i]) {
                // The frame is offset by half its width and height so it is centred on the
                // particle's position.
                float sX = positions[i].x - animations[i].getWidth() / 2.0f;
                float sY = positions[i].y - animations[i].getHeight() / 2.0f;
                Bitmap.drawImage(s, animations[i].frames[animations[i].currentAnimation][animations[i].currentFrame], sX, sY, animations[i].getWidth() / 2.0f, animations[i].getHeight() / 2.0f, 2, 2, 0, 255, 255, 255, 255);
            }
        }
    }

    public final void setRandomAnimation(int index) {
        // Any result other than 0 or 1 picks the third frame set.
        int random = PlatformService.getRandom(3);
        if (random == 0)
            animations[index].addAnimation(BitmapCacher.burstConfettiFrames1, 1500);
        else if (random == 1)
            animations[index].addAnimation(BitmapCacher.burstConfettiFrames2, 1500);
        else animations[index].addAnimation(BitmapCacher.burstConfettiFrames3, 1500);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Enabling starts every timer; disabling only makes updateConfetti and draw return early,
        // leaving the timers as they are.
        if (this.enabled) {
            for (int i = 0; i < positions.length; i++) {
                timers[i].start();
            }
        }
    }

    /**
     * Puts the particles from firstIndex on back to waiting: not shown, their timers counting again
     * from zero, so a new burst starts once the generator is enabled. reset(0) resets them all.
     */
    public void reset(int firstIndex) {
        for (int i = firstIndex; i < positions.length; i++) {
            active[i] = false;
            timers[i].stop();
            timers[i].reset();
        }
    }

    /**
     * Static accessor used by the listener callbacks to reach the particle flags.
     */
    public static boolean[] getActive(BurstingConfettiGenerator burstingConfetti) {
        return burstingConfetti.active;
    }

    public void onIndexChanged(int currentIndex) {
    }

    /**
     * Sets enabled false as well, so updateConfetti and draw return before touching the nulled
     * arrays.
     */
    public void release() {
        if (positions != null) {
            for (int i = 0; i < positions.length; i++) {
                positions[i] = null;
            }
        }
        positions = null;
        velocityX = null;
        velocityY = null;
        rotations = null;
        if (animations != null) {
            for (int i = 0; i < animations.length; i++) {
                animations[i] = null;
            }
        }
        animations = null;
        listeners = null;
        enabled = false;

    }

    public static void destroy() {
        // With no instance it only clears the reference; the next getInstance builds a fresh
        // generator.
        if(instance != null)
        instance.release();
        instance = null;
    }
}
