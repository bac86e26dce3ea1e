/*
 * Lazily created singleton that drives a tutorial pointer skeleton over game entities, only on
 * level index 0 and only until completion is stored under levelOneTutorialComplete. Order and coin
 * events call into it, and it asks OrderManager which entity to point at: an interaction target
 * first, otherwise the first order. While the pointer is inactive, startPulse runs a 10-unit timer
 * whose expiry calls start, which makes the pointer active and chooses a target again.
 * HUDManagerPizzaGame calls update and render each frame, and render draws the pointer only while
 * active.
 */
package com.taltavik.newgameproject.PizzaGame;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.PizzaGame.GameObjects.PizzaGameCoin;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

public class TutorialManager implements AnimationEventListener {

    public static TutorialManager instance;

    public SpineSkeleton skeleton;
    public Entity target;
    public Timer pulseTimer;
    /**
     * Counts visible tutorial steps; from 2 on, each step hides the pointer.
     */
    public int shownCount = 0;
    public boolean active = false;
    public boolean tutorialComplete;
    public static final int blankAnimationId = PlatformService.getId("blank");
    public static final int clickAnimationId = PlatformService.getId("click");

    /**
     * resetInstance and clearInstance both drop the singleton, so the next getInstance builds a
     * fresh one with shownCount 0.
     */
    public static void resetInstance(){
        instance = null;
    }

    public static TutorialManager getInstance(){
        if(instance == null)
            instance = new TutorialManager();
        return instance;
    }

    public TutorialManager(){
        shownCount = 0;
        pulseTimer = new Timer(10);
        BitmapCacher.loadTutorialPointer();
        skeleton = new SpineSkeleton(this, BitmapCacher.tutorialPointerResources);
        // Starts blank so nothing shows until a target is chosen.
        skeleton.playAnimation(blankAnimationId,-1);
        new Entity() {
            @Override
            public void onDestroy() {

            }

            @Override
            public void onAnimationComplete(int trackIndex) {

            }

            @Override
            public void onAnimationEvent(int trackIndex, float time, String name) {

            }

            @Override
            public void update() {

            }

            @Override
            public void initialize() {

            }

            @Override
            public void paint(PolygonSpriteBatch PolygonSpriteBatch, Point cameraPoint) {

            }
        };
    }

    public static void clearInstance(){
        instance = null;
    }

    public void pointAt(Entity entity){
        active = true;
        target = entity;
        // A null target keeps the manager active but plays the blank animation; the click loop is
        // restarted only when it is not already playing, so repeated calls do not reset it.
        if(target == null){
            skeleton.playAnimation(blankAnimationId,-1);
        } else {
            if(skeleton.currentAnimation != clickAnimationId){
                skeleton.playAnimation(clickAnimationId,-1);
            }
        }
    }


    public boolean loadTutorialComplete(){
        // Anything stored other than "true", ignoring case, reads as incomplete.
        tutorialComplete = Boolean.parseBoolean(Storage.getValue("levelOneTutorialComplete","false"));
        return tutorialComplete;
    }

    public void refreshTarget(){
        if(isTutorialRunning()){
            // Priority: an interaction target; else, with nothing targeted and no current order,
            // the first order; else the first order if one exists, otherwise the target stays as
            // it is.
            Entity firstOrder = OrderManager.getInstance().getFirstOrder();
            Entity nextOrder = OrderManager.getInstance().findInteractionTarget();
            if(nextOrder != null){
                pointAt(nextOrder);
                return;
            } else if(target == null && OrderManager.getInstance().getCurrentOrder() == null){
                pointAt(OrderManager.getInstance().getFirstOrder());
                return;
            } else {
                if(firstOrder != null){
                    pointAt(firstOrder);
                    return;
                }
            }
        }
    }

    public final void hide(){
        active = false;
        skeleton.setAnimation(blankAnimationId,true);
    }

    public void markCompleted(){
        Storage.setValue("levelOneTutorialComplete","true");
        tutorialComplete = true;
    }

