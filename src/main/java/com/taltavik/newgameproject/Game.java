/*
 * Holds the game's global settings and view routing. It fills tunable values from local storage
 * and remote config, maps numeric view ids to new view objects, and decides whether a view change
 * first shows an interstitial ad. initGame creates the single instance, which then receives
 * remote-config and ad callbacks, and initManagers starts the player, shop, level and ad
 * subsystems. When changeView shows an ad, it leaves GameManager.currentView null, and
 * onReturnFromAd later asks for pendingViewId. Rewarded ads leave a listener and a place name in
 * static fields, which onRewardEarned uses and then clears.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.utils.JsonReader;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.ChangeViewOnThread;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Selector;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionManager;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.menu.HtmlSupportView;
import com.taltavik.newgameproject.menu.StackOfViewsEntered;
import com.taltavik.newgameproject.menu.ViewStory;
import com.taltavik.newgameproject.menu.ViewSurvival;
import com.taltavik.newgameproject.menu.viewCharacterSelect.ViewCharacterSelect;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ViewControlsMapping;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ViewMenu;
import com.taltavik.newgameproject.player.CommonLootCrateBuilder;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerRankInfo;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.player.RareLootCrateBuilder;
import com.taltavik.newgameproject.player.StaminaRecharger;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ItemBuilder;
import com.taltavik.newgameproject.shop.SkillsTracker;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.newgameproject.shop.ViewOpenCrate;
import com.taltavik.newgameproject.shop.ViewShop;
import com.taltavik.newgameproject.views.ViewCrateSelect;
import com.taltavik.newgameproject.views.ViewCredits;
import com.taltavik.newgameproject.views.ViewDecoModeGamePlay;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewGunTry;
import com.taltavik.newgameproject.views.ViewHelp;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.newgameproject.views.ViewSplashPizzaGame;
import com.taltavik.newgameproject.views.ViewTitle;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.IAPManager;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.platform.inputmapping.InputToGameMapper;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.AdManagerEvents;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.gpgs.GPGS;
import com.taltavik.riextensions.pushmessage.dynamicConfig.assetBundle.AssetDownloadManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig.FirebaseRemoteConfigImpl;
import com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig.RemoteConfig;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Nearly all state is static. The one instance exists only to receive AdManager and RemoteConfig
 * callbacks, and it keeps pendingAdReturn as its own field.
 */
public class Game implements AdManagerEvents, RemoteConfig.RemoteConfigListener {


    /**
     * Set by changeView before any ad decision, so onReturnFromAd knows which view to open after
     * an ad. It stays -1 until the first changeView call.
     */
    public static int pendingViewId = -1;
    /**
     * Matches the 999 case in createView, which builds a ViewDownloader.
     */
    public static int downloaderViewId = 999;

    /**
     * Remote Config Keys
     */
    public static JSONObject remoteConfigJson;
    public static JSONObject defaultConfigJson;
    /**
     * While LevelInfo.getUnlockedLevelId() is below this value, changeView creates the view at
     * once and never shows an ad. With a cap of 5, a player whose unlocked level is 4 sees no
     * interstitial. Remote config can replace it.
     */
    public static int interstitialLevelCap = 5;
    public static int maxLevelCount = 50;
    public static int maxAttempts = 6;
    /**
     * Read from storage in initGame, then replaced by remote config and saved back under the same
     * storage key.
     */
    public static boolean directLoadLevels = true;
    public static boolean randomLevelsAfterComplete = true;
    /**
     * This bound and maxRandomLevel are both overwritten from remote config. They are not saved to
     * storage.
     */
    public static int minRandomLevel = 40;
    public static int maxRandomLevel = 60;
    public static int mapsVersion = -999; // version of the level maps; -999 = none given

    public static int counter = 0;

    /**
     * Overwritten from remote config when the value parses as an int.
     */
    public static int rateMeLevel = 10;
    /** the unlocked level from which the shooter's level clear plays its best star animation */
    public static int bestStarsLevel = maxLevelCount;
    /** the shooter's level clear names its last stat LEVEL REWARD (a fixed reward) instead of GOLD EARNED */
    public static boolean fixedLevelReward = false;
    /** collisions with the player's rides test the skeleton's bounding box only (cheaper than its boxes) */
    public static boolean rideCollisionBoxOnly = false;
    /**
     * Remote values pass through Utility.clamp with bounds 1 and 3 before being stored here.
     */
    public static int rateMePrompt = 1;
    public static int threshold = 10;
    public static boolean adsEnabledFlag = false;

