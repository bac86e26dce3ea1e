/*
 * Shows an animated loading screen while a level's game data is loaded, then switches to the
 * gameplay view's decoration animation screen. The first update starts the platform loading
 * thread, and the next runs the whole load sequence in one pass, raising a target progress value
 * after each step. Paint eases the drawn bar toward that target. Once the drawn bar is within 2
 * units of the frame width, update sends a level-start analytics event and switches screens. The
 * static loadProgress and loadingFinished outlive any one instance, and dispose frees the bar
 * bitmaps, points and skeleton.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.Gdx;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.gamemanager.particleEngine.ParticleEffect;
import com.taltavik.gamemanager.spawnpoints.Respawner;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.PizzaGame.CustomerSoundManager;
import com.taltavik.newgameproject.PizzaGame.GUI.HUDManagerPizzaGame;
import com.taltavik.newgameproject.PizzaGame.GUI.ScreenDecorationAnim;
import com.taltavik.newgameproject.PizzaGame.GUI.ScreenGoldenEggPopUp;
import com.taltavik.newgameproject.PizzaGame.GUI.ScreenLevelClearPizzaGame;
import com.taltavik.newgameproject.PizzaGame.GUI.ScreenLevelFailPizzaGame;
import com.taltavik.newgameproject.PizzaGame.GUI.ScreenPausePizzaGame;
import com.taltavik.newgameproject.PizzaGame.OrderManager;
import com.taltavik.newgameproject.PizzaGame.ScoreManagerPizzaGame;
import com.taltavik.newgameproject.PlayerSupplies;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.SpriteVFX;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.player.PlayerManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.inputmapping.InputToGameMapper;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public class ScreenLoading extends Screen {
    /**
     * Set true in onExit and back to false in release; being static, it keeps its value across
     * instances.
     */
    public static boolean loadingFinished = false;

    /**
     * Only updateLoadProgress raises it and it never moves down, while paintBackground clamps it
     * to progressMax; initialize resets it to 0 because the static value survives a previous load.
     */
    public static float loadProgress = 0; //target progress, scaled to the width of the bar frame
    public float screenAspectScale;

    public static void noOpStart() {}

    public static void noOpEnd() {}

    public Bone loadingBarBone;

    public String tipText;
    /**
     * Factor handed to Utility.lerp each paint to move displayedProgress toward loadProgress;
     * update changes it between load steps and sets it to 1 once the bar is within 5 units of its
     * target.
     */
    public float progressSpeed = .01f;

    public Point fillBarPosition;
    public Point barCenter;
    /**
     * The first update only starts the loading thread and returns, so loading work begins on the
     * following call.
     */
    public boolean loadingThreadStarted;
    /**
     * Stays false until the whole load block has run; an exception thrown before it is set leaves
     * it false, so the next update repeats the block from the start.
     */
    public boolean gameDataLoaded;
    /**
     * Width of the frame bitmap in pixels; loadProgress and displayedProgress are measured on this
     * scale, not in percent.
     */
    public int progressMax;
    public Bitmap barFillBitmap;
    public Bitmap barFrameBitmap;


    public float barFillWidth;
    public GameFont font;
    public float displayedProgress;
    public TipMessage firstTip;
    public TipMessage secondTip;
    public SpineSkeleton loadingSkeleton;
    public boolean disposed = false;

    public ScreenLoading(int id, GameView view) {
        super(id, view, "screenLoading");
        // Height over width, e.g. a 1080x2400 screen gives 2.222, which the division below turns
        // into about 1.255.
        screenAspectScale = (float) Gdx.app.getGraphics().getHeight() / Gdx.app.getGraphics().getWidth();
        // only screens taller than the default ratio get an extra scale
        if (screenAspectScale > 1.78F) {
            screenAspectScale /= 1.77F;
        } else
            screenAspectScale = 1;
    }


    @Override
    public void initialize() {
        Bitmap.setPacking(Bitmap.Packing.NONE);

        try {
            new Bitmap("Images/GUI/Title/TitleScreen.png");

            BitmapCacher.loadLoadingScreen();

            // Built from the resources loaded on the line above, so that load must come first.
            loadingSkeleton = new SpineSkeleton(this, BitmapCacher.loadingScreenResources);

            loadingSkeleton.setAnimation("idle", -1);
            loadingSkeleton.skeleton.setPosition(GameManager.screenWidth * 0.5f, GameManager.screenHeight * 0.5f);
            // The frame is updated after positioning so the loadingBar bone's world coordinates,
            // read below, reflect the centred skeleton.
            loadingSkeleton.updateFrame();


            loadingBarBone = loadingSkeleton.skeleton.findBone("loadingBar");

            barFillBitmap = new Bitmap("Images/GUI/PizzaGameGUI/LoadingScreen/loadingframefill.png");
            barFrameBitmap = new Bitmap("Images/GUI/PizzaGameGUI/LoadingScreen/loadingbarframe.png");


        } catch (Exception e) {
            e.printStackTrace();
        }

        barCenter = new Point(loadingBarBone.getWorldX(), loadingBarBone.getWorldY());
        // The fill starts six fill-bitmap widths in from the frame's left edge, e.g. centre 640,
        // frame 500 and fill 2 give 640 - 250 + 12 = 402.
        fillBarPosition = new Point(barCenter.x - barFrameBitmap.getWidth() / 2.0F + 6 * barFillBitmap.getWidth(), GameManager.screenHeight * 0.8f);

        progressMax = barFrameBitmap.getWidth();
        loadProgress = 0;
    }

    public void updateLoadProgress(int percent) {
        System.out.println("Loading Thread " + Thread.currentThread().getName() + " percent " + percent);
        // Compares percents: with progressMax 500 and loadProgress 100 (20%), a call with 15
        // returns because 15 < 100*100/500 = 20, while 25 sets loadProgress to 125.
        float scaledProgress = loadProgress * 100.0F;
        // progress never moves backwards
        if (percent < scaledProgress / progressMax) {
            return;
        }
        loadProgress = percent / 100.0F * progressMax;
    }

    @Override
    public void update() {

        try {
            if (!loadingThreadStarted) {

                Debug.log("loading screen startLoadingThread");
                PlatformService.startLoadingThread();
                loadingThreadStarted = true;
                return;
            }
            //------update loading progress till all data loading is finished
            if (!gameDataLoaded) {
                // The whole sequence runs inside one update call; each updateLoadProgress call
                // only raises the target, and paint animates the bar toward it.
                LevelInfo.initLevel();
                Game.assetsLoaded = false;

                if (CustomBulletManager.instance != null) CustomBulletManager.instance.reset();
                Bitmap.activeAtlas = null;
                GameManager.instance.setTimeScale(0);

                Debug.log("Creating Atlas");
                // The atlas is created before the packing mode is set to HUD and any HUD or
                // general bitmaps are loaded.
                PlatformService.createAtlas();
                CustomerSoundManager.init();
                Bitmap.setPacking(Bitmap.Packing.HUD);
                updateLoadProgress(0);

                Debug.log("Init Controller");
                ControllerManager.init(true);

                Bitmap.setPacking(Bitmap.Packing.DEFAULT);

                Debug.log("Loading loadConfigFiles");
                PlayerSupplies.loadConfig();
                ViewGameplay.setTint(1, 1, 0);
                ViewGameplay.loadConfig();
                updateLoadProgress(10);

                Debug.log("Loading loadGeneralBitmaps");
                BitmapCacher.loadGeneralBitmaps();
                BitmapCacher.loadGameplayBitmaps();

                Debug.log("Loading loadViewGamePlayScreens");
                Bitmap.setPacking(Bitmap.Packing.NONE);


                createViewScreens(); // init all gameplay screens

                BitmapCacher.loadViewGameplayBitmaps();
                OrderManager.getInstance().resetState();
                updateLoadProgress(15);

                Bitmap.setPacking(Bitmap.Packing.DEFAULT);
                VFX.createPool();
                SpriteVFX.initPools();
                updateLoadProgress(20);

                Debug.log("Loading initAdditiveVFXPool");
                AdditiveVFX.initPool();

                // load sounds
                Debug.log("loading Sounds");
                SoundManager.loadPizzaSfx();
                updateLoadProgress(23);

                SoundManager.onGameStart();

                SoundManager.loadGuiSounds();
                SoundManager.loadBulletHitSfx();
                SoundManager.loadExplosionSfx();


                updateLoadProgress(25);
                Debug.log("Loading initializePolygonMap");

                PlayerInventory.init();
                PlayerProfile.updateCashMultiplier();
                updateLoadProgress(30);


                Bitmap.setPacking(Bitmap.Packing.HUD);
                HUDManagerPizzaGame.load();
                // While the HUD and map load the bar eases at 0.001, and it returns to 0.01 once
                // the map is in.
                progressSpeed = 0.001f;
                updateLoadProgress(80);

                Bitmap.setPacking(Bitmap.Packing.DEFAULT);
                ViewGameplay.loadMap();
                updateLoadProgress(95);

                progressSpeed = 0.01f;
                // Supplies and inventory go to every player before onPlayersReady runs and before
                // the main player is bound to a controller.
                for (Iterator<Player> it = ViewGameplay.playerGroup.getPlayerList().iterator(); it.hasNext(); ) {
                    Player player = it.next();
                    PlayerSupplies.initSupplies(player);
                    PlayerInventory.applyTo(player);
                }
                ViewGameplay.onPlayersReady();
                updateLoadProgress(100);
                CameraController.init(ViewGameplay.cameraTarget != null);
                // The main player's controls are bound only after supplies and inventory have been
                // applied to every player; a delivery level has no player.
                if (ViewGameplay.playerGroup.getMainPlayer() != null) ControllerManager.assignPlayer(ViewGameplay.playerGroup.getMainPlayer(), ViewGameplay.playerGroup.getMainPlayer().controls);

                // Create Player manager
                ViewGameplay.playerManager = new PlayerManager();

                Debug.log("Loading ScoreManager");
                ScoreManager.reset();
                // an area mode's run starts with the level: the waves survived before it don't complete its area
                PlayerProfile.wavesSurvived = 0;
                ScoreManagerPizzaGame.resetAll();
                Respawner.reset();

                Bitmap.setPacking(Bitmap.Packing.NONE);
                InputToGameMapper.setEnabled(false);

                // 105 percent gives a target above progressMax, e.g. 525 for 500; paintBackground
                // clamps it back to 500, so the bar can reach the completion threshold.
                updateLoadProgress(105);
                ParticleEffect.initPool();


                progressSpeed = .1f;
                // With a target of 500 and a displayed 497, the gap is 3, so the factor 1 makes
                // the next lerp jump straight to the target.
                if (Math.abs(displayedProgress - loadProgress) < 5) {
                    progressSpeed = 1;
                }

                gameDataLoaded = true;
                if (GameGDX.isControllerConnected) ControllerManager.onControllerConnected();

                // The loading thread is stopped only after every step above has finished, and
                // order processing starts last.
                PlatformService.stopLoadingThread();
                OrderManager.getInstance().startOrders();

            }
        } catch (Exception e) {
            System.out.println("Exit Loading Thread exception..." + Thread.currentThread().getName());

            // When a loading thread exists, it is stopped only if the failing call runs on that
            // thread; with no thread recorded, stopLoadingThread is called anyway.
            if (GameGDX.instance.loadingThread != null) {
                if (GameGDX.instance.loadingThread.getId() == Thread.currentThread().getId()) {
                    PlatformService.stopLoadingThread();
                }
            } else {
                PlatformService.stopLoadingThread();
            }

            // The stack trace is printed only in debug builds, and the return skips the completion
            // check for this call.
            if (Debug.enabled)
                e.printStackTrace();
            return;
        }

        //check if we are done
        if (displayedProgress > progressMax - 2) {
            Bitmap.setPacking(Bitmap.Packing.NONE);
            //send analytics data
            sendLevelStartEvent();
            ViewGameplay.setScreen(ViewGameplay.decorationAnimScreen);

        }
    }

    /**
     * Builds the Level_Start parameters from the wallet balance at index 0 and the current level's
     * number and game mode, with lives fixed to "NA".
     */
    public void sendLevelStartEvent() {

        try {

            DictionaryKeyValue eventParams = new DictionaryKeyValue();
            eventParams.put("lives", "NA");
            eventParams.put("currency", "" + PlayerWallet.getBalance(0));
            eventParams.put("level", "" + LevelInfo.getCurrentLevel().getLevelNumber());
            eventParams.put("unlockedLevel", LevelInfo.getUnlockedLevel());
            eventParams.put("gameMode", "" + LevelInfo.getCurrentLevel().getGameMode());

            AnalyticsManager.logEvent("Level_Start", eventParams, false);
        } catch (Exception e) {
            Debug.log("Error While Creating Analytics View gamePlay Event");
        }
    }

    /**
     * Stores new gameplay overlay screens in ViewGameplay's static fields; update calls it before
     * loading the view gameplay bitmaps, and the completion check later switches to
     * decorationAnimScreen.
     */
    public final void createViewScreens() {

        ViewGameplay.pauseScreen = new ScreenPausePizzaGame(401, this.gameView);

        ViewGameplay.levelClearScreen = new ScreenLevelClearPizzaGame(404, this.gameView);
        ViewGameplay.saveMeScreen = new ScreenSaveME(418, this.gameView);
        ViewGameplay.levelFailScreen = new ScreenLevelFailPizzaGame(405, this.gameView);
        ViewGameplay.goldenEggPopUp = new ScreenGoldenEggPopUp(430, this.gameView);
        ViewGameplay.decorationAnimScreen = new ScreenDecorationAnim(426, this.gameView);
    }

    @Override
    public void onPause() {

    }


    @Override
    public void onExit() {
        loadingFinished = true;

        tipText = null;
    }

    @Override
    public void release() {
        // Frees the screen's resources, then clears loadingFinished, which onExit had set.
        dispose();
        loadingFinished = false;
    }

    @Override
    public void paintBackground(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch polygonSpriteBatch) {
        // Clamps the target before paint eases toward it, so the over-full 105% step never draws
        // past the frame.
        loadProgress = loadProgress > progressMax ? progressMax : loadProgress;
    }

    @Override
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch polygonSpriteBatch) {
        loadingSkeleton.updateFrame();
        SpineSkeleton.render(polygonSpriteBatch, loadingSkeleton.skeleton);

        // Runs every frame, so the bar keeps moving even when no load step has raised the target.
        displayedProgress = Utility.lerp(displayedProgress, loadProgress, progressSpeed);
        // The count of fill-bitmap widths the displayed progress covers, e.g. displayedProgress
        // 300 with a 2 px fill gives 150; it is passed to drawBitmapTransformed next to a fixed 1.
        barFillWidth = displayedProgress / barFillBitmap.getWidth();

        // Caps the fill's factor at 495, whatever the displayed progress.
        if (barFillWidth > 495) {
            barFillWidth = 495;
        }

        Bitmap.drawBitmap(polygonSpriteBatch , barFrameBitmap, barCenter.x - barFrameBitmap.getWidth() / 2.0F, barCenter.y - barFrameBitmap.getHeight() / 2.0F);
        Bitmap.drawBitmapTransformed(polygonSpriteBatch , barFillBitmap, fillBarPosition.x, barCenter.y - barFillBitmap.getHeight() / 2.0F, 0, 0, 0, barFillWidth, 1);

        // The tip is drawn from the frame's left edge, offset in y from the frame edge by two line
        // heights scaled by 1.2.
        if (tipText != null)
            font.drawString(polygonSpriteBatch, tipText, barCenter.x - barFrameBitmap.getWidth() / 2.0F, barCenter.y - barFrameBitmap.getHeight() / 2.0F - font.getLineHeight() * 2 * 1.2f, 1.2f);

    }

    @Override
    public void deallocate()
    {
        Deallocator.deallocate(this, null, false);
    }

    @Override
    public void onButtonSelected(String message) {
    }

    @Override
    public void dispose() {
        // The flag is set true while the fields are released and set false again at the end, so a
        // later call runs again but finds the fields already null.
        if (disposed)
            return;
        disposed = true;

        if (fillBarPosition != null) fillBarPosition.dispose();
        fillBarPosition = null;
        if (barCenter != null) barCenter.dispose();
        barCenter = null;
        if (barFillBitmap != null) barFillBitmap.dispose();
        barFillBitmap = null;
        if (barFrameBitmap != null) barFrameBitmap.dispose();
        barFrameBitmap = null;
        if (font != null) font.dispose();
        font = null;
        if (firstTip != null) firstTip.dispose();
        firstTip = null;
        if (secondTip != null) secondTip.dispose();
        secondTip = null;
        if(this.buttonSelector != null){
            this.buttonSelector.dispose();
        }
        if(loadingSkeleton!=null){
            loadingSkeleton.dispose();
        }
        loadingSkeleton = null;
        this.buttonSelector = null;

        disposed = false;
    }

    @Override
    public void keyPressed(int keyCode) {

    }

    @Override
    public void keyReleased(int keyCode) {

    }

    @Override
    public void pointerPressed(int x, int y, int touchIndex) {

    }

    @Override
    public void pointerDragged(int x, int y, int touchIndex) {

    }

    @Override
    public void pointerReleased(int x, int y, int touchIndex) {

    }

    @Override
    public void onExternalResult(int x, int y, String[] data) {

    }
}
