/*
 * House is a map object that holds one customer, owns the bones customers walk to and coins land
 * on, and keeps its bottom edge level with a linked shop or police station. The constructor reads
 * animation settings from map properties, builds the skeleton and collision, registers with
 * OrderManager and caches bones, and initialize later finds the parent node and starts the house
 * animation. Each update aligns y, applies scale, advances the skeleton and collision, and sizes
 * the bounds around the house while a customer is assigned. Customers call setCustomer when
 * arriving and clearCustomer when leaving.
 */
package com.taltavik.newgameproject.PizzaGame.GameObjects;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.PizzaGame.OrderManager;
import com.taltavik.newgameproject.PizzaGame.PathFinding.NodeGameObject;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class House extends GameObject{
    public String animName;
    /**
     * Static and shared by all houses: the first animToSet seen, which initialize and DeliveryVan
     * fall back on.
     */
    public static String defaultAnimName;
    /**
     * setCustomer sets both fields; clearCustomer clears only assignedCustomer, so occupant still
     * points at a customer that has left.
     */
    public Customer occupant;
    public Customer assignedCustomer;
    public PizzaShop shop;
    public PoliceStation policeStation;
    public House nextHouse;
    public House previousHouse;
    public House targetEntity;

    public Bone customersBone;
    public Bone houseBone;
    public Bone selectedBone;
    public Bone selectedBone2;
    public Rect bounds;

    public House(EntityMapInfo mapInfo) {
        super(1, mapInfo);

        // Runs before the skeleton is built; it sets scale and may fix the map's location name,
        // which findHouseAnimName and DeliveryVan read.
        loadAnimConfig();

        BitmapCacher.loadHouse();
        animation = new SkeletonAnimation(this, BitmapCacher.houseSkeleton);
        collision = new CollisionSpineAABB(animation.spineSkeleton.skeleton, this);

        OrderManager.getInstance().addHouse(this);

        //MANUALLY CACHING ALL BONES
        customersBone = animation.spineSkeleton.skeleton.findBone("customers");
        // Collects the optional bones coin2 to coin4, skipping any that are missing; getCoinBone
        // prefers the first of them over the plain "coin" bone.
        coinBones=new ArrayList<>();
            for (int i = 2; i < 5; i++) {
                Bone bone = animation.spineSkeleton.skeleton.findBone("coin" + i);
                if (bone != null)
                    coinBones.add(bone);
            }
        coinBone = animation.spineSkeleton.skeleton.findBone("coin");
        selectedBone = animation.spineSkeleton.skeleton.findBone("customerOnSelected");
        selectedBone2 = animation.spineSkeleton.skeleton.findBone("customerOnSelected2");
        houseBone = animation.spineSkeleton.skeleton.findBone("house");

        // A negative x scale in map info flips the skeleton horizontally.
        boolean isFlipped = mapInfo.scale[0] < 0;
        animation.spineSkeleton.skeleton.setFlipX(isFlipped);

        // Placeholder bounds until the first update resizes them.
        bounds = new Rect(position.x,position.y,10,10);
    }
    /**
     * Bounds start 275 left of and below position, so the 550 box is centred on the house; with
     * more than one order it widens to 800.
     */
    public static final int DEFAULT_CUSTOMER_OFFSET=275;

    @Override
    public void update() {
        //SHOP OR POLICE-STATION Y_SYNC AUTO
        if(shop!=null) {float to_y = shop.collision.getBottom();
            float l_y = collision.getBottom();
            int dw_y = 1;
            if (l_y > to_y) dw_y = -1;
            float dl_y = Utility.getDistance1D(l_y, to_y);
            if (Math.abs(dl_y) > 2)
            {
                position.y += dl_y * dw_y;
                onPositionChanged();
            }
        }
        else if(policeStation!=null){
            float to_y = policeStation.policeCollision.getBottom();
            float l_y = collision.getBottom();
            int dw_y = 1;
            if (l_y > to_y) dw_y = -1;
            float dl_y = Utility.getDistance1D(l_y, to_y);
            if (Math.abs(dl_y) > 2)
            {
                position.y += dl_y* dw_y;
                onPositionChanged();
            }
        }

        // The scale is reapplied to the root bone every frame, so a houseScale set in
        // loadAnimConfig takes effect.
        animation.spineSkeleton.skeleton.getRootBone().setScaleX(getScale());
        animation.spineSkeleton.skeleton.getRootBone().setScaleY(getScale());
        animation.updateFrame(3);
        collision.update();

        // With an assigned customer, the bounds frame the house; otherwise they move to 99999 so
        // they sit far from the play area.
        if(getAssignedCustomer()!=null) {
            bounds.setX(position.x - DEFAULT_CUSTOMER_OFFSET);
            bounds.setY(position.y - DEFAULT_CUSTOMER_OFFSET );
            // This reads the occupant, which setCustomer sets together with assignedCustomer.
            bounds.setWidth(getOccupant().getOrderCount()>1 ? 800:550);
            bounds.setHeight(550);
        } else{
            bounds.setX(99999);
            bounds.setY(99999 );
            bounds.setWidth(550);
            bounds.setHeight(550);
        }
    }

    @Override
    public Bone getCoinBone() {
        // The first extra coin bone wins, so addCoinBone and removeCoinBone change which bone this
        // returns.
        if (coinBones.size() > 0)
            return coinBones.get(0);
        return coinBone;
    }

    public Customer getCustomer() { return occupant;}
    public Customer getAssignedCustomer() { return assignedCustomer;}
    public Customer getOccupant(){return occupant;}
    public House getNextHouse(){return nextHouse;}
    public Bone getHouseBone(){return houseBone;}

    public void setCustomer(Customer cust) {
        occupant = cust;
        // Reposition only when a customer is given, because repositionOrders reads the occupant's
        // orders.
        assignedCustomer = cust;
        if (cust != null)
            repositionOrders();
    }

    // picks a random animation whose name matches the current location's house
    public final String findHouseAnimName() {
        // Gathers every animation whose name contains the lowercased location plus "_house" and
        // picks one at random, so at least one must match.
        Array all = animation.spineSkeleton.skeleton.getData().getAnimations();
        ArrayList<String> validhouseAnimNames = new ArrayList<>();
        String houseName =PolygonMap.getInstance().getLocationName().toLowerCase()+ "_house";
        for (int i = 0, n = all.size; i < n; i++) {
            String animationName = ((com.esotericsoftware.spine.Animation) all.get(i)).getName();
            if (animationName.contains(houseName)) {
                validhouseAnimNames.add(animationName);
            }
        }
        return validhouseAnimNames.get(PlatformService.randomBelow(validhouseAnimNames.size()));
    }

    @Override
    public void removeCoinBone(Bone bone) {
        coinBones.remove(bone);
    }

    public House getPreviousHouse(){return previousHouse;}

    public final void loadAnimConfig(){
        // An animToSet value such as "town_house1" sets the location to "town" if it is unset, and
        // becomes defaultAnimName if none exists yet. houseAnimToSet changes neither.
        animName = entityMapInfo.properties.getOrDefault("animToSet", null);
        if(animName!=null){
            if(PolygonMap.getInstance().getLocationName()==null)
                PolygonMap.getInstance().setLocationName(animName.split("_")[0]);
            if(defaultAnimName ==null)defaultAnimName =animName;
        }else{
            animName = entityMapInfo.properties.getOrDefault("houseAnimToSet", null);
        }

        // The value is parsed as a float, so text that is not a number throws
        // NumberFormatException.
        if(entityMapInfo.properties.get("houseScale")!=null)
         setScale(Float.parseFloat(entityMapInfo.properties.get("houseScale")));
    }

    @Override
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch, Point point) {
        // hidden only skips the skeleton; debug shapes are still drawn.
        if(!hidden)
            SpineSkeleton.paint(batch, animation.spineSkeleton.skeleton, point);

        if (Debug.showDebugShapes)
        {
            // Debug links are drawn green to the previous house and yellow to the target.
            if (previousHouse != null)
            {
                Bitmap.drawLine(batch,position.x - point.x, position.y - point.y, previousHouse.position.x - point.x, previousHouse.position.y - point.y, 10, 0, 255, 0, 255);
            }

            if (targetEntity != null)
            {
                Bitmap.drawLine(batch,position.x - point.x, position.y - point.y, targetEntity.position.x - point.x, targetEntity.position.y - point.y, 10, 255, 255, 0, 255);
            }

            collision.paint(batch, point);
            bounds.paint(batch, point);

            for(int i=0;i<coinBones.size();i++){
                Bitmap.drawPoint(batch,coinBones.get(i).getWorldX(), coinBones.get(i).getWorldY(), point, ColorRGBA.pointColor);
            }
        }
    }

    @Override
    public void deallocate() {}

    @Override
    public void initialize() {
        super.initialize();

        if (linkedEntities != null)
        {
            // If several NodeGameObjects are linked, the last one becomes parentNode.
            for (int i = 0; i < linkedEntities.size(); i++)
            {
                Entity entity = linkedEntities.get(i);
                if (entity instanceof NodeGameObject) {
                    parentNode = (NodeGameObject)entity;
                }
            }
        }

        if (parentNode == null)
        {
            // The level number in the message is the zero-based index plus one.
            PlatformService.showError("Parent Node missing","Parent Node missing for house " + name + " Level " + (LevelInfo.getCurrentLevel().getIndex() + 1));
        }

        // Precedence: this house's own animName, then the shared default, then a random match for
        // the location.
        String defaultHouseAnimName = animName != null ? animName
                : defaultAnimName != null ? defaultAnimName : findHouseAnimName();
                animation.spineSkeleton.setAnimation(PlatformService.stringToId(defaultHouseAnimName), true);
    }
    /**
     * Only assignedCustomer is cleared, so getOrderHandler and getOccupant still return the
     * leaving customer.
     */
    public void clearCustomer() {assignedCustomer = null;}

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does the same sizing as update, for callers that need fresh bounds between frames.
     */
    public void updateBounds(){
        if(getAssignedCustomer()!=null) {
            bounds.setX(position.x - DEFAULT_CUSTOMER_OFFSET);
            bounds.setY(position.y - DEFAULT_CUSTOMER_OFFSET);
            bounds.setWidth(getOccupant().getOrderCount()>1 ? 800:550);
            bounds.setHeight(550);
        } else{
            bounds.setX(99999);
            bounds.setY(99999 );
            bounds.setWidth(550);
            bounds.setHeight(550);
        }
    }

    @Override
    public void lateUpdate() {}

    public void repositionOrders(){
        // occupant must be set, since its order list is read directly.
        ArrayList<Order> orders = occupant.getOrders();
        for(int i=0;i<orders.size();i++){
            Order or = orders.get(i);
            // Orders are spaced at 1.1 times their width times their index; for example, width 100
            // gives offsets 0, 110 and 220.
            float moveDistance = (int)(or.animation.getWidth() * 1.1f ) ;
            orders.get(i).setTargetOffset((int)(moveDistance * i));
        }
    }

    /**
     * Sizes the bounds from a given count whether or not a customer is assigned; a count above 1
     * gives the wide box.
     */
    public void updateBoundsByCount(int count){
        bounds.setX(position.x - DEFAULT_CUSTOMER_OFFSET);
        bounds.setY(position.y - DEFAULT_CUSTOMER_OFFSET);
        bounds.setWidth(count>1 ? 800:550);
        bounds.setHeight(550);
    }

    @Override
    public void setRemove(boolean forceClearDelta) {
        super.setRemove(forceClearDelta);
    }

    @Override
    public boolean onCollision(GameObject go) {return false;}

    @Override
    public void onAnimationEvent(int i, float v, String s1) {

    }

    @Override
    public void onAnimationComplete(int s) { }

    @Override
    public void updateFromParent(float dl_x, float to_x, float dl_y, float to_y, float i) {
        super.updateFromParent(dl_x, to_x, dl_y, to_y, i);
    }

    @Override
    public void addCoinBone(Bone bone) {
        // Repeated bones are not added twice.
        if(!coinBones.contains(bone))
        coinBones.add(bone);
    }
    public void setShop(PizzaShop shop) {
        this.shop = shop;
    }
    public void setPoliceStation(PoliceStation policeStation) {
        this.policeStation = policeStation;
    }

    /** The house's orders are its occupant's: the occupant takes them in, gives them up and is served. */
    public Customer getOrderHandler() {
        return occupant;
    }

    /** Lays the occupant's orders out again and fits the bounds to them (after one left with a van). */
    public void updateOrderState() {
        // With no occupant, only the bounds are refreshed, and they move away since no customer is
        // assigned.
        if (occupant != null)
            repositionOrders();
        updateBounds();
    }
}
