package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.PizzaGame.CustomerInfoLoader;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpriteFrame;

import java.io.IOException;

/**
 * The art cache: every skeleton, bitmap and frame set the game objects share is loaded here once
 * and kept in a static field. Each load method loads only what is not loaded yet, so objects call
 * theirs before they use the field. The scale each skeleton is loaded at comes from
 * Configs/GameObjects/Scales.csv (loadScaleConfig).
 */
public class BitmapCacher {

    /** scale per art name, from Scales.csv; a name not listed gets 1 */
    public static DictionaryKeyValue<String, Float> scales = new DictionaryKeyValue<String, Float>();

    // loading screen and effects
    public static SkeletonResources loadingScreenResources;
    public static SkeletonResources vfxSkeleton;

    // decoration mode
    public static SkeletonResources decoModeSkeletonData;
    public static SkeletonResources orderPlateSkeletonData;
    public static SkeletonResources ingredientSkeleton;
    public static float ingredientScale = 1;
    public static SkeletonResources tutorialPointerResources;

    // HUD, golden egg
    public static float hudSkeletonScale = 1;
    public static float powerUpGoldenEggResource = 1;
    public static SkeletonResources goldenEggPopUpResources;
    public static SkeletonResources goldenEggTapResources;
    public static Bitmap goldenEggBarBackground;
    public static Bitmap goldenEggBarForeground;
    public static Bitmap goldenEggBarFill;
    public static Bitmap goldenEggBarEnd;

    // town: customers, houses, shops, orders, vehicles, coins
    /** customer id (customers.json) -> its skeleton */
    public static DictionaryKeyValue<String, SkeletonResources> customerSkeletonMap = new DictionaryKeyValue<String, SkeletonResources>();
    /** a customer's scale when customers.json gives none */
    public static float defaultScale = 1;
    public static float fallbackScale = 1;
    public static Bitmap customerTimerBackground;
    public static Bitmap customerTimerFill;
    public static Bitmap customerTimerTip;
    public static SkeletonResources houseSkeleton;
    public static SkeletonResources buildingSkeletonData;
    public static SkeletonResources overlaySkeletonData;
    public static Bitmap shopDark;
    public static Bitmap shopDark2;
    public static Bitmap timerBorder;
    public static Bitmap timerProgress;
    public static Bitmap timerInner;
    public static SkeletonResources orderSkeletonResources;
    public static Bitmap timerBarBitmap;
    public static Bitmap timerLightBitmap;
    public static Bitmap timerProgressBitmap;
    public static Bitmap timerDarkBitmap;
    public static SkeletonResources pizzaCoinSkeleton;
    public static SkeletonResources deliveryVanSkeleton;
    public static SkeletonResources vehicleSkeletonData;
    public static SpriteFrame[] laserFrameArray;
    public static SpriteFrame[] laserMagicianFrameArray;
    public static SpriteFrame[] burstConfettiFrames1;
    public static SpriteFrame[] burstConfettiFrames2;
    public static SpriteFrame[] burstConfettiFrames3;

    /**
     * Reads the scale table: a CSV file whose first line is the header "name,scale" and each
     * further line "name,scale" (blank lines and lines starting with # are skipped). The customer,
     * ingredient, HUD and golden egg scales are taken from it at once.
     */
    public static void loadScaleConfig(String path) {
        FileHandle file = Gdx.files.internal(path.replace('\\', '/'));
        if (!file.exists()) {
            Debug.print("Scale config missing: " + path);
            return;
        }
        String[] lines = file.readString("UTF-8").split("\r?\n");
        for (int i = 1; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            String[] cells = line.split(",");
            if (cells.length < 2)
                continue;
            try {
                scales.put(cells[0].trim(), Float.parseFloat(cells[1].trim()));
            } catch (NumberFormatException e) {
                Debug.print("Bad scale in " + path + ": " + line);
            }
        }
        defaultScale = getScale("customer");
        fallbackScale = getScale("customerFallback");
        ingredientScale = getScale("ingredient");
        hudSkeletonScale = getScale("hud");
        powerUpGoldenEggResource = getScale("powerUpGoldenEgg");
    }

    public static void loadScales(String path) {
        loadScaleConfig(path);
    }

    /** The scale Scales.csv gives the art name, or 1. */
    public static float getScale(String name) {
        Float scale = scales.get(name);
        return scale == null ? 1 : scale;
    }

    private static SkeletonResources skeleton(SkeletonResources loaded, String folder, String scaleName) {
        return loaded != null ? loaded : new SkeletonResources(folder, getScale(scaleName));
    }

