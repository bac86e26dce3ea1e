/*
 * Runs a booster-pick overlay on top of gameplay. The player pages selectedIndex between 0 and 3
 * with the next and previous buttons, then taps a booster button. When that button's press
 * animation completes, it activates a secondary power-up and starts a fade to black. At near-full
 * black the player's plane type becomes selectedIndex + 1 and its skeleton is reloaded, then the
 * overlay fades back out while ViewGameplay keeps updating and drawing underneath. The state field
 * drives all of this: the default 0 for picking, then STATE_FADE_IN, then STATE_DONE until
 * finishBooster runs.
 */
package com.taltavik.newgameproject.screens;

import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameBackground;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SecondaryPowerUps;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerStatePlaneFly;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.SpineSkeleton;

public class ScreenBooster extends Screen implements GUIObjectEventListener {
    /**
     * World position of this bone is read on each update to place the selected booster's preview
     * skeleton.
     */
    public Bone anchorPoint;
    public ArrayList<BoosterButtons> boosterButtons;
    public SpineSkeleton screenSkeleton;
    public SpineSkeleton[] boosterSkeletons;
    public GUIObjectAnimated nextButton;
    public GUIObjectAnimated previousButton;
    /**
     * The bounds checks in pointerReleased keep this in 0..3. It indexes boosterSkeletons and maps
     * to player type selectedIndex + 1, so index 2 means type 3.
     */
    public int selectedIndex;
    /**
     * Any other state value, including the default 0, is the picking phase in which update and
     * paint run the full screen.
     */
    public static int STATE_FADE_IN = 2;
    public static int STATE_DONE = 3;
    public int state;

    /**
     * Overlay opacity, eased toward fadeTarget on each update and cast to int when drawn.
     */
    public float fadeAlpha;
    public float fadeTarget;
    public GameBackground background;
    /**
     * Set by beginFadeIn, so onAnimationComplete calls finishBooster only for a fly animation that
     * finishes after a booster was picked.
     */
    public boolean isBoosterPlaying;

    protected ScreenBooster() {
        super(0, null);
    }

    /**
     * Entry point used by BoosterButtons once its press animation has completed.
     */
    public static void startBooster(ScreenBooster screen){
        screen.beginFadeIn();
    }

