/*
 * Customer is a game object that walks from its house's customers bone to a spot chosen by its
 * orders' states, shows its mood through Spine animations and emotes, and is removed when its out
 * animation completes. The constructor registers it with the map and with OrderManager. Each
 * update runs mood, movement, animation, collision, the patience timer and coin pickup. Orders
 * enter through insertOrder and leave through takeOutOrder, and serveOrder counts serves against
 * orderCount, which only snapshotOrders sets. Accountants stay after being satisfied: they free
 * the house and look for coins until their patience timer fires.
 */
package com.taltavik.newgameproject.PizzaGame.GameObjects;

import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.PizzaGame.CustomerInfo;
import com.taltavik.newgameproject.PizzaGame.CustomerInfoLoader;
import com.taltavik.newgameproject.PizzaGame.OrderManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class Customer extends GameObject {
    /**
     * Lerp factor per update: 0.1 closes a tenth of the remaining gap each frame, and the
     * constructor briefly uses 1.0 to snap into place.
     */
    public float moveSpeed = 0.1f;

    public enum CustomerType{
        NORMAL, THIEF, CELEB, MONK, ACCOUNTANT, MAGICIAN, INVALID;
    }
    /**
     * Animation ids are hashed from their names once, then compared against
     * animation.currentAnimation and the id passed to onAnimationComplete.
     */
    public static final int IDLE_ANIM = PlatformService.stringToId("idle");
    public static final int ANGRY_ANIM = PlatformService.stringToId("angry");
    public static final int HAPPY_ANIM = PlatformService.stringToId("happy");
    public static final int SAD_ANIM = PlatformService.stringToId("sad");
    public static final int IN_ANIM = PlatformService.stringToId("in");
    public static final int OUT_ANIM = PlatformService.stringToId("out");
    public String infoKey;
    public CustomerType customerType;
    public House house;
    public ArrayList<Order> orders;
    /**
     * servedCount rises by one per serveOrder; orderCount stays 0 until snapshotOrders runs, so
     * before that any single serve already counts as satisfied.
     */
    public int servedCount,orderCount;
    public PizzaGameCoin targetCoin;
    public Bone timerBone, vfxBone;

    /**
     * Only activated in onAnimationComplete for a satisfied accountant; when it fires in update,
     * the out animation starts.
     */
    public Timer patienceTimer = new Timer(15.0f);
    public boolean isAngry;
    /**
     * Orders as they were at snapshot time, kept after served ones leave orders, so onDestroy and
     * the accountant exit can remove every one from OrderManager.
     */
    public ArrayList<Order> heldOrdersCopy;

    public VFX loopVfx;

    /**
     * While true, update lerps toward targetPosition and skips moveTowardTarget, so the customer
     * stops following house bones and scale.
     */
    public boolean isHeadingToCoin=false;
    /**
     * Activated together with patienceTimer; each time it fires, update searches for a coin.
     */
    public Timer coinSearchTimer = new Timer(0.8f);
    public Point targetPosition;

    public Customer(String infoKey, House house) {
        super(1);
        this.infoKey = infoKey;

        CustomerInfo info = CustomerInfoLoader.getInfo(infoKey);
        this.customerType = info.getType();
        info.getOrderAmount();
        info.getScale();

        // The skeleton is chosen by infoKey and opens with a single play of the in animation,
        // which onAnimationComplete then turns into idle.
        animation = new SkeletonAnimation(this, BitmapCacher.customerSkeletonMap.get(infoKey));
        animation.setAnimation(IN_ANIM, false, 1);
        collision = new CollisionAABB(this);
        this.house = house;
        // Places the skeleton at the house's customers bone before the first frame so it does not
        // start at the origin.
        animation.spineSkeleton.skeleton.setPosition(this.house.customersBone.getWorldX(), this.house.customersBone.getWorldY());
        EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), this, name, null);
        // Keys containing "heaven" draw one step above the house, and all others draw five steps
        // above it.
        if (infoKey.contains("heaven"))
            drawOrder = house.drawOrder + 1;
        else drawOrder = house.drawOrder + 5;

        // The list must exist before moveTowardTarget reads its size; while it is empty, the
        // target is a selected bone, or the customers bone for an accountant.
        this.orders = new ArrayList<>();
        // jump straight to the starting spot, then move smoothly afterwards
        moveSpeed = 1.0f;
        // With a factor of 1.0, lerp returns the target itself, so position and root scale jump
        // straight to it.
        moveTowardTarget();
        moveSpeed = 0.1f;

        // Celebs and magicians get a looping effect that is held in loopVfx and released in
        // onDestroy.
        if (customerType == CustomerType.CELEB)
            spawnVfx(Constants.VFX.CELEB_EFFECT, -1);
        else if (customerType == CustomerType.MAGICIAN)
            spawnVfx(Constants.VFX.MAGICIAN_EFFECT, -1);

        // Starts at the spawn point; only the coin search moves it afterwards.
        targetPosition = new Point(position.x, position.y);
        // timerBone is read by drawTimerRing, which only accountants reach.
        timerBone = animation.spineSkeleton.skeleton.findBone("timer");
        // NORMAL customers anchor emotes on skeleton.getRootBone(). Every other type needs a bone named
        // "vfx" in its skeleton.
        this.vfxBone = customerType.equals(CustomerType.NORMAL) ? animation.spineSkeleton.skeleton.getRootBone() : animation.spineSkeleton.skeleton.findBone("vfx");
        // Registration comes last, after the bones it may rely on are cached.
        OrderManager.getInstance().addCustomer(this);
    }

    //<editor-fold defaultstate="collapsed" desc="CORE LOOP">
    @Override
    public void update() {
        // Mood is set before animation.update so the chosen animation advances in this same frame.
        updateMood();

        if (!isHeadingToCoin) {
            moveTowardTarget();
        } else {
            // When heading to a coin, only position is blended at a fixed 0.1; the root bone scale
            // is left as it is.
            position.x = Utility.lerp(position.x, targetPosition.x, 0.1f);
            position.y = Utility.lerp(position.y, targetPosition.y, 0.1f);
        }

        animation.update();
        collision.update();

        // Deactivating stops the timer from firing again, and the out animation ends in setRemove
        // through onAnimationComplete.
        if (patienceTimer.update()) {
            patienceTimer.deactivate();
            animation.setAnimation(OUT_ANIM, false, 1);
        }

        //COIN DETECTION
        if(coinSearchTimer.update()){
            ArrayList<PizzaGameCoin> coins = OrderManager.getInstance().getCoins();
            // Nearest-coin search runs only while no coin is reserved. For example, with coins at
            // distances 30 and 12, the second one is kept.
            if(coins.size()>0 && targetCoin==null){
                float bestDist = Float.MAX_VALUE ;
                for (int i =0; i < coins.size(); i++) {
                    PizzaGameCoin c = coins.get(i);
                    float d = Utility.getDistance(position, c.position);
                    if (d < bestDist) {
                        bestDist = d;
                        targetCoin = c;
                    }
                }
                if(targetCoin!=null){
                    setHeadingToCoin(true);
                    // Taking the coin out of the manager's list stops other customers choosing it;
                    // onDestroy registers it again if it was never reached.
                    OrderManager.getInstance().removeCoin(targetCoin);
                    targetPosition.x =  targetCoin.position.x;
                    targetPosition.y =targetCoin.position.y;
                }
                else{
                    //fallback
                    targetPosition.x = house.coinBone.getWorldX();
                    targetPosition.y = house.coinBone.getWorldY();
                }
            }
        }

        if(targetCoin!=null){
            float dist = Utility.getDistance(position, targetPosition);
            // Pickup happens within 20 units of targetPosition, and the collect effect is drawn
            // just beneath the customer.
            if(dist<=20f){
                Entity e = VFX.spawn(Constants.VFX.COIN_COLLECT_EFFECT, animation.spineSkeleton.skeleton.getRootBone(), true, 1, this);
                if(e!=null)
                    e.drawOrder = drawOrder-1;
                // tell the coin it has been picked up
                targetCoin.onExternalEvent(621, this);
                // Clearing the coin lets the next search choose another one, while isHeadingToCoin
                // is left true here.
                targetCoin=null;
            }
        }
    }

    //<editor-fold defaultstate="collapsed" desc="SERVE-STATE & LIFE-CYCLE">
    public boolean isSatisfied() {
        // For example, with orderCount 2 this turns true on the second serve.
        return servedCount >= orderCount;
    }

    public String getInfoKey() {
        return infoKey;
    }
    public ArrayList<Order> getOrders() {
        return orders;
    }
    public int getOrderCount() {
        return orderCount;
    }
    public CustomerType getCustomerType() {
        return customerType;
    }

    public boolean satisfied;
    public void serveOrder(Order order,boolean isCorrect){
        // The count is raised before isSatisfied so the current serve is included.
        servedCount++;
        takeOutOrder(order);
        satisfied = isSatisfied();

        // A thief reacts in reverse: sad on a correct order and happy on a wrong one. An angry
        // customer skips reactions and goes straight to the out animation.
        if(!isAngry) {
            if (getCustomerType() == CustomerType.THIEF) {
                if (isCorrect) {
                    animation.setAnimation(SAD_ANIM, true, 1);
                    spawnEmote("thief_cry", 5);
                } else {
                    animation.setAnimation(HAPPY_ANIM, true, 1);
                    spawnEmote("thief_happy", 5);
                }
            } else {
                if (isCorrect) {
                    animation.setAnimation(HAPPY_ANIM, true, 1);
                    spawnEmote("happy", 7);
                } else {
                    animation.setAnimation(ANGRY_ANIM, true, 1);
                    spawnEmote("angry", 8);
                }
            }
        }else
            animation.setAnimation(OUT_ANIM, true, 1);

        // The house lays out the remaining orders again, now that one has been taken out.
        order.getHouse().repositionOrders();
        // The order is dropped from OrderManager only while more are owed; the final one stays
        // until heldOrdersCopy is cleared on exit.
        if(!satisfied)
            OrderManager.getInstance().removeOrder(order);
    }

    public boolean hasNoOrders(){
        return orders.size()<=0;
    }

    public void takeOutOrder(Order order) {
        orders.remove(order);
    }

    public final boolean isInRightHalf(){
        // Screen-space test: the right half uses selectedBone2 and the left half uses
        // selectedBone.
        return (Utility.toScreenX(position.x) > GameManager.screenWidth / 2f);
    }

    //</editor-fold>

    public void snapshotOrders(){
        // Call this only after all orders have been inserted, because orderCount and the copy both
        // come from the current list.
        orderCount = orders.size();
        heldOrdersCopy = new ArrayList<>();
        heldOrdersCopy.addAll(orders);
    }
    public void setHeadingToCoin(boolean headingToCoin) {
        isHeadingToCoin = headingToCoin;
    }

    /*====   LIFE-CYCLE   ===*/
    public final void releaseVfx(){
        // The null check and reset make a second call do nothing.
        if (loopVfx != null) {
            loopVfx.setRemove(true);
            loopVfx = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseVfx();
        house.clearCustomer();
        // heldOrdersCopy is used instead of orders because served orders were already taken out of
        // orders.
        for (int i = 0; i < heldOrdersCopy.size(); i++)
            OrderManager.getInstance().removeOrder(heldOrdersCopy.get(i));
        if(targetCoin!=null)
            OrderManager.getInstance().registerCoin(targetCoin);
        OrderManager.getInstance().removeCustomer(this);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="MOVEMENT & MOOD">
    public final void moveTowardTarget() {
        // For a first order in REPOSITION, DRAG, EXIT or COMBINED, the target is a selected bone.
        // With several orders, the right half goes to the last order's customerBone and the left
        // half to the first. A single order uses its own bone.
        Bone target = house.customersBone;
        if (orders.size() > 0) {
            Order order = orders.get(0);
            if (order.state.equals(Order.State.REPOSITION)||order.state.equals(Order.State.DRAG)||order.state.equals(Order.State.EXIT)||order.state.equals(Order.State.COMBINED)) {
                target = isInRightHalf() ? house.selectedBone2 : house.selectedBone;
            } else if (orders.size() > 1) {
                //Queue Movement
                target = isInRightHalf() ? orders.get(orders.size()-1).customerBone  : order.customerBone;
            } else {
                target = order.customerBone;
            }
        } else if (customerType == CustomerType.ACCOUNTANT) {
            // an accountant without orders stays at the customers bone
        } else {
            target = isInRightHalf() ? house.selectedBone2 : house.selectedBone;
        }

        // Position moves by moveSpeed of the remaining gap. The same factor blends skeleton.getRootBone()
        // toward the target's x and y scale.
        position.x = Utility.lerp(position.x, target.getWorldX(), moveSpeed);
        position.y = Utility.lerp(position.y, target.getWorldY(), moveSpeed);
        // Example: root scale 1.0, target 0.5 and factor 0.1 give 0.95 after one frame.
        animation.spineSkeleton.skeleton.getRootBone().setScaleX(Utility.lerp(animation.spineSkeleton.skeleton.getRootBone().getScaleX(), target.getScaleX(), moveSpeed));
        animation.spineSkeleton.skeleton.getRootBone().setScaleY(Utility.lerp(animation.spineSkeleton.skeleton.getRootBone().getScaleY(), target.getScaleY(), moveSpeed));
    }

    public final void updateMood() {
        // Mood is only overridden outside the in, out and happy animations, and only while the
        // customer has orders.
        if (animation.currentAnimation != IN_ANIM && animation.currentAnimation != OUT_ANIM && orders.size() > 0 && animation.currentAnimation != HAPPY_ANIM) {
            // isAngry latches true here and nothing in this class resets it; the emote spawns only
            // on the switch into angry, not every frame.
            if (orders.get(0).elapsedMs < 5) {
                isAngry = true;
                if(animation.currentAnimation!=ANGRY_ANIM)
                spawnEmote("angry",8);
                animation.setAnimation(ANGRY_ANIM, false, -1);
            } else {
                animation.setAnimation(IDLE_ANIM, false, -1);
            }
        }
    }
    @Override
    public void onAnimationComplete(int i) {
        // A finished reaction leads to the out animation when the customer is satisfied, otherwise
        // back to looping idle. A satisfied accountant leaves only after an angry reaction.
        if ((i == HAPPY_ANIM || i == ANGRY_ANIM || i == SAD_ANIM)) {
            if (satisfied) {
                if(customerType == CustomerType.ACCOUNTANT){
                    if (i == ANGRY_ANIM) {
                        animation.setAnimation(OUT_ANIM, true, 1);
                    } else {
                        // The accountant stays on the map: it starts both timers, drops behind the
                        // house, frees the house and releases its orders and its manager entry,
                        // though the object itself remains.
                        patienceTimer.activate();
                        coinSearchTimer.activate();
                        drawOrder = house.drawOrder + 1;
                        house.clearCustomer();
                        for (int j = 0; j < heldOrdersCopy.size(); j++)
                            OrderManager.getInstance().removeOrder(heldOrdersCopy.get(j));
                        OrderManager.getInstance().removeCustomer(this);
                    }
                }
                else
                    animation.setAnimation(OUT_ANIM, true, 1);
            } else {
                animation.setAnimation(IDLE_ANIM, true, -1);
            }
        }
        else if (i == OUT_ANIM)
            setRemove(true);
        else if (i == IN_ANIM)
            animation.setAnimation(IDLE_ANIM, false, -1);
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="RENDER & VFX">

    @Override
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch, Point point) {
        SpineSkeleton.paint(batch, animation.spineSkeleton.skeleton, point);
        if (Debug.showDebugText) {
            // In debug mode, the type name is drawn at the customer and the current animation name
            // 50 units above it.
            String text = getCustomerType().name() + "";
            Bitmap.drawText(batch, text, position.x - point.x, position.y - point.y, ColorRGBA.textColor);

            text = PlatformService.idToString(animation.currentAnimation) + "";
            Bitmap.drawText(batch, text, position.x - point.x, position.y + 50 - point.y, ColorRGBA.highlightColor);

        }

        // Only accountants draw the ring, and only while their patience timer is enabled.
        if (customerType == CustomerType.ACCOUNTANT) {
            if (patienceTimer.isEnabled()) {
                drawTimerRing(batch, point,
                        BitmapCacher.customerTimerBackground, BitmapCacher.customerTimerFill, BitmapCacher.customerTimerTip,
                        patienceTimer);
            }
        }
    }

    public void spawnEmote(String vfxId,int row){
        // The emote id is the base name plus a random number from the given range, so numbered
        // effects for that base must exist.
        vfxId +=PlatformService.randomInRange(1,row+1);
        VFX.spawn(PlatformService.stringToId(vfxId), vfxBone, true, 1, this);
    }

    public final void spawnVfx(int vfxId, int startFrame) {
        // Only one looping effect is kept at a time; later calls are ignored until releaseVfx
        // clears it.
        if (loopVfx == null) {
            loopVfx = VFX.spawn(vfxId, animation.spineSkeleton.skeleton.getRootBone(), true, startFrame, this);
            if(loopVfx!=null)
                loopVfx.drawOrder = drawOrder - 1f;
        }
    }

    public void setCustomerType(CustomerType orderType) {
        this.customerType = orderType;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void lateUpdate() {

    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        return false;
    }

    @Override
    public void onAnimationEvent(int i, float v, String s) {

    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="UI LAYER">
    public void insertOrder(Order order) {
        // Duplicates are ignored. The first order is forced to index 0, so any other order's
        // queueIndex must lie between 0 and the current size.
        if (orders.contains(order)) return;

        if (orders.size() == 0)
            order.queueIndex = 0;

        orders.insert(order.queueIndex, order);
    }

    /**
     * Draws background, arc, then tip, so the tip lies on top. All three are centred on the timer
     * bone and scaled by its x and y scale.
     */
    public final void drawTimerRing(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch, Point cameraPos, Bitmap bgImg, Bitmap fillImg, Bitmap tipImg, Timer timer) {
        // Timer centre in camera space.
        float timerHeaderX = timerBone.getWorldX() - cameraPos.x;
        float timerHeaderY = timerBone.getWorldY() - cameraPos.y;

        float angle = rotation;
        float scaleXPercent = timerBone.getScaleX();
        float scaleYPercent = timerBone.getScaleY();
        // Remaining sweep in degrees: with duration 15 and 5 elapsed, 360 - 120 = 240.
        float fillAngle = 360.0f - (timer.getElapsedTime() / timer.getDuration() * 360.0f);
        int alpha = 255;

        Bitmap.drawBitmap(batch, bgImg, timerHeaderX - bgImg.getWidth() / 2, timerHeaderY - bgImg.getHeight() / 2, -1f, -1f, -1f, -1f, alpha, alpha, alpha, alpha, bgImg.getWidth() / 2, bgImg.getHeight() / 2, angle, scaleXPercent, scaleYPercent);

        Bitmap.drawArc(
                batch, fillImg,
                (int) (timerHeaderX - fillImg.getWidth() / 2),
                (int) (timerHeaderY - fillImg.getHeight() / 2),
                fillAngle,
                90,
                scaleXPercent,
                scaleYPercent,
                alpha,
                195,
                alpha, alpha
        );

        Bitmap.drawBitmap(batch, tipImg, timerHeaderX - tipImg.getWidth() / 2, timerHeaderY - tipImg.getHeight() / 2, -1f, -1f, -1f, -1f, alpha, alpha, alpha, alpha, tipImg.getWidth() / 2, tipImg.getHeight() / 2, angle, scaleXPercent, scaleYPercent);
    }

    //</editor-fold>

    /** An order of this customer goes back into its queue (the same as insertOrder). */
    public void addOrder(Order order) {
        insertOrder(order);
    }

    /** An order leaves this customer's queue (the same as takeOutOrder). */
    public void removeOrder(Order order) {
        takeOutOrder(order);
    }

    /** The order is done, served right or wrong: the manager lets the house go once all are. */
    public void onOrderComplete(Order order, boolean isCorrect) {
        serveOrder(order, isCorrect);
        // The customer updates its own state before OrderManager completes the order.
        OrderManager.getInstance().completeOrder(order);
    }

    /** A van is on its way with the order: it is no longer waiting in the queue. */
    public void onOrderAssigned(Order order) {
        takeOutOrder(order);
    }

    /** Served in full and on the way out: its order left in play no longer waits. */
    public boolean isBusy() {
        // Reflects the flag set in serveOrder, which turns true once servedCount reaches
        // orderCount.
        return satisfied;
    }
}