    private static Bitmap bitmap(Bitmap loaded, String path) {
        return loaded != null && loaded.texture != null ? loaded : new Bitmap(path);
    }

    private static SpriteFrame[] frames(SpriteFrame[] loaded, String basePath) {
        if (loaded != null)
            return loaded;
        try {
            return SpriteFrame.load(basePath);
        } catch (IOException e) {
            Debug.print("Frames not loaded: " + e.getMessage());
            return new SpriteFrame[0];
        }
    }

    // ---- loading screens

    public static void loadLoadingScreen() {
        loadingScreenResources = skeleton(loadingScreenResources, "Images/GUI/PizzaGameGUI/LoadingScreen/loadingSkeleton/", "loadingScreen");
    }

    /** What every gameplay view needs: the effects skeleton and the confetti frames. */
    public static void loadGeneralBitmaps() {
        vfxSkeleton = skeleton(vfxSkeleton, "Images/VFX/vfx/", "vfx");
        burstConfettiFrames1 = frames(burstConfettiFrames1, "Images/Sprites/burstConfetti/1");
        burstConfettiFrames2 = frames(burstConfettiFrames2, "Images/Sprites/burstConfetti/2");
        burstConfettiFrames3 = frames(burstConfettiFrames3, "Images/Sprites/burstConfetti/3");
    }

    /** The pizza town's art: customers and their timers, and the tutorial pointer. */
    public static void loadGameplayBitmaps() {
        loadCustomerSkeletons();
        customerTimerBackground = bitmap(customerTimerBackground, "Images/GameObjects/PizzaGame/customerTimer/background.png");
        customerTimerFill = bitmap(customerTimerFill, "Images/GameObjects/PizzaGame/customerTimer/fill.png");
        customerTimerTip = bitmap(customerTimerTip, "Images/GameObjects/PizzaGame/customerTimer/tip.png");
        loadTutorialPointer();
    }

    /** The art the pizza gameplay view's objects use. */
    public static void loadViewGameplayBitmaps() {
        loadHouse();
        loadBuildingAssets();
        loadOverlayAssets();
        loadOrderAssets();
        loadPizzaCoinAssets();
        loadVehicleAssets();
        laserFrames();
        loadGoldenEggAssets();
    }

    /** The bitmaps of the deco loading: with gameplay true also those of the pizza town. */
    public static void loadBitmaps(boolean gameplay) {
        loadGeneralBitmaps();
        if (gameplay) {
            loadGameplayBitmaps();
            loadViewGameplayBitmaps();
        }
    }

    /** What the deco mode shares with the pizza game: customers (for the intro cards) and the pointer. */
    public static void loadCommonAssets() {
        loadCustomerSkeletons();
        loadTutorialPointer();
        loadIngredientSkeleton();
    }

    /**
     * One skeleton per customer id of customers.json, from
     * Images/GameObjects/PizzaGame/customers/<id>/; an id without a folder of its own uses the
     * folder "default".
     */
    public static void loadCustomerSkeletons() {
        if (CustomerInfoLoader.customerInfos == null)
            return;
        Object[] ids = CustomerInfoLoader.customerInfos.getAllKeys();
        for (int i = 0; i < ids.length; i++) {
            String id = (String) ids[i];
            if (customerSkeletonMap.get(id) != null)
                continue;
            String folder = "Images/GameObjects/PizzaGame/customers/" + id + "/";
            if (!Gdx.files.internal(folder + "skeleton.json").exists())
                folder = "Images/GameObjects/PizzaGame/customers/default/";
            customerSkeletonMap.put(id, new SkeletonResources(folder, getScale("customer_" + id)));
        }
    }

    // ---- decoration mode

    public static void loadDecoModeAssets() {
        decoModeSkeletonData = skeleton(decoModeSkeletonData, "Images/GUI/PizzaGameGUI/DecoMode/decoPizza/", "decoPizza");
    }

    public static void loadOrderPlateAssets() {
        orderPlateSkeletonData = skeleton(orderPlateSkeletonData, "Images/GUI/PizzaGameGUI/DecoMode/orderPlate/", "orderPlate");
    }

    public static void loadIngredientSkeleton() {
        ingredientSkeleton = skeleton(ingredientSkeleton, "Images/GameObjects/PizzaGame/ingredients/", "ingredientSkeleton");
    }

    public static void loadTutorialPointer() {
        tutorialPointerResources = skeleton(tutorialPointerResources, "Images/GUI/PizzaGameGUI/tutorialPointer/", "tutorialPointer");
    }

