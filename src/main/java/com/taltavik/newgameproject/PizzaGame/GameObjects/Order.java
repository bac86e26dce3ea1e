/*
 * Models one pizza order shown beside a house, from its entry animation to its exit. A static
 * counter numbers orders in sequence across instances. Each update reads the house bone into the
 * anchor point and moves the order by state: eased to its slot when idle, stepped toward a target
 * when repositioning, or stacked under a parent order when combined. setState keeps the house's
 * order handler in step with these changes. Two timers run after the entry animation ends:
 * patience ends the order as failed, and the delay timer flips the pizza between shown and hidden.
 */
package com.taltavik.newgameproject.PizzaGame.GameObjects;

import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.PizzaGame.OrderManager;
import com.taltavik.newgameproject.PizzaGame.TutorialManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class Order extends GameObject {
    public enum State{
        ENTRY,IDLE,DRAG,REPOSITION,EXIT,COMBINED
    }

    /**
     * Shared by all orders; each constructor moves it up to the number it just handed out, so
     * numbers rise from one order to the next.
     */
    public static int orderCounter = 10;
    public static final int idleAnim = PlatformService.stringToId("idle");
    public static final int inAnim = PlatformService.stringToId("in");
    public static final int outAnim = PlatformService.stringToId("out");
    public static final int flipAnim = PlatformService.stringToId("flip");

    public boolean selected = false;
    /**
     * Remaining patience in timer units, refreshed by paint only while the idle animation runs.
     */
    public int elapsedMs = 99999;
    public float delayNormal = 9999;
    public float delayHidden = 9999;
    public Customer.CustomerType customerType = Customer.CustomerType.NORMAL;
    public Timer patienceTimer;
    public PizzaShop.Type pizzaType;
    public House house;
    public Bone houseBone;
    /**
     * World point of the house bone, re-read in every update so the order follows the house.
     */
    public Point anchorPoint;
    public Bone timerBone;
    public boolean hidden;
    public State state;
    public int entryIndex;
    public int orderNumber;
    public final Timer delayTimer;
    /**
     * Eased each update toward targetOffset and added to the anchor's x while idle.
     */
    public float displayOffset;
    public Point repositionTarget;
    public VFX attachedVfx;
    public float targetOffset;
    /**
     * Orders stacked under this one; combineWith keeps it at two or fewer.
     */
    public ArrayList<Order> combinedOrders;
    /**
     * Draw order to return to after a drag.
     */
    public float baseY;
    /**
     * Non-null while this order is stacked under another; update then takes its position from that
     * parent.
     */
    public Order parentOrder;
    /**
     * Set only on patience expiry, so that the end of the exit animation reports a failure.
     */
    public boolean vfxSpawned;
    public int queueIndex;
    public Slot combineSlot;
    public Attachment combineTwoAttachment;
    public Attachment combineThreeAttachment;
    public Bone numberBone;
    public Slot numberSlot;

    /**
     * Random-sequence levels start from 10 and others from 0, so the first sequential number is 1.
     */
    public static void resetOrderCounter() {
        if (LevelInfo.getCurrentLevel().getUseRandomSequence()) {
            orderCounter = 10;
        } else {
            orderCounter = 0;
        }
    }

    public Attachment numberAttachment;
    public Bone customerBone;

    public Order(PizzaShop.Type type, float timeNormal, float timeHidden, float patience, House _house, int priority) {
        super(3);
        BitmapCacher.loadOrderAssets();
        animation = new SkeletonAnimation(this, BitmapCacher.orderSkeletonResources);
        Skeleton skeleton = this.animation.spineSkeleton.skeleton;

        skeleton.setPosition(this.position.x, this.position.y);
        this.animation.setAnimation(inAnim, false, 1);
        collision = new CollisionSpineAABB(this.animation.spineSkeleton.skeleton, this);
        patienceTimer = new Timer(patience);

        pizzaType = type;

        EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), this, "Order", null);

        house = _house;
        // Drawn two layers above the house.
        drawOrder = house.drawOrder + 2;
        animation.update();

        houseBone = house.getHouseBone();
        // Position has to be set from the house bone before isOnRightSide is called further down,
        // since that choice reads position.
        position.set(houseBone.getWorldX(), houseBone.getWorldY());

        anchorPoint = new Point(position);
        animation.spineSkeleton.skeleton.setAttachment("pizza",type.name().toLowerCase()+"_Pizza");

        skeleton.findBone("dark");
        timerBone = skeleton.findBone("timer");
        skeleton.findBone("waitingBar");
        // Priority 0 gives entry index 1.
        entryIndex = priority + 1;

        // Random-sequence levels advance the order number by a random step
        if (LevelInfo.getCurrentLevel().getUseRandomSequence()) {
            // The step range shrinks as more orders are allowed. With getMaxStack() of 10,
            // pickRange is 8, and a counter of 10 gives a number between 11 and 18.
            int pickRange = (int) (89.0F / OrderManager.getInstance().getMaxStack());

            orderNumber = PlatformService.randomInt(orderCounter + 1, orderCounter + pickRange);
        }else {
            // Without random steps numbers go 1, 2, 3 after a reset to 0.
            orderNumber = orderCounter + 1;
        }
        orderCounter =orderNumber;


        delayNormal = timeNormal;
        delayHidden = timeHidden;
        delayTimer = new Timer(timeNormal);
        repositionTarget = new Point();
        combinedOrders = new ArrayList<>();
        // baseY must be set before setState, which puts drawOrder back to baseY for every state
        // except DRAG.
        baseY = drawOrder;
        // With state still null none of the transition branches in setState run, so the new order
        // is not yet added to the house's handler.
        setState(State.ENTRY);


        combineSlot = skeleton.findSlot("orderCombine");
        skeleton.getAttachment("orderCombine", "orderCombine1");

        combineTwoAttachment = skeleton.getAttachment("orderCombine", "orderCombine2");
        combineThreeAttachment = skeleton.getAttachment("orderCombine", "orderCombine3");

        // The number and customer bones are mirrored, and the side is chosen once from the
        // starting position.
        if (isOnRightSide()) {
            numberBone = skeleton.findBone("number2");
            numberSlot = skeleton.findSlot("number2");
            numberAttachment = skeleton.getAttachment("number2", "number");
            customerBone = skeleton.findBone("customer2");
        } else {
            numberBone = skeleton.findBone("number");
            numberSlot = skeleton.findSlot("number");
            numberAttachment = skeleton.getAttachment("number", "number");
            customerBone = skeleton.findBone("customer");
        }

        this.timerBitmap = BitmapCacher.timerBarBitmap;
        this.darkBone = skeleton.findBone("dark");
    }

    @Override
    public void update() {
        houseBone = house.getHouseBone();
        anchorPoint.x = houseBone.getWorldX();
        anchorPoint.y = houseBone.getWorldY();

        if (!OrderManager.getInstance().isMagicActive()) {
            if (customerType == Customer.CustomerType.MAGICIAN) {
                detachVfx();
            }
        }

        // Expiry is ignored while the order is dragged or repositioning, and the exit check stops
        // it from firing again.
        if (!isMoving() && patienceTimer.hasFinished() && state != State.EXIT) {
            VFX.spawn(Constants.VFX.spawnEffect,position.x ,position.y, false, 1, 0, 1, false,this, drawOrder-1);
            vfxSpawned = true;
            exitOrder();
            patienceTimer.stop();
        }

        if (state.equals(State.REPOSITION)) {
            float dist = Utility.distance(position, repositionTarget);
            // When within 30 units the order snaps to the target, which catches any overshoot from
            // the fixed step. From 45 away: a step leaves 15, then the next update steps once more
            // and snaps to the target.
            if (dist != 0) {
                moveTowardTarget();
            }
            if (dist < 30) {
                this.position.copyFrom(this.repositionTarget);
                setState(State.IDLE);
            }
        }
        animation.spineSkeleton.skeleton.setAttachment("selector", selected ? "selector" : null);

        if (LevelInfo.getCurrentLevel().getGameMode() == Level.GAME_MODES.sequence && state != State.EXIT) {
            numberSlot.setAttachment(numberAttachment);
        }
        else {
            numberSlot.setAttachment(null);
        }

        // setHidden restarts the timer with the duration for the new side, so shown and hidden
        // spells alternate.
        if (delayTimer.hasFinished()) {
            SoundManager.playSound(Constants.SOUND.orderTimeout);
            setHidden(!hidden);
        }

        // Moves a tenth of the remaining gap each update. From 0 toward 100 it goes 0, 10, 19,
        // 27.1.
        displayOffset = Utility.lerp(displayOffset, targetOffset, 0.1f);
        // Only idle orders follow the anchor; dragged, repositioning and combined orders are
        // positioned elsewhere.
        if (state == State.IDLE) {
            position.x = anchorPoint.x + displayOffset;
            position.y = anchorPoint.y;
        }

        // A combined order is stacked below its parent and its patience is paused
        if (parentOrder!=null) {
            patienceTimer.pause();
            // The first child sits 15 units from its parent with draw order 0.1 below; the second
            // sits 30 units away and 0.2 below, so children draw behind the parent.
            int indexOf = parentOrder.indexOfCombined(this);
            position.x = parentOrder.position.x;
            position.y = parentOrder.position.y + 15*(indexOf+1);
            drawOrder=parentOrder.drawOrder-0.1f * (indexOf+1);
        }else {
            patienceTimer.resume();
        }

        if(LevelInfo.getCurrentLevel().getGameMode() != Level.GAME_MODES.sequence) {
            // One combined order shows the two-order art and two show the three-order art.
            if (combinedOrders.size() == 0) {
                combineSlot.setAttachment(null);
            } else if (combinedOrders.size() == 1) {
                combineSlot.setAttachment(combineTwoAttachment);
            } else {
                combineSlot.setAttachment(combineThreeAttachment);
            }
        }else{
            combineSlot.setAttachment(null);
        }
        // The order's root takes the house bone's scale, and the collision box is updated after
        // the pose so it matches it.
        animation.spineSkeleton.skeleton.getRootBone().setScale(houseBone.getScaleX());
        animation.update();
        collision.update();
    }

    /**
     * Unlike patience expiry this leaves vfxSpawned unset, so the exit animation does not report a
     * failure.
     */
    public void dismiss() {
        exitOrder();
    }

    public House getHouse() {
        return house;
    }

    public int getEntryIndex() {
        return entryIndex;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public State getState() {
        return state;
    }

    /**
     * Each branch runs only when the state is entered, not when it is set again. Entering
     * REPOSITION re-adds the order to the house's handler and takes the target from targetOffset
     * after the house has repositioned its orders. DRAG and COMBINED take it out of the handler,
     * and DRAG lifts it to draw order 50.
     */
    public void setState(State newState) {
        if (state != State.REPOSITION && newState == State.REPOSITION) {
            getHouse().getOrderHandler().addOrder(this);
            getHouse().repositionOrders();
            repositionTarget.x = anchorPoint.x + targetOffset;
            repositionTarget.y = anchorPoint.y;
        } else if (state != State.DRAG && newState == State.DRAG) {
            getHouse().getOrderHandler().removeOrder(this);
            getHouse().repositionOrders();
            drawOrder = 50;
        }else if (state != State.COMBINED && newState == State.COMBINED) {
            getHouse().getOrderHandler().removeOrder(this);
            getHouse().repositionOrders();
        }
        if (newState != State.DRAG)
            drawOrder = baseY;

        state = newState;
    }

    public PizzaShop.Type getPizzaType() {
        return pizzaType;
    }

    /**
     * Only one effect is kept per order, and none starts once the order is exiting; the effect is
     * drawn one layer under the order.
     */
    public final void spawnVfx(int id, int layer) {
        if (attachedVfx != null || state == State.EXIT) return;

        attachedVfx = VFX.spawn(id, animation.spineSkeleton.skeleton.getRootBone(), true, layer, this);
        if (attachedVfx != null) {
            attachedVfx.drawOrder = drawOrder - 1;
        }
    }

    /**
     * Only the stacked orders are checked, through the occupant of each one's house, not this
     * order's own customer.
     */
    public boolean hasThiefCombined() {
        boolean isThiefCombined = false;
        for (int i = 0; i < combinedOrders.length(); i++) {
            Customer occupant = combinedOrders.get(i).getHouse().getOccupant();
            if (occupant.getCustomerType() == Customer.CustomerType.THIEF) {
                isThiefCombined = true;
                break;
            }
        }

        return isThiefCombined;
    }

    /**
     * True when this order is stacked under b, not the reverse.
     */
    public boolean isCombinedWith(Order b) {
        return b.combinedOrders.contains(this);
    }

    public final boolean isMoving() {
        return state.equals(State.DRAG) || state.equals(State.REPOSITION);
    }

    /**
     * The flip animation plays only from IDLE; the pizza art itself changes on animation event 1
     * in onAnimationEvent.
     */
    public void setHidden(boolean _hidden) {

        if (state==State.IDLE) {
            animation.setAnimation(flipAnim,false,1);
        }
        hidden = _hidden;


        if (hidden) {
            delayTimer.setDuration(delayHidden);
        } else {
            delayTimer.setDuration(delayNormal);
        }
        delayTimer.start();
    }

    /**
     * Compares the screen x of the position with half the screen width.
     */
    public final boolean isOnRightSide() {
        return Utility.toScreenX(position.x) > GameManager.screenWidth / 2;
    }

    /**
     * The house's handler hears of every result. Failures also reach the order manager and
     * tutorial, and stop the customer timer unless magic is active.
     */
    public void complete(boolean isSuccess) {
        getHouse().getOrderHandler().onOrderComplete(this,isSuccess);
        if(!isSuccess) {
            OrderManager.getInstance().onOrderFailed(this);
            TutorialManager.getInstance().onStepAdvanced(false);
            if(!OrderManager.getInstance().isMagicActive())
            OrderManager.getInstance().customerTimer.stop();
        }

    }

    @Override
    public void onReset() {
        super.onReset();

        detachVfx();
    }

    /**
     * Steps a fixed 30 times the direction from getDirection toward the target each call.
     */
    public final void moveTowardTarget() {
        Point dst = Utility.getDirection(this.position, repositionTarget);
        this.position.x += dst.x * 30;
        this.position.y += dst.y * 30;
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onExit() {

    }

    /**
     * The sound plays only on the change from unselected to selected.
     */
    public void setSelected(boolean playSound) {
        if(playSound && !selected)
            SoundManager.playSoundEffect(Constants.SOUND.orderSelect, false);
        selected = true;
    }

    public void clearSelected(){
        selected = false;
    }
    public final void detachVfx() {
        if (attachedVfx != null) {
            attachedVfx.setDisabled(true);

            attachedVfx = null;
        }
    }

    public void setTargetOffset(int to) {
        targetOffset = to;

    }

    public final void exitOrder() {
        detachVfx();
        setState(State.EXIT);

        animation.spineSkeleton.setAnimation(outAnim, false);

    }

    @Override
    public boolean containsPoint(float x, float y) {
        // Only idle orders can be hit; the screen point is converted to game coordinates first.
        return state == State.IDLE && this.collision.contains(Utility.toGameX(x), Utility.toGameY(y));
    }

    /**
     * DRAG is set first, so the order leaves the house's handler before it jumps to the pointer.
     */
    public void startDrag(int pointerId, int x, int y) {
        setState(State.DRAG);
        this.position.set(Utility.toGameX(x), Utility.toGameY(y));
    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }

    public int indexOfCombined(Order order) {
        return this.combinedOrders.indexOf(order);
    }

    /**
     * The timers start only when the entry animation ends, so no time passes during it.
     */
    @Override
    public void onAnimationComplete(int id) {
        if (id == inAnim) {
            delayTimer.start();
            animation.setAnimation(idleAnim, false, -1);
            patienceTimer.start();
            setState(State.IDLE);
        }
        else if (id == outAnim) {
            patienceTimer.stop();
            // A dismissed order ends quietly; only an expired one counts as failed.
            if(vfxSpawned)
                complete(false);
        }
        else if (id == flipAnim) {
            animation.setAnimation(idleAnim, false, -1);
            setState(State.IDLE);
        }
    }

    @Override
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch graphics, Point cameraPos) {
        animation.spineSkeleton.skeleton.setFlipX(flipX);
        SpineSkeleton.drawSkeleton(graphics, animation.spineSkeleton.skeleton, cameraPos);

        if (animation.currentAnimation == idleAnim && patienceTimer.getRemaining() != 0) {
            // Limit minus count, e.g. limit 5000 with count 1200 gives 3800.
            elapsedMs = (int) (patienceTimer.getLimit() - patienceTimer.getCount());

            if (Debug.enabled) {
                String s = elapsedMs + "";
                Bitmap.drawString(graphics, s, position.x + 50 - cameraPos.x, position.y - cameraPos.y, 1.5f);
            }
        }

        if(LevelInfo.getCurrentLevel().getGameMode() == Level.GAME_MODES.sequence && state != State.EXIT){
            // The number is centered on its bone at the bone's scale: text 20 wide at scale 1.5 is
            // moved left by 15.
            String text = "" + orderNumber;
            float scale = numberBone.getScaleX();
            int textWidth = Game.font2.getStringWidth(text);
            int textHeight = Game.font2.getFontHeight();
            Game.font2.drawString(text, graphics, numberBone.getWorldX() - (textWidth * scale / 2) - cameraPos.x, numberBone.getWorldY() - (textHeight * scale / 2) - cameraPos.y, 255, 255, 0, 255, numberBone.getScaleX());
        }

        if (LevelInfo.getCurrentLevel().getGameMode() == Level.GAME_MODES.memory && state != State.EXIT
           ){
            drawTimerRing(graphics, cameraPos, BitmapCacher.timerLightBitmap, BitmapCacher.timerProgressBitmap, BitmapCacher.timerDarkBitmap, delayTimer);
        }
    }
    public Bitmap timerBitmap;
    public Bone darkBone;
    /**
     * Draws the delay timer in two parts. The first fills timerBitmap at the dark bone, cropped to
     * a height in proportion to time gone: duration 4000 with 1000 remaining on an 80-high bitmap
     * gives 60. The second layers light ring, progress arc and dark ring at the timer bone; 1000
     * elapsed of a 4000 limit gives an angle of 90 and an arc of 270.
     */
    public final void drawTimerRing(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch graphics, Point cameraPos, Bitmap eLight, Bitmap eProgress, Bitmap eDark, Timer timer) {

        float originX = timerBitmap.getWidth() / 2f;
        float originY = timerBitmap.getHeight() / 2f;
        float width = timerBitmap.getWidth();
        float maskY = ((timer.getDuration() - timer.getRemaining()) / timer.getDuration() * timerBitmap.getHeight());

         float sx = 1;

        float sy = -1;

        float scalex = darkBone.getWorldScaleX();
        float scaley = darkBone.getWorldScaleY();
        float x = darkBone.getWorldX() - cameraPos.x - width / 2;
        float y = darkBone.getWorldY() - cameraPos.y -  (originY);
        Bitmap.drawBitmap(graphics,timerBitmap,x,y,sx,sy,width,maskY,255,255,255,255,originX,originY,0,scalex,scaley);


        float x1 = timerBone.getWorldX() - cameraPos.x;
        float y1 = timerBone.getWorldY() - cameraPos.y;
        float ang = this.rotation;

        sx = -1;
        sy = -1;
        scalex = timerBone.getScaleX();
        scaley = timerBone.getScaleY();
        float elapsedAngle = (timer.getElapsed() / timer.getLimit()) * 360;

        // Sweep of the progress arc shrinks as the timer runs
        float rot = 360 - elapsedAngle;

        Bitmap.drawBitmap(graphics, eLight, x1 - eLight.getWidth() / 2, y1 - eLight.getHeight() / 2, sx, sy, sx, sy, 255, 255, 255, 255, eLight.getWidth() / 2, eLight.getHeight() / 2, ang, scalex, scaley);
        Bitmap.drawArc(graphics, eProgress, (int) (x1 - eProgress.getWidth() / 2), (int) (y1 - eProgress.getHeight() / 2), rot, 90, scalex, scaley, 255, 195, 255, 255);
        Bitmap.drawBitmap(graphics, eDark, x1 - eDark.getWidth() / 2, y1 - eDark.getHeight() / 2, -1, -1, -1, -1, 255, 255, 255, 255, eDark.getWidth() / 2, eDark.getHeight() / 2, ang, scalex, scaley);
    }

    /**
     * The pizza type is kept while dragging, but its art is still refreshed. A change of customer
     * type detaches the old effect so spawnVfx can attach the new one; the same type keeps its
     * effect.
     */
    public void setOrderType(PizzaShop.Type type, Customer.CustomerType customerType) {
        if (state != State.DRAG) {
            pizzaType = type;
        }

        animation.spineSkeleton.skeleton.setAttachment("pizza",pizzaType.name().toLowerCase()+"_Pizza");
        if (this.customerType != customerType) {
            detachVfx();
        }


        if (customerType == Customer.CustomerType.MONK) {
            this.customerType = customerType;
            spawnVfx(Constants.VFX.monkEffect, 1);
        } else {
            this.customerType = customerType;
            spawnVfx(Constants.VFX.defaultEffect, -1);
        }
    }

    @Override
    public void onAnimationEvent(int id, float param, String string) {
        // Event 1 is where the art is swapped during the flip, picking the hidden art or the art
        // for the pizza type.
        if (id == 1) {
            if (hidden) {
                animation.spineSkeleton.skeleton.setAttachment("pizza","hidden_Pizza");
            }else {
                animation.spineSkeleton.skeleton.setAttachment("pizza",pizzaType.name().toLowerCase()+"_Pizza");
            }
        }
    }

    /**
     * Disabling also disables each stacked order; enabling does not pass down.
     */
    @Override
    public void setDisabled(boolean disable) {
        super.setDisabled(disable);
        if (disable) {
            for (int i = 0; i < combinedOrders.size(); i++) {
                combinedOrders.get(i).setDisabled(true);
            }
        }

    }

    /**
     * Clearing parentOrder lets the child's next update resume its patience and follow its own
     * anchor again.
     */
    public void removeCombined(Order order) {
        combinedOrders.remove(order);
        order.parentOrder = null;
    }

    /**
     * A third stacked order is refused. A child stacked elsewhere is first taken from its old
     * parent, and the contains check stops it being listed twice. Setting COMBINED then takes it
     * out of its house's handler.
     */
    public void combineWith(Order selectedOrder) {
        if (combinedOrders.size() >= 2) return;
        Order p = selectedOrder.parentOrder;

        if (p != null) {
            p.removeCombined(selectedOrder);
        }

        if(!this.combinedOrders.contains(selectedOrder))
        combinedOrders.add(selectedOrder);

        selectedOrder.parentOrder = this;
        selectedOrder.setState(State.COMBINED);
    }

    /**
     * Once the attached effect reports an event, the reference is dropped and the customer type
     * goes back to NORMAL.
     */
    @Override
    public void onChildAnimationEvent(VFX vfx, int vfxId) {
        super.onChildAnimationEvent(vfx, vfxId);
        attachedVfx = null;
        customerType = Customer.CustomerType.NORMAL;
    }

    /** The order is done: its patience no longer runs. */
    public void setCompleted(boolean completed) {
        if (completed)
            patienceTimer.stop();
    }
}