    /**
     * The worker thread in preloadAssetBundles writes the server reply here, and the posted
     * runnable reads it on the app thread. It is reset to null at the start of each preload.
     */
    public static String bundleNames;
    /**
     * Set when a reward is earned, so the next onReturnFromAd plays its sound once and then clears
     * the flag.
     */
    public boolean pendingAdReturn;
    public static boolean rewardPending = false;
    public static boolean rewardGranted = false;
    public static GameView lastView;
    public static int rewardCooldown = 50;


    /**
     * These fonts are loaded in a fixed order in initGame. An IOException stops the sequence, so
     * the font that failed and every font after it stay null.
     */
    public static GameFont gameFont;
    public static GameFont font1;
    public static GameFont font2;
    public static GameFont font4;
    public static GameFont font5;
    public static GameFont fontLevelClear;

    /**
     * initManagers computes this from the ad-removal purchase, and removeAds sets it. While it is
     * true, changeView never shows an interstitial.
     */
    public static boolean adsDisabled = false;
    /**
     * Test builds set this in initGame. It forces adsDisabled in initManagers and makes
     * showRewardedAdWithListener return without doing anything.
     */
    public static boolean adsBlocked = false;


    public static boolean debugFlag = false;

    /**
     * resetGameState sets this back to 1.
     */
    public static float timeScale = 1;
    /**
     * showRewardedAdWithListener stores the reward name here, not the place. onRewardEarned passes
     * it to PlayerProfile.grantAdReward.
     */
    public static String currentAdPlace;
    /**
     * When false, initGame turns on Debug and initManagers disables all ads.
     */
    public static boolean interstitialEnabled = true;
    public static boolean levelInfoLoaded = false;
    /**
     * Receives the reward, no-video or no-internet callback for the rewarded ad in progress.
     * onRewardEarned and resetGameState clear it.
     */
    public static AdEventListener adListener;
    public static boolean isOnboarding;
    /**
     * Becomes true after a fetch attempt whether or not it succeeded.
     */
    public static boolean remoteConfigFetched;
    public static boolean flagR = false;
    public static boolean flagS = false;


    public static float volumeFactor = 0.2f;
    public static float vibrationScale = 10000f;
    public static float scoreScale = 100f;
    public static float speedScale = 1f;

    public static boolean isEnabled = true;
	public static int gameMode = 1;

    public static boolean isTestBuild;


