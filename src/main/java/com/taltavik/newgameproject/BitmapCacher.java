/*
 * A static cache of shared art. Three helpers carry the load-once rule: skeleton returns the
 * loaded SkeletonResources or builds one at getScale's scale; bitmap builds a new Bitmap when the
 * old one or its texture is null; frames loads a SpriteFrame set and turns an IOException into an
 * empty array. Every load method assigns the helper's result back to its field, so repeated calls
 * cost little. loadScaleConfig must run before skeletons load, because each skeleton's scale is
 * fixed when it is loaded. FramesByName and AnimationsByName load each entry the first time it is
 * asked for.
 */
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
    /**
     * Loaded by both loadGeneralBitmaps and cacheGuiBitmaps through the same helper, so whichever
     * runs first loads it and the other reuses it.
     */
    public static SkeletonResources vfxSkeleton;

    // decoration mode
    public static SkeletonResources decoModeSkeletonData;
    /**
     * This field and the ones below are loaded by the method named after their art and stay set
     * once loaded.
     */
    public static SkeletonResources orderPlateSkeletonData;
    public static SkeletonResources ingredientSkeleton;
    /**
     * Read from the "ingredient" row of the table, while ingredientSkeleton is loaded at the
     * "ingredientSkeleton" row's scale.
     */
    public static float ingredientScale = 1;
    public static SkeletonResources tutorialPointerResources;

    // HUD, golden egg
    public static float hudSkeletonScale = 1;
    /**
     * Holds a scale, taken from the "powerUpGoldenEgg" row, not a resource.
     */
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
    /**
     * Taken from the "customerFallback" row.
     */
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
    /**
     * Loaded by laserFrames, which both loadViewGameplayBitmaps and loadLaserAssets call.
     */
    public static SpriteFrame[] laserFrameArray;
    public static SkeletonResources humanRescueSkeleton;
    public static SkeletonResources waterMineSkeleton;
    /** the shooter HUD's wave counter, and the in-level tutorial's panel and scene */
    public static SkeletonResources hudWaveCountData, tutorialPanelSkeleton, tutorialSceneSkeleton;
    /** the font of the tutorial panel's caption */
    public static com.taltavik.gamemanager.GameFont tutorialFont;
    /** the power-up buttons' icons by power-up name, as shown and as pressed */
    public static DictionaryKeyValue<String, Bitmap> powerUpIcons = new DictionaryKeyValue<String, Bitmap>(), powerUpIconsPressed = new DictionaryKeyValue<String, Bitmap>();
    /** the preview of a laser beam, drawn repeating along it */
    public static Bitmap laserBeamBitmap;
    /** the frames of the laser beams by tag, from Images/lasers/<tag> */
    public static FramesByName laserFrameMap = new FramesByName("Images/lasers/");
    public static Bitmap humanRescueBitmap;
    public static SpriteFrame[] laserMagicianFrameArray;
    /**
     * These three sets are loaded by both loadGeneralBitmaps and cacheLevelClearBitmaps; the first
     * call loads them and the second reuses them.
     */
    public static SpriteFrame[] burstConfettiFrames1;
    public static SpriteFrame[] burstConfettiFrames2;
    public static SpriteFrame[] burstConfettiFrames3;
    /** the skeleton of the player's plane, of the player type loadPlayerSkeleton was given */
    public static SkeletonResources playerSkeleton;
    /** the shooter's level clear: its panel skeleton and the victory stars skeleton */
    public static SkeletonResources levelClearPanelSkeleton, levelClearStarsSkeleton;
    /** the shooter's level clear: the rating panel, a filled and an empty rating star */
    public static Bitmap ratingPanelBitmap, starFilledBitmap, starEmptyBitmap;
    /** the shooter's level clear: the sliding banner and the backdrop drawn centred on the screen */
    public static Bitmap bannerBitmap, backdropBitmap;

    /**
     * Reads the scale table: a CSV file whose first line is the header "name,scale" and each
     * further line "name,scale" (blank lines and lines starting with # are skipped). The customer,
     * ingredient, HUD and golden egg scales are taken from it at once.
     */
    public static void loadScaleConfig(String path) {
        // Backslashes are turned into forward slashes for the internal file lookup.
        FileHandle file = Gdx.files.internal(path.replace('\\', '/'));
        // A missing file leaves both the table and the derived scale fields as they were.
        if (!file.exists()) {
            Debug.print("Scale config missing: " + path);
            return;
        }
        // The pattern splits on both \n and \r\n endings. Starting at 1 skips the header line.
        String[] lines = file.readString("UTF-8").split("\r?\n");
        for (int i = 1; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            // Only the first two cells are used. "house, 0.8" stores 0.8 under "house".
            String[] cells = line.split(",");
            if (cells.length < 2)
                continue;
            try {
                scales.put(cells[0].trim(), Float.parseFloat(cells[1].trim()));
            } catch (NumberFormatException e) {
                Debug.print("Bad scale in " + path + ": " + line);
            }
        }
        // These are read after the table is filled; a name the table lacks gets 1. scales is never
        // cleared here, so entries from an earlier call remain.
        defaultScale = getScale("customer");
        fallbackScale = getScale("customerFallback");
        ingredientScale = getScale("ingredient");
        hudSkeletonScale = getScale("hud");
        powerUpGoldenEggResource = getScale("powerUpGoldenEgg");
    }

    /**
     * Another name for loadScaleConfig.
     */
    public static void loadScales(String path) {
        loadScaleConfig(path);
    }

    /** The scale Scales.csv gives the art name, or 1. */
    public static float getScale(String name) {
        Float scale = scales.get(name);
        // Unboxes the stored value, and returns 1 when the name has none.
        return scale == null ? 1 : scale;
    }

    private static SkeletonResources skeleton(SkeletonResources loaded, String folder, String scaleName) {
        // The scale is read only when the skeleton is first loaded; changing the table later does
        // not touch skeletons already loaded.
        return loaded != null ? loaded : new SkeletonResources(folder, getScale(scaleName));
    }

    private static Bitmap bitmap(Bitmap loaded, String path) {
        // A Bitmap whose texture is null counts as not loaded, and a new one is made from the
        // path.
        return loaded != null && loaded.texture != null ? loaded : new Bitmap(path);
    }

    private static SpriteFrame[] frames(SpriteFrame[] loaded, String basePath) {
        if (loaded != null)
            return loaded;
        try {
            return SpriteFrame.load(basePath);
        } catch (IOException e) {
            Debug.print("Frames not loaded: " + e.getMessage());
            // The empty array is stored in the field; since it is non-null, later calls do not try
            // the load again.
            return new SpriteFrame[0];
        }
    }

    // ---- loading screens

    public static void loadLoadingScreen() {
        // Checked and loaded like every skeleton here: a second call reuses the first load.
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
        // Customers come first because their timers are drawn with them.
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
        // The general bitmaps are always loaded; gameplay adds both pizza-town groups.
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
        // Before the customer infos exist nothing is loaded, so this must be called again once
        // they are loaded.
        if (CustomerInfoLoader.customerInfos == null)
            return;
        Object[] ids = CustomerInfoLoader.customerInfos.getAllKeys();
        for (int i = 0; i < ids.length; i++) {
            String id = (String) ids[i];
            // Ids already in the map are skipped, so later calls load only ids added since.
            if (customerSkeletonMap.get(id) != null)
                continue;
            String folder = "Images/GameObjects/PizzaGame/customers/" + id + "/";
            // The presence of skeleton.json alone decides whether the default folder is used.
            if (!Gdx.files.internal(folder + "skeleton.json").exists())
                folder = "Images/GameObjects/PizzaGame/customers/default/";
            // Each id gets its own SkeletonResources, even when it uses the default folder, so the
            // default atlas is loaded once per such id. The scale row is "customer_" + id, which
            // is 1 when not listed; defaultScale is not used here.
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

    // ---- shooter objects

    /** Sprite frame sets by name, each loaded from its folder's files the first time it is asked for. */
    public static class FramesByName extends DictionaryKeyValue<String, SpriteFrame[]> {
        /**
         * Prefix that each name is appended to when its frames are loaded.
         */
        public final String folder;

        public FramesByName(String folder) {
            this.folder = folder;
        }

        /**
         * A miss loads folder + name; for laserFrameMap, get("x") reads Images/lasers/x. A failed
         * load caches an empty array, so the load is not retried.
         */
        @Override
        public SpriteFrame[] get(String name) {
            SpriteFrame[] loaded = super.get(name);
            if (loaded == null) {
                loaded = frames(null, folder + name);
                put(name, loaded);
            }
            return loaded;
        }
    }

    /** the arrow that warns of a missile coming in from outside the view */
    public static SkeletonResources missileIndicatorSkeleton;

    /** The assets every custom-animated enemy may use: the missile warning. */
    public static void loadEnemyAssets() {
        missileIndicatorSkeleton = skeleton(missileIndicatorSkeleton, "Images/GameObjects/enemies/missileIndicator/", "missileIndicator");
    }

    /** The images of the trails enemies leave (the common smoke trail). */
    public static void loadTrailImages() {
        // The containsKey check loads the smoke image only once.
        if (!com.taltavik.newgameproject.bullets.BitmapTrail.images.containsKey("smoke"))
            com.taltavik.newgameproject.bullets.BitmapTrail.images.put("smoke", new Bitmap("Images/trails/smoke.png"));
    }

    /** the bullet spawners' skeleton (its shootAnimBone drives the parent's shoot bone) */
    public static SkeletonResources bulletSpawnerSkeleton;
    /** the custom bullets' skeleton, and the one they use when drawn additively */
    public static SkeletonResources customBulletSkeleton, customBulletAdditiveSkeleton;
    public static SkeletonResources markerMissileSkeleton;
    /** the lightning bolts' frame animations by name, from Images/thunder/<name> */
    public static AnimationsByName thunderAnimations = new AnimationsByName("Images/thunder/");

    /** Frame animations by name (one animation of a frame set each), made the first time each is asked for. */
    public static class AnimationsByName extends DictionaryKeyValue<String, com.taltavik.gamemanager.Animation> {
        public final FramesByName frameSets;

        public AnimationsByName(String folder) {
            // Each animation dictionary owns a frame dictionary over the same folder, so the frame
            // sets are cached there too.
            frameSets = new FramesByName(folder);
        }

        @Override
        public com.taltavik.gamemanager.Animation get(String name) {
            com.taltavik.gamemanager.Animation loaded = super.get(name);
            if (loaded == null) {
                // Each name gets one frame animation, built from the cached frames and set to its
                // only animation (index 0), then cached so later gets return the same object.
                com.taltavik.gamemanager.FrameAnimation frames = new com.taltavik.gamemanager.FrameAnimation(null);
                frames.addAnimation(frameSets.get(name), 100);
                frames.setAnimation(0, false, -1);
                loaded = frames;
                put(name, loaded);
            }
            return loaded;
        }
    }

    /** The spawners' skeleton and the custom bullets' two skeletons. */
    public static void loadBulletSpawnerAssets() {
        bulletSpawnerSkeleton = skeleton(bulletSpawnerSkeleton, "Images/GameObjects/bulletSpawner/", "bulletSpawner");
        customBulletSkeleton = skeleton(customBulletSkeleton, "Images/GameObjects/bullets/customBullet/", "customBullet");
        customBulletAdditiveSkeleton = skeleton(customBulletAdditiveSkeleton, "Images/GameObjects/bullets/customBulletAdditive/", "customBulletAdditive");
    }

    public static void loadMarkerMissileAssets() {
        markerMissileSkeleton = skeleton(markerMissileSkeleton, "Images/GameObjects/markerMissile/", "markerMissile");
    }

    /** The bolt the lightning draws by default. */
    public static void loadThunderAssets() {
        // The get call alone loads and caches the "thunder2" animation.
        thunderAnimations.get("thunder2");
    }

    public static void loadWaterMineAssets() {
        waterMineSkeleton = skeleton(waterMineSkeleton, "Images/GameObjects/enemies/waterMine/", "waterMine");
    }

    /** The laser frames and the beam preview. */
    public static void loadLaserAssets() {
        laserFrames();
        laserBeamBitmap = bitmap(laserBeamBitmap, "Images/lasers/laserBeam.png");
    }

    /** the magnet power-up's skeleton and its settings (CoinLerpX, CoinLerpY, ShieldTimer) */
    public static SkeletonResources magnetSkeleton;
    public static ConfigrationAttributes magnetAttributes;
    /** the secondary power-ups' shared settings (LaserTimer) */
    public static ConfigrationAttributes configAttributes;

    /** The laser power-up's beam frames and its settings. */
    public static void loadLaserPowerUpAssets() {
        loadLaserAssets();
        // The settings file is read once and then kept.
        if (configAttributes == null)
            configAttributes = new ConfigrationAttributes("Configs/GameObjects/PowerUps/SecondaryPowerUps.csv");
    }

    /** The magnet power-up's skeleton and settings. */
    public static void loadMagnetAssets() {
        magnetSkeleton = skeleton(magnetSkeleton, "Images/GameObjects/magnet/", "magnet");
        if (magnetAttributes == null)
            magnetAttributes = new ConfigrationAttributes("Configs/GameObjects/PowerUps/Magnet.csv");
    }

    /** The running human of a rescue and the ring under it. */
    public static void loadHumanRescueAssets() {
        humanRescueSkeleton = skeleton(humanRescueSkeleton, "Images/GameObjects/humanRescue/", "humanRescue");
        humanRescueBitmap = bitmap(humanRescueBitmap, "Images/GameObjects/humanRescue/ring.png");
    }

    // ---- shooter HUD and tutorials

    /** The HUD bitmaps loaded from now on are taken from the HUD package (Bitmap.loadPackage) when it holds them. */
    public static void cacheHudBitmaps() {
        // The packing mode is global to Bitmap: it stays HUD for every bitmap loaded until
        // cacheGameplayBitmaps resets it, so the HUD loads must sit between these two calls.
        Bitmap.setPacking(Bitmap.Packing.HUD);
    }

    /** The HUD's own bitmaps are loaded: what follows is the game's art, with the effects every level shares. */
    public static void cacheGameplayBitmaps() {
        // Packing is reset before the general bitmaps load, so they are not looked up in the HUD
        // package.
        Bitmap.setPacking(Bitmap.Packing.DEFAULT);
        loadGeneralBitmaps();
    }

    /** The icons of the five power-ups the HUD can hold, from Images/GUI/GamePlayView/HUD/powerUps/<name>(_pressed).png. */
    public static void cachePowerUpBitmaps() {
        String[] names = {"airstrike", "magnet", "airstrikeManual", "laser", "shield"};
        for (int i = 0; i < names.length; i++) {
            String path = "Images/GUI/GamePlayView/HUD/powerUps/" + names[i];
            // The bitmap helper keeps an icon that is already loaded, and put stores the result
            // back under the same name.
            powerUpIcons.put(names[i], bitmap(powerUpIcons.get(names[i]), path + ".png"));
            powerUpIconsPressed.put(names[i], bitmap(powerUpIconsPressed.get(names[i]), path + "_pressed.png"));
        }
    }

    /** The power-up's icon; null before cachePowerUpBitmaps or for an unknown name. */
    public static Bitmap getPowerUpIcon(String name) {
        return powerUpIcons.get(name);
    }

    /** The power-up's icon as pressed; null before cachePowerUpBitmaps or for an unknown name. */
    public static Bitmap getPowerUpIconPressed(String name) {
        return powerUpIconsPressed.get(name);
    }

    public static void loadHudWaveCount() {
        hudWaveCountData = skeleton(hudWaveCountData, "Images/GUI/GamePlayView/HUD/waveCount/", "hudWaveCount");
    }

    public static void loadTutorialPanel() {
        tutorialPanelSkeleton = skeleton(tutorialPanelSkeleton, "Images/GameObjects/tutorial/panel/", "tutorialPanel");
    }

    /** What a tutorial panel draws besides its skeleton: the caption's font. */
    public static void loadTutorialDependencies() {
        if (tutorialFont != null)
            return;
        try {
            // On an IOException the font stays null, so the next call tries again.
            tutorialFont = new com.taltavik.gamemanager.GameFont("fonts/tutorial/fonts");
        } catch (IOException e) {
            Debug.print("Tutorial font not loaded: " + e.getMessage());
        }
    }

    public static void loadTutorialScene() {
        tutorialSceneSkeleton = skeleton(tutorialSceneSkeleton, "Images/GameObjects/tutorial/scene/", "tutorialScene");
    }

    // ---- screens

    /** The level clear screen's art: its skeleton loads itself; the confetti frames are shared. */
    public static void cacheLevelClearBitmaps() {
        burstConfettiFrames1 = frames(burstConfettiFrames1, "Images/Sprites/burstConfetti/1");
        burstConfettiFrames2 = frames(burstConfettiFrames2, "Images/Sprites/burstConfetti/2");
        burstConfettiFrames3 = frames(burstConfettiFrames3, "Images/Sprites/burstConfetti/3");
    }

    /** The player's plane skeleton for the player type (1 to 4), from Images/GameObjects/player/<type>/. */
    public static void loadPlayerSkeleton(int playerType) {
        playerSkeleton = skeleton(playerSkeleton, "Images/GameObjects/player/" + playerType + "/", "player");
    }

    /** the machine gun drawn over the player's submarine */
    public static SkeletonResources playerGunSkeleton;

    /** The submarine's machine-gun skeleton, from Images/GameObjects/player/machineGun/. */
    public static void loadPlayerGunSkeleton() {
        // Uses the same "player" scale row as the plane.
        playerGunSkeleton = skeleton(playerGunSkeleton, "Images/GameObjects/player/machineGun/", "player");
    }

    /** The shooter's level clear art: its two skeletons and the backdrop, banner and rating bitmaps. */
    public static void loadLevelClearAssets() {
        levelClearPanelSkeleton = skeleton(levelClearPanelSkeleton, "Images/GUI/levelClear/panel/", "levelClearPanel");
        levelClearStarsSkeleton = skeleton(levelClearStarsSkeleton, "Images/GUI/levelClear/stars/", "levelClearStars");
        ratingPanelBitmap = bitmap(ratingPanelBitmap, "Images/GUI/levelClear/ratingPanel.png");
        starFilledBitmap = bitmap(starFilledBitmap, "Images/GUI/levelClear/starFilled.png");
        starEmptyBitmap = bitmap(starEmptyBitmap, "Images/GUI/levelClear/starEmpty.png");
        bannerBitmap = bitmap(bannerBitmap, "Images/GUI/levelClear/banner.png");
        backdropBitmap = bitmap(backdropBitmap, "Images/GUI/levelClear/backdrop.png");
    }

    /** The GUI art the pizza screens share: the tutorial pointer and the effects. */
    public static void cacheGuiBitmaps() {
        loadTutorialPointer();
        // Uses the same helper as loadGeneralBitmaps, so the effects skeleton is never loaded
        // twice.
        vfxSkeleton = skeleton(vfxSkeleton, "Images/VFX/vfx/", "vfx");
    }
}
