/*
 * Runs a pizza-shop building that turns a list of ingredient types from map properties into timed
 * production and sends a delivery van from its path node for each order. It holds two skeletons:
 * `shopAnimation` draws the shop body from building data, and `animation` is an overlay from
 * overlay data that is repositioned onto the body's "pizzaShop" bone every frame. `postInitialize`
 * picks the parent node, the skin and the body collision. `initShop` then loads ingredients, truck
 * visuals and the timer. `update` and `paint` read `ingredients`, `shopCollision` and
 * `producingTimer`, so both setup steps must come first.
 */
package com.taltavik.newgameproject.PizzaGame.GameObjects;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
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
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.PizzaGame.OrderManager;
import com.taltavik.newgameproject.PizzaGame.PathFinding.NodeGameObject;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class PizzaShop extends Building {
    /**
     * Ingredient kinds. `loadIngredients` maps each upper-cased map token to a constant with
     * `valueOf`, so map text must match these names exactly. `setupVisuals` lower-cases the names
     * to build "<name>_Truck" attachment names.
     */
    public enum Type {
        BECON,
        CAPSICUM,
        CASHEWNUT,
        CHEESE,
        CORN,
        GREEN_CHILLY,
        MUSHROOM,
        OLIVE,
        ONION,
        PEPPERONI,
        RED_CHILLY,
        STRAWBERRY,
        TOMATO,
        CAKE,
        CUPCAKE,
        DONUT,
        ICECREAM,
        MILKSHAKE,
        ORANGE_JUICE,
        WAFFLE,
        CHICKEN,
        CHICKENLEG,
        EGG,
        FISH,
        GARLIC,
        HAM,
        SAUSAGE,
        SHELLFISH,
        SHRIMP,
        SPINACH,
        SQUID,
        ZUCCHINI
    }



    /**
     * Shared by every shop. `loadConfig` overwrites it with this shop's scale unless the map marks
     * the shop "isFromCode", and `findShopSkin` applies it. A code-created shop therefore takes
     * the scale of the last map-placed shop constructed.
     */
    public static float baseScale = 1.0f;

    public DeliveryVan deliveryVan;

    public ArrayList<Type> ingredients;
    public String animToSet;

    public CollisionSpineAABB shopCollision;
    public SkeletonAnimation shopAnimation;
    public Bone shopBone;

    public Bone scaleBone;
    /**
     * `currentScale` moves halfway to `targetScale` each update. Easing from 1 toward 0.5 gives
     * 0.75, then 0.625, then 0.5625. The applied bone scale is clamped to the range 0.5 to 1.5.
     */
    public float currentScale,targetScale;

    public Bone counterBone;
    public Slot numberSlot;
    public Attachment numberAttachment;

    /**
     * These are instance fields rather than constants because `setupVisuals` replaces them with
     * the "idle2" and "in2" ids for two-ingredient shops, and `onAnimationComplete` compares
     * against the replaced value.
     */
    public int idleAnim = PlatformService.convertStringToInt("idle");
    public int inAnim = PlatformService.convertStringToInt("in");

    public Bone darkBone;
    public Bitmap darkImage;
    /**
     * Set through `setEnabled`. It drives the number attachment, the glow attachment and the
     * counter text.
     */
    public boolean inSequence;

    /**
     * Stays null when the resolved producing time is -1; such a shop always reports idle and never
     * draws progress.
     */
    public Timer producingTimer;
    public Bone producingTimerBone;

    public House parentHouse;

    public PizzaShop(EntityMapInfo entityMapInfo) {
        super(2, entityMapInfo);
        PlatformService.convertStringToInt("out");
        currentScale=1;
        targetScale=1;

        loadConfig();

        BitmapCacher.loadBuildingAssets();
        BitmapCacher.loadOverlayAssets();

        // Body skeleton; its root is scaled to the entity scale in `update`, independently of the
        // overlay pulse.
        shopAnimation = new SkeletonAnimation(this, BitmapCacher.buildingSkeletonData);
        shopAnimation.spineSkeleton.setAnimationByName("default_pizzaShop1", true);

        animation = new SkeletonAnimation(this, BitmapCacher.overlaySkeletonData);
        // This collision wraps the overlay skeleton and serves touch tests. The body collision
        // `shopCollision` is only built in `postInitialize`.
        collision = new CollisionSpineAABB(animation.spineSkeleton.skeleton, this);

        // The shop registers with the order manager as soon as it is constructed, before any
        // post-initialization.
        OrderManager.getInstance().addShop(this);

        // Root of the overlay skeleton; scaling it makes the overlay pulse without touching the
        // shop body.
        scaleBone = animation.spineSkeleton.skeleton.getRootBone();
        shopBone = shopAnimation.spineSkeleton.skeleton.findBone("pizzaShop");
        counterBone = animation.spineSkeleton.skeleton.findBone("number");
        numberSlot =animation.spineSkeleton.skeleton.findSlot("number");
        numberAttachment =animation.spineSkeleton.skeleton.getAttachment("number", "number");

    }


    @Override
    public void update() {
        // Keep the shop vertically aligned with its parent house
        if(parentHouse!=null){
            // The shop moves toward the house bottom by the gap whenever the gap exceeds 2 units.
            // With a shop bottom of 110 and a house bottom of 100, `dir` is -1 and `position.y`
            // drops by the gap.
            int dir = 1;
            if(shopCollision.getBottom()>parentHouse.collision.getBottom()){
                dir = -1;
            }
            float diff2 = Utility.absDifference(shopCollision.getBottom(),parentHouse.collision.getBottom());
            if(Math.abs(diff2)>2){
                position.y += (diff2)*dir;
                // Re-applies the moved position.
                updatePosition();
            }
        }

        // The number attachment is set only in sequence mode for a shop in the sequence, and is
        // cleared with null otherwise.
        if (LevelInfo.getInstance().getGameMode() == Level.GAME_MODES.sequence && inSequence) {
            numberSlot.setAttachment(numberAttachment);
        } else {
            numberSlot.setAttachment(null);
        }

        if(producingTimer!=null) {
            // When the timer update reports true, the timer is stopped and the order-ready sound
            // plays once for that cycle.
            if (producingTimer.update(deltaTime)) {
                producingTimer.stop();
                SoundManager.playSound(Constants.SOUND.ORDER_READY,false);


            }
        }

        if(producingTimer!=null) {
            // While producing, the target is 0.5. When idle, setTargetScale(targetScale) keeps
            // whatever target was last set.
            if(!isIdle()) {
                setTargetScale(0.5f);
            }else{
                setTargetScale(targetScale);
            }
        }
        // Easing runs every frame even without a timer, so external `setTargetScale` calls still
        // animate the overlay.
        currentScale = Utility.lerp(currentScale, targetScale, 0.5f);
        scaleBone.setScale(Utility.clamp(0.5f, 1.5f, currentScale));

        // The body follows the entity scale, which `findShopSkin` set from `baseScale`.
        shopAnimation.spineSkeleton.skeleton.getRootBone().setScale(getScale());

        // The body is updated first so the "pizzaShop" bone's world position is current before the
        // overlay is placed on it.
        shopAnimation.update();
        ((SkeletonAnimation) animation).updateAt(shopBone.getWorldX(), shopBone.getWorldY(), 0);

        // Both collisions are refreshed after the skeletons move, so the alignment step in the
        // next frame reads this frame's bottoms.
        collision.update();
        shopCollision.update();

        // In sequence mode, multi-ingredient shops show the "glow2" attachment and
        // single-ingredient shops show "glow". Shops outside the sequence have the glow removed.
        if(inSequence){
            if(ingredients.size()>1){
                animation.spineSkeleton.skeleton.setAttachment("glow", "glow2");
            }else{
                animation.spineSkeleton.skeleton.setAttachment("glow", "glow");
            }
        }else{
            animation.spineSkeleton.skeleton.setAttachment("glow", null);
        }
    }



    @Override
    public boolean isPointInside(float x, float y) {
        // Screen coordinates are converted to game space and tested only against the overlay
        // collision, not the shop body.
        if (collision.isInside(Utility.toGameX(x), Utility.toGameY(y))) {
            return true;
        }
        return false;
    }


    @Override
    public void postInitialize() {
        super.postInitialize();
        // If several children are path nodes, the last one found becomes `parentNode`.
        // `deliverOrder` uses that node's position as the van's start point.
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
        // A configured `animToSet` is used only if it contains "shop" in any letter case; any
        // other value falls back to a random location skin.
        if(animToSet!=null && animToSet.toLowerCase().contains("shop")){
            skinToSet = animToSet;
        }else{
            skinToSet = findShopSkin();
        }
        shopAnimation.spineSkeleton.setAnimation(PlatformService.convertStringToInt(skinToSet), true);
        // Built here rather than in the constructor, so `update` must not run before
        // `postInitialize`.
        shopCollision = new CollisionSpineAABB(shopAnimation.spineSkeleton.skeleton, this);

    }



    /**
     * Applies `baseScale` and collects every body animation whose lower-cased name contains
     * "<location>_pizzashop", then picks one at random. For a location "Beach", the search text is
     * "beach_pizzashop", which matches a name such as "beach_pizzaShop2".
     */
    public final String findShopSkin() {
        setScale(PizzaShop.baseScale);

        Array animations =shopAnimation.spineSkeleton.skeleton.getData().getAnimations();

        ArrayList<String> animationToShow = new ArrayList<String>();

        String animString = PolygonMap.getInstance().getLocationName().toLowerCase() + "_pizzaShop".toLowerCase();

        for (int i = 0; i < animations.size; i++) {
            String animT = ((com.esotericsoftware.spine.Animation) animations.get(i)).getName();
            if (animT.toLowerCase().contains(animString)) {
                animationToShow.add(animT);
            }

        }

        int index = PlatformService.getRandomNumber(animationToShow.size());
        return animationToShow.get(index);

    }

    @Override
    public void setTargetScale(float scale){
        targetScale = scale;
    }

    @Override
    public float getCenterX() {
        return shopBone.getWorldX();
    }

    @Override
    public float getCenterY() {
        return shopBone.getWorldY();
    }

    @Override
    public boolean onCollision(GameObject object) {
        return false;
    }

    public boolean isIdle() {
        // A shop with no timer counts as idle, as does one whose timer is not enabled.
        if (producingTimer != null && producingTimer.isEnabled()) {
            return false;
        } else {
            return true;
        }
    }

    public final void spawnDeliveryVan() {
        // Each call replaces `deliveryVan`, so the field refers only to the most recent van. The
        // van is added to the map's entity list under its own name.
        deliveryVan = new DeliveryVan(this);
        EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), deliveryVan, deliveryVan.name, null);
    }

    public void deliverOrder(Order order) {

        // The van starts at the parent path node and then receives the order.
        spawnDeliveryVan();
        deliveryVan.position.x = parentNode.position.x;
        deliveryVan.position.y = parentNode.position.y;

        deliveryVan.assignOrder(order);

        // Production restarts only for a standalone order, or for the last order in its parent's
        // combined list. If a parent holds three combined orders, only the one at index 2 starts
        // the timer. An order with no parent but with its own combined orders does not start it
        // here.
        if (order.parentOrder == null) {
            if (order.combinedOrders.size() == 0) {
                if (producingTimer != null)
                    producingTimer.start();
            }
        } else {
            Order parent = order.parentOrder;
            if (parent != null) {
                if (parent.indexOfCombined(order) == order.parentOrder.combinedOrders.size() - 1) {
                    if (producingTimer != null)
                        producingTimer.start();
                }
            }
        }

        SoundManager.playDeliverySound();
        // The delivery effect appears at the order's position, one draw order below the shop.
        VFX.spawn(Constants.VFX.DELIVERY, order.position.x, order.position.y, false, 1, 0, 1, false, this, drawOrder - 1);
    }

    public void initShop() {
        // `loadIngredients` must come first, because `setupVisuals` and `startProducingTimer` both
        // read `ingredients`.
        loadIngredients();
        setupVisuals();
        startProducingTimer();
    }

    @Override
    public void onAnimationComplete(int animationId) {
        // For any shop with a timer, the first production cycle begins when the intro animation
        // ends. Then the overlay switches to idle.
        if (animationId == inAnim) {
            if (producingTimer != null) {
                producingTimer.start();
            }
            animation.setAnimation(idleAnim, false, -1);

        }
    }

    public final void startProducingTimer() {
        // Looks up the level's producing time by the upper-cased ingredient text, such as
        // "CHEESE+ONION". A "producingTime" map property overrides that value.
        String id = LevelInfo.getInstance().getProducingTimes().get(getIngredientsText().toUpperCase())+"";

        float time = Float.parseFloat(entityMapInfo.properties.getOrDefault("producingTime", id));
        // A time of -1 disables production: no timer and no timer bone.
        if(time!=-1){
            producingTimer = new Timer(time);
            producingTimerBone = animation.spineSkeleton.skeleton.findBone("timerBone");
        }
    }

    public final void loadConfig() {
        // "isFromCode" defaults to false, so map-placed shops update `baseScale` with their own
        // scale.
        animToSet = entityMapInfo.properties.getOrDefault("animToSet",null);
        boolean isFromCode = Boolean.parseBoolean( entityMapInfo.properties.getOrDefault("isFromCode", "false"));
        if(!isFromCode)
            PizzaShop.baseScale = getScale();

    }

    /**
     * Joins the enum names with '+' and no trailing separator. [CHEESE, ONION] gives
     * "CHEESE+ONION", and a single ingredient gives its bare name.
     */
    public String getIngredientsText() {
        if (ingredients.size() == 1) {
            return String.valueOf(ingredients.get(0));

        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < ingredients.size(); i++) {
                if (i != ingredients.size() - 1) {
                    stringBuilder.append(ingredients.get(i));
                    stringBuilder.append("+");

                } else {
                    stringBuilder.append(ingredients.get(i));

                }
            }
            return stringBuilder.toString();
        }
    }

    public final void loadIngredients() {
        ingredients = new ArrayList<>();


        // A missing property defaults to cheese. The text is upper-cased and split on a literal
        // '+'. A token that names no constant makes `Type.valueOf` throw
        // `IllegalArgumentException`.
        String[] orderStringArr = entityMapInfo.properties.getOrDefault("ingredients", "cheese").toUpperCase().split("\\+");

        for(int i = 0;i<orderStringArr.length;i++){
            ingredients.add(Type.valueOf(orderStringArr[i]));
        }
    }

    public final void setupVisuals() {
        // Single-slot visuals are set first and replaced only for exactly two ingredients. A
        // three-ingredient shop keeps one slot with a joined name such as
        // "cheese+onion+corn_Truck".
        darkBone = animation.spineSkeleton.skeleton.findBone("dark");
        darkImage = BitmapCacher.shopDark;

        boolean isDarkTwo = false;
        if(ingredients.size()==2){
            darkBone = animation.spineSkeleton.skeleton.findBone("dark2");
            darkImage = BitmapCacher.shopDark2;
            isDarkTwo = true;
            idleAnim = PlatformService.convertStringToInt("idle2");
            inAnim = PlatformService.convertStringToInt("in2");
            PlatformService.convertStringToInt("out2");
        }

        // Plays the intro once; its completion in `onAnimationComplete` starts the timer.
        animation.setAnimation(inAnim, false, 1);


        if(!isDarkTwo) {
            animation.spineSkeleton.skeleton.setAttachment("pizza_Truck", getIngredientsText().toLowerCase().trim()  + "_Truck");
        }else{
            for(int i = 0 ; i < ingredients.size();i++){
                // Two-ingredient shops fill slots "pizza_Truck2" and "pizza_Truck3", one per
                // ingredient, in list order.
                animation.spineSkeleton.skeleton.setAttachment("pizza_Truck"+(i+2), ingredients.get(i).name().toLowerCase().trim()  + "_Truck");
            }
        }

    }


    @Override
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch spriteBatch, Point offset) {


        // The body is drawn before the overlay so the overlay sits on top. `hidden` suppresses
        // only the skeletons, not the counter or progress.
        if (!hidden) {
            SpineSkeleton.draw(spriteBatch, shopAnimation.spineSkeleton.skeleton, offset);
            SpineSkeleton.draw(spriteBatch, animation.spineSkeleton.skeleton, offset);
        }

        if (Debug.enabled) {
            shopCollision.paint(spriteBatch, offset);
        }

        if (LevelInfo.getInstance().getGameMode() == Level.GAME_MODES.sequence&& inSequence) {
            // Shows the order manager's lowest order number. The text is centred on the counter
            // bone by subtracting half of its width and height, each scaled by the bone's X scale.
            String text = (OrderManager.getInstance().getLowestOrderNumber()) + "";
            float scale = counterBone.getScaleX();


            int width = Game.gameFont.stringWidth(text);
            int height = Game.gameFont.lineHeight();

            Game.gameFont.drawString("" + text, spriteBatch, counterBone.getWorldX() - (width * scale) / 2 - offset.x, counterBone.getWorldY() - (height * scale) / 2 - offset.y, 255, 255, 0, 255, counterBone.getScaleX());

        }

        if (producingTimer != null && producingTimer.isEnabled()) {
            drawProducingProgress(spriteBatch, offset, BitmapCacher.timerBorder, BitmapCacher.timerProgress, BitmapCacher.timerInner, producingTimer);

        }
    }


    public final void drawProducingProgress(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch spriteBatch, Point offset, Bitmap Timer1, Bitmap Timer2, Bitmap Timer3, Timer otherTimer) {
        // The dark image is centred on the dark bone. Its drawn height is the remaining fraction
        // of the duration, so a duration of 4 with 1 elapsed gives three quarters of the image
        // height.
        int imageWidth = darkImage.getWidth();
        int imageHeight = darkImage.getHeight();
        float drawX = darkBone.getWorldX() - offset.x - imageWidth / 2.0f;
        float drawY = (darkBone.getWorldY() - offset.y) - imageHeight / 2.0f;

        float widthToDraw = darkImage.getWidth();
        float heightToDraw =  (((otherTimer.getDuration() - otherTimer.getElapsedTime()) / otherTimer.getDuration()) * darkImage.getHeight());

        Bitmap.drawTransformed(spriteBatch, darkImage, drawX,
                drawY,
                1f, -1, widthToDraw, heightToDraw, 255, 255, 255,
                255, darkImage.getWidth() / 2.0f, darkImage.getHeight() / 2.0f,
                0, darkBone.getWorldScaleX(), darkBone.getWorldScaleY());


        drawX = (producingTimerBone.getWorldX() - offset.x);
        drawY = producingTimerBone.getWorldY() - offset.y;

        float scaleX = producingTimerBone.getScaleX();
        float scaleY = producingTimerBone.getScaleY();


        // The ring's arc is what remains of a full turn. When ticks are a quarter of total ticks,
        // `dt` is 90 and the arc spans 270 degrees.
        float dt = otherTimer.getTicks() / otherTimer.getTotalTicks() * 360;
        float deg = 360 - dt;


        //Draw Timer Border.
        Bitmap.drawTransformed(spriteBatch, Timer1,
                drawX - Timer1.getWidth() /2,
                drawY - Timer1.getHeight() /2,
                -1, -1, -1, -1, 255, 255, 255, 255, Timer1.getWidth() /2, Timer1
                        .getHeight() /2, rotation, scaleX, scaleY);

        //Draw Timer Progress
        Bitmap.drawArc(spriteBatch, Timer2,
                (int) (drawX -  Timer2.getWidth() /2),
                (int) (drawY - Timer2.getHeight() /2),
                deg, 90, scaleX, scaleY,
                255, 195, 255, 255);


        //Draw Timer Inner Circle
        Bitmap.drawTransformed(spriteBatch, Timer3,
                drawX - Timer3.getWidth() /2,
                drawY - Timer3.getHeight() /2,
                -1, -1, -1, -1, 255, 255, 255, 255, Timer3.getWidth() /2, Timer3.getHeight() /2, rotation, scaleX, scaleY);




    }

    @Override
    public void refresh() {

    }

    public boolean hasIngredient(Type type) {
        for (int i = 0; i < ingredients.size(); i++) {
            if (ingredients.get(i).equals(type))
                return true;
        }
        return false;
    }

    @Override
    public void setEnabled(boolean flag) {
        // Marks sequence membership only. It leaves nothing else about the shop switched on or
        // off.
        inSequence = flag;
    }

    @Override
    public void onAnimationEvent(int eventId, float frameTime, String event) {

    }

    @Override
    public void onRemoved() {

    }

    public void setParentHouse(House house) {
        // Once set, `update` keeps the shop's bottom aligned with this house every frame.
        this.parentHouse = house;
    }
}