    /**
     * Centres the pointer and records the pair (current view id, target id) on
     * StackOfViewsEntered. It then lets the current view perform the switch, so
     * GameManager.currentView must not be null here.
     */
    public static void pushView(int id) {
        PlatformService.setPointerPosition(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        StackOfViewsEntered.push(GameManager.currentView.viewId, id);
        GameManager.currentView.goToView(id);
    }


    /**
     * currentViewId is updated before the view is built. An id with no case leaves currentView
     * unchanged, which is null when the call comes from changeView.
     */
    public static void createView(int id) {
        GameManager.currentViewId = id;


        switch (id) {

            case 506:
                // With no current level this opens level select. Otherwise it reuses the ViewStory
                // singleton instead of building a new view.
                GameManager.currentView = (LevelInfo.getCurrentLevel() == null) ? new ViewLevelSelect() : ViewStory.getInstance();
                break;


			case 500:
				// This case needs LevelInfo.getCurrentLevel() to be non-null. The pizza_deco game
				// mode chooses the deco gameplay view.
				if (LevelInfo.getCurrentLevel().getGameMode().equals(Level.GAME_MODES.pizza_deco)) {
                    GameManager.currentView = new ViewDecoModeGamePlay();
                } else {
                    GameManager.currentView = new ViewGameplay();
                }
				break;

            case 508:
                GameManager.currentView = new ViewMenu();
                break;
            case 502:
                GameManager.currentView = new ViewCredits();
                break;
            case 505:
                GameManager.currentView = new ViewLevelSelect();
                break;
            case 504:
                GameManager.currentView = new ViewHelp();
                break;


            case 540:
                GameManager.currentView = new ViewTitle();
                break;


            // All four crate ids share one view class, which receives the id so it can tell them
            // apart.
            case 526:
            case 527:
            case 528:
            case 529:
                GameManager.currentView = new ViewCrateSelect(id);
                break;
            case 525:
                GameManager.currentView = new ViewOpenCrate();
                break;


            case 515:
            case 517:
            case 518:
                // A test build opens shop 519 for any of these three ids. Otherwise the shop gets
                // the same id it was asked for.
                if (isTestBuild) {
                    GameManager.currentView = new ViewShop(519);
                } else if (id == 515) {
                    GameManager.currentView = new ViewShop(515);
                } else if (id == 518) {
                    GameManager.currentView = new ViewShop(518);
                } else {
                    GameManager.currentView = new ViewShop(517);
                }
                break;

            case 519:
                GameManager.currentView = new ViewShop(519);
                break;


            case 509:
                GameManager.currentView = new ViewCharacterSelect();
                break;

            case 524:
                GameManager.currentView = new ViewGunTry();
                break;


            case 523:
                GameManager.currentView = new ViewControlsMapping();
                break;



            case 514:
                // The new-session flag is set before the constructor runs, so the constructor can
                // see it.
                ViewSurvival.isNewSession = true;
                GameManager.currentView = new ViewSurvival();
                break;
            case 530:
                GameManager.currentView = new HtmlSupportView();
                break;
            case 531:
                GameManager.currentView = new ViewDecoModeGamePlay();
                break;

            case 516:
                GameManager.currentView = new ViewSplashPizzaGame();
                break;
            case 999:
                GameManager.currentView = new ViewDownloader();
                break;

        }

        // Every view except GameStart.FIRST_VIEW_ID starts with a reset timer.
        if (id != GameStart.FIRST_VIEW_ID)
            GameGDX.instance.timer.reset();


    }


    /**
     * The order matters: clear currentView, dispose the tracked lists, then deallocate the old
     * view, which must not be null. Below the interstitial cap the new view appears at once. Past
     * the cap, in a live game with interstitials enabled, two transitions may show an ad instead
     * of creating the view. Leaving ViewGameplay for 505 tries the "start" ad, then "middle";
     * entering 500 tries "start". When an ad is shown, currentView stays null until
     * onReturnFromAd.
     */
    public static void changeView(int id) {
        //when the present view exits, the current view is cleared and the new view instance takes its place
        GameView oldView = GameManager.currentView;
        // onReturnFromAd checks this null to tell that a change is still waiting behind an ad.
        GameManager.currentView = null;
        //deallocate all linked lists

        ListsToDisposeLists.disposeAll();
        oldView.deallocate();

        pendingViewId = id;
        //below the interstitial level cap, interstitials are not shown


        if (LevelInfo.getUnlockedLevelId() < interstitialLevelCap) {
            //load view instantly
            createView(id);
            return;
        }


        if (GameManager.isLiveGame && interstitialEnabled) {
            // Whichever branch runs for this transition, the asset download manager is started
            // afterward.
            if (oldView instanceof ViewGameplay && id == 505) {
                if (!adsDisabled && AdManager.isAdAvailable("start")) {
                    AdManager.showAd("start");
                } else if (!adsDisabled && AdManager.isAdAvailable("middle")) {
                    AdManager.showAd("middle");
                } else {
                    createView(id);
                }
                AssetDownloadManager.start(false);
            } else if (id == 500) {
                // After showing "start", it preloads "middle" and "end". If "start" is missing and
                // no ad is loading or ready, it loads "middle" for later and opens the view
                // without an ad.
                if (!adsDisabled && AdManager.isAdAvailable("start")) {
                    AdManager.showAd("start");
                    //Now trying to download other ads
                    AdManager.loadAd("middle");
                    AdManager.loadAd("end");
                } else if (!adsDisabled && !AdManager.isAdLoading("start") && !AdManager.isAdLoading("middle") && !AdManager.isAdAvailable("middle")) {
                    AdManager.loadAd("middle");
                    createView(id);
                } else {
                    createView(id);
                }
            } else {
                createView(id);
            }
        } else {
            createView(id);
        }
    }

    /**
     * The instance must exist before it is registered as the remote-config listener and, later, as
     * the ad listener. Stored flags are read before the fonts and the first view are set up, and
     * the first rewarded video starts downloading before GameData loads.
     */
    public static void initGame() {

        instance = new Game();
        RemoteConfig.setListener(instance);
        // Both keys default to "true". Boolean.parseBoolean returns false for any text other than
        // "true" in any case.
        directLoadLevels = Boolean.parseBoolean(Storage.get("directLoadLevel", "true"));
        randomLevelsAfterComplete = Boolean.parseBoolean(Storage.get("enableRandomLevelsAfterGameComplete", "true"));

        if (isTestBuild) {
            GameFont.pathPrefix = "";
            adsBlocked = true;
        }
        ListsToDisposeLists.enabled = false;
        Selector.init();
        if (!interstitialEnabled) {
            Debug.enableDebug();
        }

        try {
            gameFont = new GameFont("fonts/fonts");
            font1 = new GameFont("fonts/1/fonts");
            font2 = new GameFont("fonts/2/fonts");
            new GameFont("fonts/3/fonts");
            font4 = new GameFont("fonts/4/fonts");
            font5 = new GameFont("fonts/5/fonts");
            fontLevelClear = new GameFont("fonts/levelClear/fonts");
        } catch (IOException e) {
            //no fonts loaded
            e.printStackTrace();
        }

        // The selector and debug mode are set up before the fonts load.
        Debug.mode = 231;

        // Game state is reset before GameStart builds the first view, so that view starts with
        // input enabled and empty item and GUI caches.
        resetGameState();
        GameManager.currentView = GameStart.create();
        AdManager.setListener(instance);
        AdManager.loadAd("video1");//Downloading First video ad

        GameData.load();

    }

    /**
     * Turns input mapping back on, empties the item and GUI asset caches, restores normal time
     * scale, and drops any pending rewarded-ad listener.
     */
    public static void resetGameState() {

        InputToGameMapper.setEnabled(true);
        ItemBuilder.clear();
        GuiViewAssetCacher.clear();
        timeScale = 1;
        adListener = null;

    }

    /**
     * Starts the subsystems in a fixed order. Gun slots are loaded only after the wallet and
     * inventory are set up, and level episode 1 is set up before boosters and items load. The
     * asset-bundle check begins first and runs on its own thread.
     */
    public static void initManagers() {
        preloadAssetBundles();
        AchievementsStorageClass.init();
        PlayerRankInfo.reset();
        IAPManager.init();

        InformationCenter.init();
        PlayerProfile.resetProfile();
        GunSlotAndEquip.init();
        StoreConstants.init();
        PlayerWallet.init();
        PlayerInventory.init();
        StackOfViewsEntered.reset();
        GunSlotAndEquip.loadSlots();
        StaminaRecharger.init();
        SkillsTracker.init();

        CommonLootCrateBuilder.init();
        RareLootCrateBuilder.init();


        CollisionManager.init();


		//init for levels
		LevelInfo.initEpisode(1);
        BoosterInfo.init();
        ItemBuilder.load();
        BitmapCacher.loadScaleConfig("Configs/GameObjects/Scales.csv");


        // Ads start disabled if they were purchased away. A blocked, test or no-interstitial build
        // also forces them off, and AdManager is told the result either way.
        adsDisabled = IAPManager.isAdsRemoved();
        if (adsBlocked || isTestBuild || !interstitialEnabled) {
            adsDisabled = true;
        }
        if (adsDisabled) {
            AdManager.disableAds();
        } else {
            AdManager.enableAds();
        }

        Debug.print("disable Ads:" + adsDisabled, (short) 1);
        // With ads on, the "start" interstitial and "nativeAd1" begin loading right away.
        if (!adsDisabled) {
            AdManager.loadAd("start");
            AdManager.loadAd("nativeAd1");

        }

    }

    /**
     * The stored list holds entries separated by a pipe, and the first comma field of each entry
     * is its name. The entries "forest,3" and "city,5" become "forest.zip|city.zip". It returns
     * early, leaving bundleNames null, when nothing is stored or the extracted-bundles folder is
     * missing.
     */
    public static void preloadAssetBundles() {
        bundleNames = null;
        String storedList = Storage.get("preloaded_assets_bundles", null);

        if (storedList == null || !Gdx.files.local("assets_bundles_extracted").exists())
            return;

        String[] preloadedBundles = Utility.split(storedList, "\\|");
        String preloadedBundleNames = "";
        if (preloadedBundles.length > 0) {
            for (int i = 0; i < preloadedBundles.length; i++) {
                String content[] = Utility.split(preloadedBundles[i], ",");
                if (i != preloadedBundles.length - 1) {
                    preloadedBundleNames += content[0] + ".zip" + "|";
                } else {
                    preloadedBundleNames += content[0] + ".zip";
                }
            }
        }
        final String bundleList = preloadedBundleNames;


        (new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "http://assets.example/RemoteAssets/getAssetBundle.php";

                String param = "";
                // Off desktop the request carries the device info as a query string. On desktop it
                // sends a fixed package name and app version instead.
                if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
                    param = com.taltavik.riextensions.utilities.Utility.toQueryString(com.taltavik.riextensions.utilities.Utility.getDeviceInfo());
                } else {
                    param += "&packageName=com.example.app";
                    param += "&appVersion=" + 27;
                }
                param += "&bundleName=" + bundleList;

                param += "&initialize=true";
                // This is a blocking network call, which is why it runs on this worker thread
                // rather than the render thread.
                bundleNames = PlatformService.postData(url, param);

                String storedBundles = Storage.get("preloaded_assets_bundles", null);
                if (storedBundles == null || !Gdx.files.local("assets_bundles_extracted").exists())
                    return;

                // Bare names are rebuilt from storage here, without the ".zip" suffix, so they
                // match the keys AssetsBundleManager uses.
                String[] preloadedBundles = Utility.tokenize(storedBundles, "|", new ArrayList());
                final String[] names = new String[preloadedBundles.length];

                if (preloadedBundles.length > 0) {
                    for (int i = 0; i < preloadedBundles.length; i++) {
                        names[i] = Utility.tokenize(preloadedBundles[i], ",", new ArrayList())[0];
                    }
                }
                // The comparison is posted back to the app thread. The reply is read as
                // comma-separated versions in the same order as the stored bundles.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {

                        // Null, empty, "null" or the not-defined message means there are no
                        // versions to compare, so no bundle is touched.
                        if (bundleNames == null || bundleNames.equalsIgnoreCase("Bundle Name not defined") || bundleNames.equalsIgnoreCase("") || bundleNames.equalsIgnoreCase("null")) {
                            return;
                        }

                        bundleNames = bundleNames.trim();
                        String newBundlesName[] = Utility.split(bundleNames, ",");

                        for (int i = 0; i < names.length; i++) {
                            if (AssetsBundleManager.instance.hasCookedBundle(names[i])) {
                                String version = "";
                                // A bundle with no matching position in the reply is compared
                                // against "". With stored names [a, b] and the reply "2", a is
                                // checked against "2" and b against "".
                                if (i < newBundlesName.length)
                                    version = newBundlesName[i];

                                // A cooked bundle is deleted when its recorded version differs
                                // from the server's version.
                                if (!AssetsBundleManager.instance.getBundleVersion(names[i]).equals(version)) {
                                    //version changed: drop the cooked copy
                                    AssetsBundleManager.instance.deleteCookedBundle(names[i]);
                                }
                            }
                        }
                    }

                });
            }
        })).start();

    }

    /**
     * Desktop always counts as online. Other platforms ask the network check.
     */
    public static boolean hasInternet() {
        boolean isOfflineMode = true;
        if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
            isOfflineMode = !com.taltavik.riextensions.utilities.Utility.isNetworkAvailable();
        }
        return !isOfflineMode;
    }


    public static boolean isVideoAdReady() {
        return AdManager.isAdAvailable("video1") || AdManager.isAdAvailable("video2") || AdManager.isAdAvailable("video3");
    }

    public static void playButtonSound() {
        SoundManager.playSound(157, false);
    }

    /**
     * Saves the purchase flag and turns ads off for the rest of this session.
     */
    public static void removeAds() {
        Storage.save("REMOVE_ADS", "true");

        AdManager.disableAds();
        adsDisabled = true;

    }


    public static Game instance;


    @Override
    public void onAdOpened() {


    }

    @Override
    public void onVideoSkipped() {
        Debug.log("//** User Skipped Video");
    }

    /**
     * Runs after any ad closes. It resets the timer, plays a sound if a reward was just earned,
     * and finishes a deferred view change. A null currentView means changeView showed an ad
     * instead of creating the view.
     */
    @Override
    public void onReturnFromAd() {

        GameGDX.instance.timer.reset();

        if (pendingAdReturn) {
            //may be we are returning from video ad.
            SoundManager.playSound(153, false);
            pendingAdReturn = false;
        }


        Debug.print("onReturnFromAdEvent ", (short) 1);
        if (GameManager.currentView == null)
            ChangeViewOnThread.changeView(pendingViewId);


    }

    /**
     * The listener is copied to a local before use and cleared at the end, so a later reward
     * cannot reach a stale listener. A failure in the sound is caught so the reward flow keeps
     * going. The profile is granted the reward for currentAdPlace even when no listener was set.
     */
    @Override
    public void onRewardEarned() {
        //granting award
        AdEventListener listener = adListener;
        if (listener != null) {
            listener.onReward();
            try {
                SoundManager.playSoundVolume(222, 1.0f, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        pendingAdReturn = true;
        String place = currentAdPlace;
        if (place != null) {
            PlayerProfile.grantAdReward(place);
        }
        adListener = null;

    }

    @Override
    public void onAdShown() {
        Debug.print("onadshown", (short) 1);
    }

    @Override
    public void onRemoteConfigFetched() {
        //all keys
        try {
            // Every remote key and value is logged first. A failure here does not stop the
            // settings below from being applied.
            for (String key : FirebaseRemoteConfigImpl.getKeys()) {
                com.taltavik.riextensions.utilities.Debug.log("Key : " + key + " | Value : " + FirebaseRemoteConfigImpl.getValue(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each try block stands alone, so a value that fails to parse skips only the keys after it
        // in the same block. If "rateMeLevel" fails, the level cap is already updated and
        // rateMePrompt keeps its old value.
        try {
            interstitialLevelCap = Integer.parseInt(FirebaseRemoteConfigImpl.getValue("interstitalLevelCap"));
            rateMeLevel = Integer.parseInt(FirebaseRemoteConfigImpl.getValue("rateMeLevel"));
            rateMePrompt = (int) Utility.clamp(1.0f, 3.0f, Integer.parseInt(FirebaseRemoteConfigImpl.getValue("rateMePrompt")));

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            directLoadLevels = Boolean.parseBoolean(FirebaseRemoteConfigImpl.getValue("directLoadLevels"));
            randomLevelsAfterComplete = Boolean.parseBoolean(FirebaseRemoteConfigImpl.getValue("randomLevelsOnGameComplete"));
            minRandomLevel = Integer.parseInt(FirebaseRemoteConfigImpl.getValue("minRandomLevel"));
            maxRandomLevel = Integer.parseInt(FirebaseRemoteConfigImpl.getValue("maxRandomLevel"));

            // These values are saved only after all four keys in the block parse. If
            // minRandomLevel fails, directLoadLevels changes in memory but not in storage.
            Storage.save("directLoadLevel", directLoadLevels + "");
            Storage.save("enableRandomLevelsAfterGameComplete", randomLevelsAfterComplete + "");

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            AssetsBundleManager.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String data = FirebaseRemoteConfigImpl.getValue("levelInfo");
            // Only non-empty level data is parsed, and it is left pending in LevelInfo rather than
            // applied here.
            if (data != null && !data.equals("")) {
                LevelInfo.pendingStoryJson = new JsonReader().parse(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // This is set last, so anything waiting on the flag sees the settings already applied.
        remoteConfigFetched = true;
    }

    /**
     * A failed fetch still sets the flag, so code waiting on remote config can go on with the
     * defaults. It then lets LevelInfo check whether stored data must be cleared.
     */
    @Override
    public void onRemoteConfigFetchFailed() {

        remoteConfigFetched = true;
        LevelInfo.checkForceClearStorage();

    }


    public static void showRewardedAd(String rewardName, String place) {
        showRewardedAdWithListener(rewardName, null, place);
    }

    /**
     * Returns silently when ads are blocked, without calling the listener. The listener is stored
     * before the internet check. The reward name becomes currentAdPlace, while the place is used
     * only for analytics. It shows video1 and preloads video2, or shows video2 and preloads
     * video1. If neither is ready, it requests video1 and reports that no video is available.
     */
    public static void showRewardedAdWithListener(String rewardName, AdEventListener adEventListener, String place) {


        if (adsBlocked) {
            return;
        }

        adListener = adEventListener;
        if (hasInternet()) {
            Game.currentAdPlace = rewardName;

            try {
                DictionaryKeyValue map = new DictionaryKeyValue();
                map.put("place", "" + place);

                // The current level's title is added to the analytics event only inside view 500.
                if (GameManager.currentView != null) {
                    if (GameManager.currentView.viewId == 500) {
                        map.put("level", "" + LevelInfo.getCurrentLevel().getTitle());
                    }
                }
                AnalyticsManager.logEvent("rewarded_ad", map, false);
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (AdManager.isAdAvailable("video1")) {
                Debug.log("//**  Showing video1 for reward = " + rewardName);
                AdManager.showAd("video1");
                AdManager.loadAd("video2");
            } else if (AdManager.isAdAvailable("video2")) {
                Debug.log("//** Showing video2");
                AdManager.showAd("video2");
                AdManager.loadAd("video1");
            } else {
                Debug.log("NO VIDEO DOWNLOAD");
                AdManager.loadAd("video1");
                PlatformService.showMessage("No Video", "Sorry No Video Available try after sometime.");
                if (adListener != null) {
                    adListener.onNoVideo();
                }
            }
        } else {
            if (adListener != null) {
                adListener.onNoInternet();
            }
            Debug.log("NO INTERNET SO LISTNER SET TO NULL");
            PlatformService.showMessage("No Internet Connection.", "Please Connect to Internet");
        }
    }

    public static void unlockAchievement(String id) {
        GPGS.unlockAchievement(id);
    }

    public static void submitScore(String leaderboardName, int score) {
        GPGS.submitScore(leaderboardName, score);
    }


    /**
     * Does nothing when vibration is off in the player profile. It uses the same strength at the
     * start and end of the vibration.
     */
    public static void vibrate(int durationMs, float strength) {
        if (!PlayerProfile.vibrationEnabled) {
            return;
        }
        PlatformService.vibrate(strength, strength, durationMs);
    }

    /**
     * The two fractions give the strength at the start and at the end of the vibration, and the
     * duration is in milliseconds.
     */
    public static void vibrateRange(int durationMs, float fractionAt0, float fractionAt1) {
        if (!PlayerProfile.vibrationEnabled) {
            return;
        }
        PlatformService.vibrate(fractionAt0, fractionAt1, durationMs);
    }

    /**
     * Takes two or three parts; fewer than two throws. parts[0] is scaled by 1000, so "0.25" gives
     * a vibration of 250 ms.
     */
    public static void vibrateFromStrings(String[] parts) {
        // Float.parseFloat throws NumberFormatException on text it cannot parse.
        int durationMs = (int) (Float.parseFloat(parts[0]) * 1000);
        float fractionAt0 = Float.parseFloat(parts[1]);
        float fractionAt1 = fractionAt0;// uniform for the whole duration unless a third value is given
        if (parts.length == 3) {
            fractionAt1 = Float.parseFloat(parts[2]);
        }
        Game.vibrateRange(durationMs, fractionAt0, fractionAt1);

    }

    /**
     * The failure goes to the current view when there is one. While a view change is waiting
     * behind an ad, currentView is null, so the failure is only logged.
     */
    @Override
    public void onAdDownloadFailed(String s) {
        GameView view = GameManager.currentView;

        if (view != null) {
            view.onAdDownloadFailed(s);
        }
        Debug.log("onAdDownloadFailed(" + s + ")");
    }

    /**
     * Download events reach the current view only when one exists. During a deferred change they
     * are only logged.
     */
    @Override
    public void onAdDownloadEvent(String s) {
        Debug.log("onAdDownloadEvent(" + s + ")");

        GameView view = GameManager.currentView;
        if (view != null) {
            view.onAdDownloaded(s);
        }
    }

    @Override
    public void onAdEvent(DictionaryKeyValue dictionaryKeyValue) {
    }


    public static boolean assetsLoaded = false;
}
