/*
 * Overlay screen that plays a per-level tutorial animation from a shared Spine skeleton over the
 * dimmed gameplay of either a ViewGameplay or a ViewDecoModeGamePlay. initialize parses the
 * current level's deco-screen info into animation ids and an open timer. onEnter plays the open
 * animation unless the entry is DONT_CARE or the level's tutorial is already recorded as
 * displayed. The open animation leads into a loop. The exit animation is triggered by the open
 * timer, a tap on closeBox or the back key, and its completion closes the screen. Animation events
 * can spawn a customer skeleton that follows the character bone, and orders start in ViewGameplay
 * after a delay or on close.
 */
package com.taltavik.newgameproject.PizzaGame.GUI;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.PizzaGame.BurstingConfettiGenerator;
import com.taltavik.newgameproject.PizzaGame.OrderManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.ViewDecoModeGamePlay;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ScreenDecorationAnim extends Screen {
    public SpineSkeleton skeleton;
    public Timer openTimer;
    public int openAnimId;
    public int exitAnimId;
    public String[] config;
    public boolean skipped;
    public SpineSkeleton customerSkeleton;
    public Bone characterBone;
    public boolean orderHandled;
    /**
     * Started when the open animation completes; its expiry starts orders in ViewGameplay and sets
     * orderHandled, so closeScreen does not start them again.
     */
    public Timer delayTimer = new Timer(1);
    public CollisionSpine collision;
    public int loopAnimId;
    /**
     * Set by a plain "tutorial" animation event.
     */
    public boolean tutorialRequested;

    public ScreenDecorationAnim(int id, GameView gameView) {
        super(id, gameView);
        initialize();
    }

    @Override
    public void paintBackground(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch PolygonSpriteBatch) {
        if(gameView instanceof ViewGameplay){
            ((ViewGameplay)gameView).drawGameplay(PolygonSpriteBatch);
        }
    }

    @Override
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch PolygonSpriteBatch) {
        if(gameView instanceof ViewDecoModeGamePlay){
            ((ViewDecoModeGamePlay)gameView).drawGameplay(PolygonSpriteBatch);
        }
        // Dims a rectangle 1.4 times the screen size starting 20% beyond each edge, so the overlay
        // covers the whole screen with margin; alpha is 170 of 255.
        Bitmap.fillRect(PolygonSpriteBatch, -GameManager.screenWidth * 0.2f, -GameManager.screenHeight * 0.2f, GameManager.screenWidth * 1.4f, GameManager.screenHeight * 1.4f, 0,0,0,170);

        BurstingConfettiGenerator.getInstance().draw(PolygonSpriteBatch);
        SpineSkeleton.render(PolygonSpriteBatch, skeleton.skeleton);

        if(customerSkeleton != null){
            SpineSkeleton.render(PolygonSpriteBatch, customerSkeleton.skeleton);
        }
    }

    @Override
    public void pointerPressed(int pId, int x, int y) {
    }

    @Override
    public void pointerReleased(int pId, int x, int y) {
        // Only a release over the closeBox region starts the exit; the screen closes when that
        // animation completes.
        if(collision.getCollisionName(x,y).equals("closeBox")){
            skeleton.setAnimation(exitAnimId,false);
        }
    }

    @Override
    public void keyReleased(int pId) {
    }

    @Override
    public void onEnter() {
        // The profile holds displayed tutorials as level index strings, e.g. "0" for the first
        // level; a level found there goes straight to closeScreen.
        if(!config[0].equals("DONT_CARE") && !PlayerProfile.getTutorialsDisplayed().contains(LevelInfo.getCurrentLevel().getIndex()+"")){

            String animName = PlatformService.getString(openAnimId);
            boolean animationAvailable = false;

            // Only play the opening animation if the skeleton defines it
            Array animationsList = skeleton.skeleton.getData().getAnimations();

            // The id is turned back into a name and matched against the skeleton's animation
            // names, so a level naming an absent animation shows a message and closes instead of
            // playing.
            for (int i = 0; i < animationsList.size; i++) {
                if(((com.esotericsoftware.spine.Animation) animationsList.get(i)).getName().equals(animName)){
                    animationAvailable = true;
                    break;
                }
            }

            if(animationAvailable) {
                // Confetti is enabled for every prefix except thief.
                if(!config[0].equals("thief")){
                    BurstingConfettiGenerator.getInstance().setEnabled(true);
                }
                skeleton.setAnimation(openAnimId,false);
                openTimer.start();
            } else {
                PlatformService.showMessage("Animation Missing", "Animation " + PlatformService.getString(openAnimId) + " is missing.");
                closeScreen();
            }
        }else {
            closeScreen();
        }
    }

    @Override
    public void onExit() {
    }

    @Override
    public void initialize() {
        // The resource path is built with backslash separators.
        skeleton = new SpineSkeleton(this, new SkeletonResources("Images" + "\\" + "GUI" + "\\"  + "PizzaGameGUI" + "\\" + "decoAnimScreen" + "\\", 1f));
        skeleton.skeleton.setPosition(GameManager.screenWidth * 0.5f, GameManager.screenHeight * 0.5f);
        collision = new CollisionSpine(skeleton.skeleton);
        // Read at construction from the level current then, split on "-": the first part is the
        // animation prefix, the second the open timer duration; e.g. "thief-3" gives
        // thief_tutorial_open, thief_tutorial_loop and thief_tutorial_exit with a timer of 3. A
        // DONT_CARE first part needs no second part and marks the screen skipped.
        config = LevelInfo.getCurrentLevel().getDecoAnimScreenInfo().split("-");
        if(!config[0].equals("DONT_CARE")){
            openAnimId = PlatformService.getId(config[0]+"_tutorial_open");
            loopAnimId = PlatformService.getId(config[0]+"_tutorial_loop");
            exitAnimId = PlatformService.getId(config[0]+"_tutorial_exit");
            openTimer = new Timer(Float.parseFloat(config[1]));
        } else {
            skipped = true;
        }
        characterBone = skeleton.skeleton.findBone("character");
        tutorialRequested = false;
    }

    @Override
    public void backKeyPressed() {
        skeleton.setAnimation(exitAnimId,false);
    }

    @Override
    public void update() {
        BurstingConfettiGenerator.getInstance().updateConfetti();
        // openTimer is null for DONT_CARE levels; when it expires, the exit animation starts even
        // if the player never tapped.
        if(openTimer != null && openTimer.update()){
            openTimer.stop();
            skeleton.setAnimation(exitAnimId,false);
        }
        skeleton.update();
        collision.update();
        if(gameView instanceof ViewGameplay){
            ((ViewGameplay)gameView).updateScene();
        }else if (gameView instanceof ViewDecoModeGamePlay){
            ((ViewDecoModeGamePlay)gameView).updateScene();
        }

        if(customerSkeleton != null){
            // The customer copies the character bone's X scale and world position each frame, so
            // it moves with the tutorial animation.
            customerSkeleton.skeleton.getRootBone().setScale(characterBone.getScaleX());
            customerSkeleton.skeleton.setPosition(characterBone.getWorldX(), characterBone.getWorldY());

            customerSkeleton.update();
        }

        if(delayTimer.update()){
            delayTimer.stop();
            if(gameView instanceof ViewGameplay){
                orderHandled = true;
                OrderManager.getInstance().startOrders();
            }
        }
    }

    public final void closeScreen() {
        if(gameView instanceof ViewDecoModeGamePlay) {
            ViewDecoModeGamePlay.setNextScreen(null);
        } else if (gameView instanceof ViewGameplay) {
            ViewGameplay.setNextScreen(null);
        }
        // Orders start here when the screen was skipped or the delay timer never fired, e.g. the
        // tutorial was already displayed; otherwise the delay timer has already started them.
        if(skipped || !orderHandled){
            if(gameView instanceof ViewGameplay){
                OrderManager.getInstance().startOrders();
            }
        }
    }

    @Override
    public void onButtonSelected(String str) {

    }

    @Override
    public void pointerDragged(int pId, int x, int y) {

    }

    @Override
    public void onExternalResult(int num, int value, String[] args) {

    }

    @Override
    public void keyPressed(int pId) {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onAnimationEvent(int num, float x, String value) {
        super.onAnimationEvent(num, x, value);
        if (value != null) {
            // Events are split on "_": a single part equal to "tutorial" sets tutorialRequested;
            // "spawnCustomer_chef_wave" builds the customer from customerSkeletonMap key chef and
            // loops wave, while "spawnCustomer_chef" loops idle.
            String[] eventString = value.split("_");
            if(eventString.length < 2) {
                if (value.equals("tutorial")) {
                    tutorialRequested = true;
                }
            }else {
                if (eventString[0].equals("spawnCustomer")) {

                    // Only the first spawn event builds the skeleton; later ones just change its
                    // animation.
                    if (customerSkeleton == null) {
                        customerSkeleton = new SpineSkeleton(
                            this, BitmapCacher.customerSkeletonMap.get(eventString[1])
                        );
                    }

                    if (eventString.length > 2) {

                        customerSkeleton.setAnimation(eventString[2], true);

                    } else {

                        customerSkeleton.setAnimation("idle", true);

                    }
                }
            }

        }
    }

    @Override
    public void onAnimationComplete(int trackIndex) {
        // Completion values are compared with the animation ids: the open animation leads into the
        // looping one and starts the order delay.
        if(trackIndex == openAnimId){
            skeleton.setAnimation(loopAnimId,true);
            delayTimer.start();
        }
        else if (trackIndex == exitAnimId){
            closeScreen();
        }
    }
}