    // ---- pizza town objects

    public static void loadHouse() {
        houseSkeleton = skeleton(houseSkeleton, "Images/GameObjects/PizzaGame/house/", "house");
    }

    public static void loadBuildingAssets() {
        buildingSkeletonData = skeleton(buildingSkeletonData, "Images/GameObjects/PizzaGame/building/", "building");
        shopDark = bitmap(shopDark, "Images/GameObjects/PizzaGame/shop/shopDark.png");
        shopDark2 = bitmap(shopDark2, "Images/GameObjects/PizzaGame/shop/shopDark2.png");
        timerBorder = bitmap(timerBorder, "Images/GameObjects/PizzaGame/shop/timerBorder.png");
        timerProgress = bitmap(timerProgress, "Images/GameObjects/PizzaGame/shop/timerProgress.png");
        timerInner = bitmap(timerInner, "Images/GameObjects/PizzaGame/shop/timerInner.png");
    }

    public static void loadOverlayAssets() {
        overlaySkeletonData = skeleton(overlaySkeletonData, "Images/GameObjects/PizzaGame/overlay/", "overlay");
    }

    public static void loadOrderAssets() {
        orderSkeletonResources = skeleton(orderSkeletonResources, "Images/GameObjects/PizzaGame/order/", "order");
        timerBarBitmap = bitmap(timerBarBitmap, "Images/GameObjects/PizzaGame/order/timerBar.png");
        timerLightBitmap = bitmap(timerLightBitmap, "Images/GameObjects/PizzaGame/order/timerLight.png");
        timerProgressBitmap = bitmap(timerProgressBitmap, "Images/GameObjects/PizzaGame/order/timerProgress.png");
        timerDarkBitmap = bitmap(timerDarkBitmap, "Images/GameObjects/PizzaGame/order/timerDark.png");
    }

    public static void loadPizzaCoinAssets() {
        pizzaCoinSkeleton = skeleton(pizzaCoinSkeleton, "Images/GameObjects/PizzaGame/coin/", "coin");
    }

    /** The delivery van and the police van. */
    public static void loadVehicleAssets() {
        deliveryVanSkeleton = skeleton(deliveryVanSkeleton, "Images/GameObjects/PizzaGame/deliveryVan/", "deliveryVan");
        vehicleSkeletonData = skeleton(vehicleSkeletonData, "Images/GameObjects/PizzaGame/policeVan/", "policeVan");
    }

    /** The frames of the plain and the magician's laser. */
    public static void laserFrames() {
        laserFrameArray = frames(laserFrameArray, "Images/lasers/laser");
        laserMagicianFrameArray = frames(laserMagicianFrameArray, "Images/lasers/laserMagician");
    }

    public static void loadGoldenEggAssets() {
        goldenEggPopUpResources = skeleton(goldenEggPopUpResources, "Images/GUI/PizzaGameGUI/goldenEgg/popUp/", "goldenEggPopUp");
        goldenEggTapResources = skeleton(goldenEggTapResources, "Images/GUI/PizzaGameGUI/goldenEgg/tap/", "goldenEggTap");
        goldenEggBarBackground = bitmap(goldenEggBarBackground, "Images/GUI/PizzaGameGUI/goldenEgg/barBackground.png");
        goldenEggBarForeground = bitmap(goldenEggBarForeground, "Images/GUI/PizzaGameGUI/goldenEgg/barForeground.png");
        goldenEggBarFill = bitmap(goldenEggBarFill, "Images/GUI/PizzaGameGUI/goldenEgg/barFill.png");
        goldenEggBarEnd = bitmap(goldenEggBarEnd, "Images/GUI/PizzaGameGUI/goldenEgg/barEnd.png");
    }

    // ---- screens

    /** The level clear screen's art: its skeleton loads itself; the confetti frames are shared. */
    public static void cacheLevelClearBitmaps() {
        burstConfettiFrames1 = frames(burstConfettiFrames1, "Images/Sprites/burstConfetti/1");
        burstConfettiFrames2 = frames(burstConfettiFrames2, "Images/Sprites/burstConfetti/2");
        burstConfettiFrames3 = frames(burstConfettiFrames3, "Images/Sprites/burstConfetti/3");
    }

    /** The GUI art the pizza screens share: the tutorial pointer and the effects. */
    public static void cacheGuiBitmaps() {
        loadTutorialPointer();
        vfxSkeleton = skeleton(vfxSkeleton, "Images/VFX/vfx/", "vfx");
    }
}