    public void onOrderChanged() {
        start();
        if(isTutorialRunning() && target == null){
            pointAt(OrderManager.getInstance().findInteractionTarget());
        }
        // Always rearms the pulse; startPulse starts the timer only while the pointer is inactive.
        startPulse();
    }

    public void refreshAndStart(){
        refreshTarget();
        startPulse();
    }

    public void pointAtNextOrder(){
        if(isTutorialRunning()){
            pointAt(OrderManager.getInstance().findInteractionTarget());
        }
    }

    public void pointAtMainOrder(){
        if(isTutorialRunning()){
            pointAt(OrderManager.getInstance().getFirstOrder());
        }
        startPulse();
    }

    public void pointAtUpcomingOrder(){
        if(isTutorialRunning()){
            pointAt(OrderManager.getInstance().getFirstOrder());
        }
        startPulse();
    }

    public void startPulse(){
        // Pulses only on level index 0 before completion, and an active pointer does not restart
        // the timer.
        if(!tutorialComplete && LevelInfo.getCurrentLevel().getIndex() == 0){
            if(!active){
                pulseTimer.start();
            }
        }
    }

    public final boolean isTutorialRunning() {
        // Re-reads storage on every check, so markCompleted stops the tutorial at once.
        loadTutorialComplete();
        return !tutorialComplete && LevelInfo.getCurrentLevel().getIndex() == 0 && active;
    }

    public void update(){
        // A removed target is dropped, and the pointer then stays where it last was.
        if(target != null && target.isRemoved()){
            target = null;
        }
        if(target != null){
            // Follows the target each frame, converting its position with Utility.toScreenX and
            // toScreenY.
            skeleton.skeleton.setPosition(Utility.toScreenX(target.getX()), Utility.toScreenY(target.getY()));
        }
        skeleton.update();
        if(pulseTimer.update()){
            pulseTimer.stop();
            start();
        }
    }

    public void start(){
        active = true;
        refreshTarget();
    }

    public void render(PolygonSpriteBatch PolygonSpriteBatch) {
        if(active){
            SpineSkeleton.render(PolygonSpriteBatch, skeleton.skeleton);
        }
        if(Debug.enabled) {
            // Debug bar showing the time left until the pointer reappears
            float pulse = 1-(pulseTimer.getElapsedTime()/pulseTimer.getDuration());
            Bitmap.drawLine(PolygonSpriteBatch,0, GameManager.screenHeight * 0.95f,0, pulse * 500,Point.ZERO);
        }
    }

    @Override
    public void onAnimationComplete(int trackIndex) {

    }

    @Override
    public void onAnimationLoop(int trackIndex, int loopCount) {

    }

    @Override
    public void onAnimationEvent(int trackIndex, float time, String name) {

    }

    public void onCoinTouched(PizzaGameCoin coin) {
        // Touching the targeted coin clears the pointer, then start picks the next target.
        if(isTutorialRunning() && coin.equals(target)){
            pointAt(null);
            getInstance().start();
        }
    }

    public void onStepAdvanced(boolean visibleStep) {
        if(isTutorialRunning()){
            // A hidden step points back at the first order; a visible step clears the pointer and
            // is counted. The second visible step brings shownCount to 2 and hides the pointer,
            // after which startPulse rearms the timer because the pointer is now inactive.
            if(!visibleStep){
                pointAt(OrderManager.getInstance().getFirstOrder());
            } else {
                pointAt(null);
                shownCount++;
            }
        }
        if(shownCount >= 2){
            hide();
        }
        startPulse();
    }

    public boolean initialized;

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Reads the stored completion once per level and arms the pulse, so the pointer first shows
     * when the timer expires.
     */
    public void initialize() {
        loadTutorialComplete();
        startPulse();
        initialized = true;
    }

    /** Points at the first coin waiting to be collected. */
    public void showCoinHint() {
        if (isTutorialRunning() && OrderManager.getInstance().getFirstCoin() != null) {
            pointAt(OrderManager.getInstance().getFirstCoin());
        }
    }

    /** A van left with an order: the tutorial's step is done and shown. */
    public void setVehicleDispatched(boolean dispatched) {
        // Only true advances a step; false does nothing.
        if (dispatched)
            onStepAdvanced(true);
    }
}
