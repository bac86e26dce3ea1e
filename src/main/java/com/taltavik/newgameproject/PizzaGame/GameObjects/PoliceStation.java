/*
 * Runs a police-station building that sends police vans for orders and shows a police-car overlay
 * while the order manager reports a thief order. Unlike the pizza shop, `animation` holds the
 * building skeleton and `policeAnimation` the overlay. `policeCollision` wraps the building and
 * `collision` wraps the overlay used for touch. `update` aligns the station with its parent house,
 * eases the overlay scale, and steps the overlay from blank through in, idle and out back to
 * blank. `playInAnimation`, `playOutAnimation` and `onAnimationComplete` drive those steps.
 */
package com.taltavik.newgameproject.PizzaGame.GameObjects;

import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.PizzaGame.OrderManager;
import com.taltavik.newgameproject.PizzaGame.PathFinding.NodeGameObject;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class PoliceStation extends Building {

    public PoliceVan policeVan;
    /**
     * Built from the building skeleton in the constructor. It feeds house alignment and debug
     * drawing.
     */
    public final CollisionSpineAABB policeCollision;
    public String animToSet;
    public SkeletonAnimation policeAnimation;
    public Bone shopBone;
    public Bone scaleBone;
    public float currentScale,targetScale;

    public Bone counterBone;
    public Slot numberSlot;
    public Attachment numberAttachment;

    /**
     * Animation ids shared by every station and compared in `onAnimationComplete`.
     */
    public static final int inAnim = PlatformService.convertStringToInt("in");
    public static final int outAnim = PlatformService.convertStringToInt("out");
    public static final int idleAnim = PlatformService.convertStringToInt("idle");
    public static final int blankAnim = PlatformService.convertStringToInt("blank");

    public boolean inSequence;

    public House parentHouse;

    public PoliceStation(EntityMapInfo entityMapInfo) {
        super(5, entityMapInfo);

        loadAnimName();
        BitmapCacher.loadOverlayAssets();
        BitmapCacher.loadBuildingAssets();

        animation = new SkeletonAnimation(this, BitmapCacher.buildingSkeletonData);
        policeCollision = new CollisionSpineAABB(animation.spineSkeleton.skeleton, this);

        animation.spineSkeleton.setAnimationByName("default_police", true);

        OrderManager.getInstance().addPoliceStation(this);
        // The coin bone comes from the building skeleton, not the overlay.
        coinBone = animation.spineSkeleton.skeleton.findBone("coin");

        policeAnimation = new SkeletonAnimation(this, BitmapCacher.overlaySkeletonData);
        collision = new CollisionSpineAABB(policeAnimation.spineSkeleton.skeleton, this);

        scaleBone = policeAnimation.spineSkeleton.skeleton.getRootBone();
        shopBone = policeAnimation.spineSkeleton.skeleton.findBone("pizzaShop");
        // The overlay starts blank, so no car shows until a thief order exists.
        policeAnimation.setAnimation(blankAnim, false, -1);
        counterBone = policeAnimation.spineSkeleton.skeleton.findBone("number");
        numberSlot =policeAnimation.spineSkeleton.skeleton.findSlot("number");
        numberAttachment =policeAnimation.spineSkeleton.skeleton.getAttachment("number", "number");

    }

    @Override
    public void update() {
        // Keep the station vertically aligned with its parent house
        if(parentHouse!=null){
            int dir = 1;
            if(policeCollision.getBottom()>parentHouse.collision.getBottom()){
                dir = -1;
            }
            // The station moves toward the house bottom by the gap whenever it exceeds 2 units.
            // With a station bottom of 110 and a house bottom of 100, `dir` is -1 and y drops by
            // the gap.
            float diff2 = Utility.absDifference(policeCollision.getBottom(),parentHouse.collision.getBottom());
            if(Math.abs(diff2)>2){
                position.y += (diff2)*dir;
                updatePosition();
            }
        }
        if (LevelInfo.getInstance().getGameMode() == Level.GAME_MODES.sequence && inSequence) {
            numberSlot.setAttachment(numberAttachment);
        } else {
            numberSlot.setAttachment(null);
        }

        policeAnimation.spineSkeleton.skeleton.setPosition(shopBone.getWorldX(), shopBone.getWorldY());

        // The car attachment is set every frame, so the truck slot always shows "policeCar".
        policeAnimation.spineSkeleton.skeleton.setAttachment("pizza_Truck", "policeCar");

        currentScale = Utility.lerp(currentScale, targetScale, 0.5f);
        // Both scale fields start at 0 and the lower clamp bound is 1. Until `setTargetScale`
        // raises the target, the overlay stays at scale 1, and it can grow but never shrink.
        scaleBone.setScale(Utility.clamp(1f, 1.5f, currentScale));


        animation.spineSkeleton.skeleton.getRootBone().setScaleX(getScale());
        animation.spineSkeleton.skeleton.getRootBone().setScaleY(getScale());
        animation.updateFrames(3);

        policeAnimation.update();
        collision.update();
        policeCollision.update();

        // Once "in" completes and idle is set, further in-requests do nothing. Losing the thief
        // order while idle plays "out", whose completion returns the overlay to blank.
        if (OrderManager.getInstance().hasThiefOrder()) {
            playInAnimation();
        } else {
            playOutAnimation();
        }

        if(inSequence){
            policeAnimation.spineSkeleton.skeleton.setAttachment("glow", "glow");
        }else{
            policeAnimation.spineSkeleton.skeleton.setAttachment("glow", null);
        }
    }

    public void playInAnimation() {
        if (policeAnimation.currentAnimation != idleAnim) {
            policeAnimation.setAnimation(inAnim, false, 1);
        }
    }

    public void playOutAnimation() {
        if (policeAnimation.currentAnimation == idleAnim) {
            policeAnimation.setAnimation(outAnim, false, 1);
        }
    }

    public void deliverOrder(Order order) {
        // The van is spawned and given the order, then placed on the parent node. Police
        // deliveries start no timer, sound or effect.
        spawnPoliceVan();
        policeVan.assignOrder(order);
        policeVan.position.x = parentNode.position.x;
        policeVan.position.y = parentNode.position.y;

    }

    @Override
    public void onAnimationComplete(int animId) {
        if (animId == inAnim) {
            policeAnimation.setAnimation(idleAnim, false, -1);
        } else if (animId == outAnim) {
            policeAnimation.setAnimation(blankAnim, false, -1);
        }
    }

    @Override
    public boolean isPointInside(float screenX, float screenY) {
        // Screen coordinates are converted to game space and tested against the overlay collision
        // only.
        if (this.collision.isInside(Utility.toGameX(screenX),Utility.toGameY(screenY))) {
            return true;
        }

        return false;
    }

    @Override
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch s, Point offset) {
        // `hidden` skips only the building; the overlay and counter are still drawn.
        if(!hidden) {
            SpineSkeleton.draw(s, animation.spineSkeleton.skeleton, offset);
        }
        if (Debug.enabled) {
            policeCollision.paint(s, offset);
        }
        SpineSkeleton.draw(s, policeAnimation.spineSkeleton.skeleton, offset);
        if(LevelInfo.getInstance().getGameMode() == Level.GAME_MODES.sequence&& inSequence){
            String text = (OrderManager.getInstance().getLowestOrderNumber())+"";
            float scale = counterBone.getScaleX();

            int width = Game.gameFont.stringWidth(text);
            int height = Game.gameFont.lineHeight();
            Game.gameFont.drawString("" + text, s, counterBone.getWorldX() - (width*scale) / 2  - offset.x, counterBone.getWorldY() - (height*scale) / 2 -offset.y, 255, 255, 0, 255, counterBone.getScaleX());

        }
    }

    @Override
    public void postInitialize() {
        super.postInitialize();
        // If several children are path nodes, the last one becomes `parentNode`, which
        // `deliverOrder` uses as the van's start.
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                Entity e = children.get(i);
                if (e instanceof NodeGameObject) {
                    parentNode = (NodeGameObject) e;
                }
            }
        }
        if (parentNode == null) {
            PlatformService.showMessage("Parent Node missing", "Parent Node missing for house " + name + " Level " + (LevelInfo.getInstance().getIndex() + 1));
        }


        String skinToSet = null;
        // Without a "policeAnimToSet" property the skin is "<location>_police" in lower case;
        // otherwise the property value is used unchanged.
        skinToSet = animToSet == null ? PolygonMap.getInstance().getLocationName().toLowerCase() + "_police" : animToSet;

        animation.spineSkeleton.setAnimation(PlatformService.convertStringToInt(skinToSet), true);
    }


    public final void spawnPoliceVan() {
        policeVan = new PoliceVan(this);
        EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), policeVan, policeVan.name, null);
    }



    public final void loadAnimName() {
        // An absent property leaves `animToSet` null, which `postInitialize` treats as the
        // location default.
        animToSet = entityMapInfo.properties.get("policeAnimToSet");
    }
    @Override
    public void setTargetScale(float scale) {
        targetScale = scale;
    }

    public void setParentHouse(House house) {
        this.parentHouse = house;
    }

    @Override
    public void setEnabled(boolean flag) {
        inSequence = flag;
    }

    @Override
    public boolean onCollision(GameObject object) {
        return false;
    }

    @Override
    public void onAnimationEvent(int eventId, float frameTime, String event) {

    }

    @Override
    public void onRemoved() {

    }

    @Override
    public void refresh() {

    }
}
