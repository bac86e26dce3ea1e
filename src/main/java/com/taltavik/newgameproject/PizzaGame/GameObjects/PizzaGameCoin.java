/*
 * Runs the coin pickups of the pizza game, in two kinds chosen by the type argument. Type 1 is a
 * large coin that follows a bone of another object, blinks and expires on a timer, and is
 * collected by entity events or a delay timer. Collecting a type 1 coin bursts it into a ring of
 * type 2 small coins. Each small coin first slides to a nearby point, then flies toward the HUD
 * coin counter or a fixed point and removes itself there. OrderManager tracks both kinds: large
 * coins through removeCoin, small ones through registerPendingCoin and removePendingCoin.
 */
package com.taltavik.newgameproject.PizzaGame.GameObjects;

import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.PizzaGame.GUI.HUDManagerPizzaGame;
import com.taltavik.newgameproject.PizzaGame.OrderManager;
import com.taltavik.newgameproject.PizzaGame.TutorialManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class PizzaGameCoin extends GameObject {

    /**
     * Destination of the slide and then of the flight for type 2 coins; a type 1 coin passes its
     * target to the ring it spawns.
     */
    public float targetX,targetY;
    public boolean isFlying = false;
    public static float lowLevelScale = 4.2f;
    public static float highLevelScale = 4f;
    public static float smallCoinScale = 2.5f;
    /**
     * Interpolation factor for the flight, starting at 0.05 and growing by 0.005 each frame.
     */
    public float flyProgress;

    /**
     * Static and shared by every coin: setImageIds writes it and the constructor reads it right
     * away to pick the start animation.
     */
    public static int currentImageId;
    public static final int bigCoinImageId = PlatformService.getAnimationId("bigCoin");
    public static final int smallCoinImageId = PlatformService.getAnimationId("smallCoin");
    public static final int bigCoinHoverImageId = PlatformService.getAnimationId("bigCoinHover");
    public static final int smallCoinHoverImageId = PlatformService.getAnimationId("smallCoinHover");
    public int hoverImageId;

    /**
     * Only activated by spawnFlyingCoin; when it fires, update calls collect.
     */
    public Timer collectDelayTimer = new Timer(0.35f);
    public Timer flyDelayTimer;
    /**
     * Runs for 0.5 s after construction; while it runs, event 620 cannot collect the coin.
     */
    public Timer hitCooldownTimer;
    /**
     * lifeTimer runs 15 s; at 11 s hideDelayTimer (4 s) and blinkTimer (0.05 s) start, so hiding
     * and removal both land near 15 s.
     */
    public Timer lifeTimer,hideDelayTimer,blinkTimer;

    /**
     * Bone the large coin sticks to each frame, set by spawnCoinFromObject.
     */
    public Bone followTarget;
    public int points;

    /**
     * When true, ring coins head for fixedTarget rather than the HUD counter, and a type 1 collect
     * adds no score.
     */
    public boolean useFixedTarget = false;
    public Point fixedTarget;

    /**
     * Number of small coins a type 1 coin bursts into when collected.
     */
    public int value;


    /**
     * Type 1 builds a large coin with collision; any other type builds a small coin with a 0.2 s
     * fly delay.
     */
    public PizzaGameCoin(float x, float y, int type) {
        super(359);
        this.type = type;

        this.position.set(x, y);

        BitmapCacher.loadPizzaCoinAssets();
        animation = new SkeletonAnimation(this, BitmapCacher.pizzaCoinSkeleton);

        // Subclasses override this to pick other animations; it must run before setAnimation reads
        // currentImageId.
        setImageIds();

        animation.setAnimation(currentImageId, false, -1);

        animation.updateFrame();

        if (this.type == 1){

            // Levels 0 and 1 get scale 4.2, later levels 4.
            if(LevelInfo.getCurrentLevel().getLevelNumber() < 2){
                setScale(lowLevelScale);
            }else{
                setScale(highLevelScale);
            }
            collision =  new CollisionSpine(animation.spineSkeleton.skeleton);
            collision.update();
        }else{
            setScale(smallCoinScale);
            flyDelayTimer = new Timer(0.2f);
            // Registered as pending so OrderManager knows it is in flight; onDestroy unregisters
            // it.
            OrderManager.getInstance().registerPendingCoin(this);
        }
        // Random 100 to 119 stacking order, so overlapping coins don't share one draw order.
        drawOrder = 100 + PlatformService.random(20);

        hitCooldownTimer = new Timer(0.5f);
        hitCooldownTimer.activate();

        lifeTimer = new Timer(15f);
        hideDelayTimer = new Timer(4f);
        blinkTimer = new Timer(0.05f);
        lifeTimer.activate();
    }

    @Override
    public void initialize() {}

    @Override
    public void update() {
        // Fires only after spawnFlyingCoin activated the timer; deactivating it stops a second
        // collect.
        if(collectDelayTimer.update()){
            collectDelayTimer.deactivate();
            collect();
        }
        if(hitCooldownTimer.update()){
            hitCooldownTimer.deactivate();
        }

        if(this.type ==2){
            if(isFlying){

                // Lerping from the current position cuts the remaining distance by flyProgress
                // each frame, so the first frame covers 5% of the gap and later frames more.
                this.position.x = Utility.lerp(position.x, targetX, flyProgress);
                this.position.y = Utility.lerp(position.y, targetY, flyProgress);
                flyProgress += 0.005f;

                // Collected once within 10 units on both axes.
                if(Math.abs(position.x - targetX) < 10 && Math.abs(position.y - targetY) < 10) {
                    collect();          // Reached target, collect
                }

            }else{
                moveTowardTarget();

                // The hover animation is set when the slide nears its target; only then does the
                // fly delay start, and only once.
                if(animation.currentAnimation == hoverImageId && !flyDelayTimer.isEnabled()){
                    flyDelayTimer.activate();
                }

                if(flyDelayTimer.update()){
                    flyDelayTimer.deactivate();
                    isFlying = true;
                    // Flight target is read now, after the delay, so it uses the HUD position at
                    // launch time.
                    flyProgress = 0.05f;
    
                    if(!useFixedTarget){
                        targetX = Utility.screenToWorldX(HUDManagerPizzaGame.getRemainCoinX());
                        targetY = Utility.screenToWorldY(HUDManagerPizzaGame.getRemainCoinY());
                    }else{
                        targetX = this.fixedTarget.x;
                        targetY = this.fixedTarget.y;
                    }
                }
    
            }
        }else{

            // Large coins switch to hover on their first update, which also allows collection by
            // event 620.
            animation.setAnimation(hoverImageId, false, -1);
            // updateTimers runs before expire, so hiding and blinking are handled in the same
            // frame the life timer ends.
            updateTimers();
            expire();

            if (followTarget != null) {
                position.x = followTarget.getWorldX();
                position.y = followTarget.getWorldY();

                // Past 90% of the screen width, x is pinned 50 pixels from the right edge so the
                // coin stays reachable.
                if(Utility.worldToScreenX(position.x) > GameManager.screenWidth * 0.9f){
                    this.position.x = Utility.screenToWorldX(GameManager.screenWidth - 50);
                }
            }

        }
        // Scale is pushed onto the root bone each frame so the drawn skeleton and the collision
        // shape match getScale.
        animation.spineSkeleton.skeleton.getRootBone().setScale(this.getScale());
        animation.updateFrame();

        if (collision != null) {
            collision.update();
        }
    }

    public void updateTimers(){
        // Calls showCoinHint on every frame after 7 s, not once.
        if(lifeTimer.getElapsedTime() > 7){
           TutorialManager.getInstance().showCoinHint();
        }
        // The blinkTimer check makes this start block run only once.
        if(lifeTimer.getElapsedTime() >= 11 && !blinkTimer.isEnabled()){
            hideDelayTimer.activate();
            blinkTimer.activate();
        }
        if(hideDelayTimer.update()){
            hideDelayTimer.deactivate();
            hide();
        }
        // Each time blinkTimer reports it has elapsed, visibility flips; paint skips drawing a
        // hidden type 1 coin.
        if (blinkTimer != null && blinkTimer.update()) {
            hidden = !hidden;
        }
    }

    public void expire(){
        // At 15 s the coin is removed without being collected, so no score and no ring.
        if(lifeTimer.update()){
            lifeTimer.deactivate();
            setRemove(true);
        }
    }

    public final void moveTowardTarget() {
        // Each axis moves at most 8 units per frame; when either axis is within 8, the hover
        // animation is set, which starts the fly delay.
        if(Math.abs(position.x - targetX) <= 8){
            animation.setAnimation(hoverImageId, false, -1);
        }else{
            this.position.x = Utility.moveTowards(position.x, targetX, 8);
        }
        if(Math.abs(position.y - targetY) <= 8){
            animation.setAnimation(hoverImageId, false, -1);
        }else{
            this.position.y = Utility.moveTowards(position.y, targetY, 8);
        }

    }

    public void collect(){
        // Called for both types; a small coin is not in this list but is also unregistered as
        // pending in onDestroy.
        OrderManager.getInstance().removeCoin(this);
        if(this.type == 1){

            // Fixed-target coins, made by spawnFlyingCoin, give no score, sound or text; their
            // ring only flies to the fixed point.
            if(!useFixedTarget){
                OrderManager.getInstance().addScore(points);
                SoundManager.playRandomCoin();
                OrderManager.getInstance().showTextAt(
                        "+" + points + "~",
                        position.x,
                        position.y,
                        130
                );
            }
            // Ring coins inherit the fixed-target flag and point; without a fixed target the point
            // is ignored and they fly to the HUD counter.
            spawnCoinRing(this,value, useFixedTarget, targetX, targetY);
            this.setRemove(true);
        }else {
            this.setRemove(true);
            SoundManager.playSound(111,false);
        }
    }

    public void setImageIds(){
        if(this.type == 1){
            currentImageId = bigCoinImageId;
            hoverImageId = bigCoinHoverImageId;
        }else{
            currentImageId = smallCoinImageId;
            hoverImageId = smallCoinHoverImageId;
        }
    }

    @Override
    public void onEntityEvent(int key, Entity index0) {
        super.onEntityEvent(key, index0);
        // Event 620 collects only after the hit cooldown and once hover is showing; event 621
        // collects at once.
        if (key == 620 || key == 621) {
            if (key == 620) {
                if (!hitCooldownTimer.isEnabled()) {
                    if (animation.currentAnimation == hoverImageId) {
                        collect();
                    }
                }
            } else {
                collect();
            }
        }
    }

    @Override
    public void updateBounds() {

    }

    public final void hide() {
        hidden = true;
    }

    @Override
    public void onAnimationComplete(int i) {

    }

    @Override
    public void onAnimationEvent(int i, float f, String name) {

    }

    @Override
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch g, Point cameraPoint) {
        // Only large coins respect hidden, so blinking applies to them alone.
        if(this.type == 1){
            if(!hidden){
                SpineSkeleton.draw(g,animation.spineSkeleton.skeleton, cameraPoint);
            }
        }else{
            SpineSkeleton.draw(g, animation.spineSkeleton.skeleton, cameraPoint);
        }
        if(collision != null){
            collision.paint(g, cameraPoint);
        }
    }

    @Override
    public boolean onCollision(GameObject index0) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Large coins also tell the tutorial that a coin was touched; small coins only leave the
        // pending list.
        if(this.type == 1){
            OrderManager.getInstance().removeCoin(this);
            TutorialManager.getInstance().onCoinTouched(this);
        }else{
          OrderManager.getInstance().removePendingCoin(this);
        }
    }

    public void setPoints(int i){
        points = i;
    }

    // Launches a ring of small coins outward from the object's position
    public static void spawnCoinRing(GameObject object, int coinCount,boolean isFixedTarget,float x,float y){
        float angle = 180;
        float centerX = object.position.x;
        float centerY = object.position.y;
        Bone spawnBone = object.attachedBone;

        // With coinCount 0 no coin is launched. With coinCount 4 the delta is 90 and the first angle
        // is 180 − 45 = 135, so the coins go at 135, 45, −45 and −135.
        float angleDelta = 360f / coinCount;

        angle -= angleDelta / 2;

        // A bone the object is attached to overrides its position as the ring center.
        if(spawnBone != null){
            centerX = spawnBone.getWorldX();
            centerY = object.attachedBone.getWorldY();
        }


        for(int i=0;i < coinCount; i++){
            // Launch delays grow by 0.1 s per coin, and launchTo adds 0.2 s, so coin 0 waits 0.3 s
            // and coin 3 waits 0.6 s.
            PizzaGameCoin coin = PizzaGameCoin.spawnLaunchedCoin(centerX, centerY,angle, 0.1f + (i * 0.1f));
            if(coin != null){
                angle -= angleDelta;
                coin.useFixedTarget = isFixedTarget;
                coin.fixedTarget = new Point(x, y);
            }
        }
    }


    public static PizzaGameCoin spawnCoinFromObject(GameObject go, int v){
        Bone spawnBone = go.getFreeBone();
        // Takes a free bone from go and marks it occupied so another coin won't take the same
        // bone.
        PizzaGameCoin coin = new PizzaGameCoin(spawnBone.getWorldX(),spawnBone.getWorldY(),1);
        coin.followTarget = spawnBone;
        go.occupyBone(coin.followTarget);
        coin.value = v;

        PolygonMap.getInstance().gameObjects.add(coin);

        return coin;
    }

    public static PizzaGameCoin spawnLaunchedCoin(float x, float y, float angle, float delay){
        PizzaGameCoin launchedCoin = new PizzaGameCoin(x,y,2);
        // Needs type 2, since only that type creates flyDelayTimer, which launchTo sets.
        launchedCoin.launchTo(x,y,angle,delay);
        PolygonMap.getInstance().gameObjects.add(launchedCoin);

        return launchedCoin;
    }

    public static PizzaGameCoin spawnFlyingCoin(float spawnX, float spawnY, float tx, float ty,int value){
        PizzaGameCoin coin = new PizzaGameCoin(spawnX, spawnY,1);

        coin.useFixedTarget = true;
        coin.targetX = tx;
        coin.targetY = ty;
        coin.value = value;
        // Starts the 0.35 s collect delay, after which collect spawns the ring aimed at (tx, ty).
        coin.collectDelayTimer.activate();

        PolygonMap.getInstance().gameObjects.add(coin);
        return coin;
    }

    public void launchTo(float x, float y,float angle, float delay) {

        Point start = new Point(x, y);

        float distance = 100; // how far away target is
        // Slide target is 100 units from the spawn point along angle, with the sine subtracted
        // from y.
        float targetX = x + Utility.cos(angle) * distance;
        float targetY = y - Utility.sin(angle) * distance;

        this.targetX = targetX;
        this.targetY = targetY;

        // Replaces the constructor's 0.2 s fly delay with the staggered one.
        flyDelayTimer.setDuration(delay + 0.2f);
    }

}