    @Override
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch) {
        // After the fade-in only the black overlay is drawn here; the gameplay underneath comes
        // from paintBackground.
        if (state == STATE_DONE) {
            drawFadeOverlay(batch);
            return;
        }
        background.render(batch);
        SpineSkeleton.render(batch, screenSkeleton.skeleton);
        for (int i = 0; i < boosterButtons.size(); i++) {
            boosterButtons.get(i).render(batch);
        }
        // The selected preview is drawn after the buttons so it sits above them, and the overlay
        // goes last so it darkens everything.
        SpineSkeleton.render(batch, boosterSkeletons[selectedIndex].skeleton);
        drawFadeOverlay(batch);
    }

    /**
     * Spans from -20% to 120% of each screen dimension, so the black covers the screen with
     * margin; on a 1000-wide screen it runs from x -200 to 1200.
     */
    public final void drawFadeOverlay(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch) {
        Bitmap.fillRect(batch, -GameManager.screenWidth * 0.2f, -GameManager.screenHeight * 0.2f, GameManager.screenWidth * 1.4f,
                GameManager.screenHeight * 1.4f, 0, 0, 0, (int) fadeAlpha);
    }

    @Override
    public void update() {
        // Fade-out phase: ends once fadeAlpha drops to 10 or below rather than waiting for exactly
        // 0.
        if (state == STATE_DONE) {
            // fading back to the gameplay, which keeps running underneath
            fadeAlpha = Utility.lerp(fadeAlpha, fadeTarget, 0.05f);
            if (fadeAlpha <= 10) {
                finishBooster();
            }
            // The game keeps updating on every frame of the fade-out, including the frame on which
            // finishBooster runs.
            ViewGameplay.getInstance().updateGame();
            return;
        }
        else if(state == STATE_FADE_IN){
            fadeAlpha = Utility.lerp(fadeAlpha, fadeTarget, 0.05f);
            // The plane switch triggers at 250, just short of the 255 target.
            if (fadeAlpha >= 250) {
               fadeTarget = 0f;
               // applyBooster stores selectedIndex + 1 as the player type, so the same check in
               // finishBooster is false afterwards and the plane is not reloaded a second time.
               state = STATE_DONE;
               // the plane is swapped under the black, before the fade back
               if(PlayerProfile.getPlayerType() != selectedIndex +1)
                   applyBooster(ViewGameplay.playerManager.getPlayer());

            }
        }
        // In the picking and fade-in phases the screen skeleton is centred, then the selected
        // preview is placed at anchorPoint's world position.
        background.update(10);
        screenSkeleton.skeleton.setX(GameManager.screenWidth / 2);
        screenSkeleton.skeleton.setY(GameManager.screenHeight /2);
        screenSkeleton.update();
        SpineSkeleton skeleton = boosterSkeletons[selectedIndex];
        skeleton.skeleton.setX(anchorPoint.getWorldX());
        skeleton.skeleton.setY(anchorPoint.getWorldY());
        // Root bone scale is reapplied every frame as half of the current display scale.
        skeleton.skeleton.getRootBone().setScale(GameManager.displayScale.getScale() * 0.5f);
        skeleton.update();
        for (int i = 0; i < boosterButtons.size(); i++) {
            boosterButtons.get(i).update();
        }
    }

    /**
     * Plays the fly animation once on the preview. If its completion reaches onAnimationComplete,
     * it calls finishBooster.
     */
    public final void beginFadeIn(){
        isBoosterPlaying = true;
        boosterSkeletons[selectedIndex].setAnimation(PlayerStatePlaneFly.flyAnimation, false);
        fadeTarget = 255;
        state =STATE_FADE_IN;
    }

    /**
     * Reached from the end of the fade-out or from the fly animation's completion. It swaps the
     * plane only while the stored type still differs from selectedIndex + 1, so a repeated call
     * reloads nothing.
     */
    public final void finishBooster(){
        ViewGameplay.setNextScreen((Screen) null);
        Player player = ViewGameplay.playerManager.getPlayer();
        if(PlayerProfile.getPlayerType() != selectedIndex +1){
            applyBooster(player);
        }
    }

    @Override
    public void paintBackground(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch) {
        if (state == STATE_DONE) {
            ViewGameplay.getInstance().drawGame(batch);
        }
    }

    @Override
    public void pointerDragged(int i, int i1, int i2) {

    }

    @Override
    public void onExternalResult(int i, int i1, String[] values) {

    }

    @Override
    public void pointerPressed(int i, int i1, int i2) {

    }

    @Override
    public void pointerReleased(int i, int i1, int i2) {
        // Only the first booster button hit is activated, but the next and previous checks still
        // run for the same release.
        for (int i3 = 0; i3 < boosterButtons.size(); i3++) {
            BoosterButtons boosterButton = boosterButtons.get(i3);
            if (boosterButton.isHit((float) i1, (float) i2)) {
                boosterButton.activate();
                break;
            }
        }
        // Next is only allowed below 3 and previous only above 0, which keeps selectedIndex within
        // 0..3.
        if (selectedIndex < 3 && nextButton.containsPoint(i1, i2)) {
            nextButton.performClick();
        }
        if (selectedIndex > 0 && previousButton.containsPoint(i1, i2)) {
            previousButton.performClick();
        }
    }

    @Override
    public void onButtonSelected(String text) {

    }

    @Override
    public void keyPressed(int i) {

    }

    @Override
    public void keyReleased(int i) {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void initialize() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Order matters: the cached player skeleton is disposed and cleared, then the new type is
     * stored. loadPlayerSkeleton reads that type back before the player reloads its skeleton and
     * resets its collision and state.
     */
    public final void applyBooster(Player player) {
        BitmapCacher.playerSkeleton.dispose();
        BitmapCacher.playerSkeleton = null;
        PlayerProfile.setPlayerType(selectedIndex + 1);
        BitmapCacher.loadPlayerSkeleton(PlayerProfile.getPlayerType());
        player.reloadSkeleton();
        player.resetCollision();
        player.resetState();
    }

    /**
     * A selectable booster: a skeleton placed at a bone, with a spine collision used for hit
     * tests. It plays animationId when pressed and fires its booster when that animation
     * completes.
     */
    public class BoosterButtons implements AnimationEventListener {
        public ScreenBooster owner;
        public Bone position;
        public SpineSkeleton skeleton;
        public Booster booster;
        public CollisionSpine collision;
        public int trackIndex;
        public int animationId;

        public void render(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch) {
            SpineSkeleton.render(batch, skeleton.skeleton);
            collision.render(batch, Point.ZERO);
            if (Debug.debugMode) {
                Bitmap.drawString(batch, booster.name, position.getWorldX() - 50, position.getWorldY() + 50);
            }
        }

        public void update() {
            skeleton.skeleton.setX(position.getWorldX());
            skeleton.skeleton.setY(position.getWorldY());
            skeleton.update();
            collision.update();
        }

        /**
         * Counts as a hit only when the attachment found at (x, y) is named boundingbox.
         */
        public boolean isHit(float x, float y) {
            if (collision.getCollidedAttachment(x, y).equals("boundingbox")) {
                return true;
            }
            return false;
        }

        public void activate() {
            skeleton.setAnimation(animationId, false);
            Game.playButtonSound();
        }

        @Override
        public void onAnimationComplete(int i) {
            // Only the press animation triggers the booster. The trackIndex animation is then
            // played with -1, the power-up named by booster.name is activated and the owner's
            // fade-in starts.
            if (i == animationId) {
                skeleton.playAnimation(trackIndex, -1);
                SecondaryPowerUps.activate(booster.name);
                ScreenBooster.startBooster(owner);
            }
        }

        @Override
        public void onAnimationEvent(int i, float v, String s) {

        }

        @Override
        public void onAnimationLoop(int i, int i1) {

        }
    }

    @Override
    public boolean onGUIObjectSelected(GUIObject guiObject) {
        // Id 2 steps back and id 1 steps forward; pointerReleased performs these clicks only
        // within the 0..3 bounds.
        if (guiObject.getId() == 2) {
            selectedIndex--;
        } else if (guiObject.getId() == 1) {
            selectedIndex++;
        }
        return false;
    }

    @Override
    public void onAnimationComplete(int i) {
        // Ends the booster when the fly animation started by beginFadeIn completes.
        if(isBoosterPlaying && i == PlayerStatePlaneFly.flyAnimation){
            finishBooster();
        }
    }

    @Override
    public boolean onGUIObjectPressed(GUIObject guiObject) {
        return false;
    }


}
