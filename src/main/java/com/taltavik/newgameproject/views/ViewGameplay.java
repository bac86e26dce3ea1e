/*
 * Runs a level through static state that the screens, the HUD and the managers reach directly.
 * setNextScreen only records a screen change, and the next update applies it: the old screen hears
 * onExit and the new one onEnter. While a screen is current it alone gets update, paint and input;
 * with none, play runs the shooter or the pizza branch, as shooterLevel picks. A level is set up
 * by loadConfig, then loadMap, then onPlayersReady, and startGame ends the intro; release and
 * deallocate take it down again.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.particleEngine.ParticleEffectManager;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.PizzaGame.BurstingConfettiGenerator;
import com.taltavik.newgameproject.PizzaGame.GUI.HUDManagerPizzaGame;
import com.taltavik.newgameproject.PizzaGame.GUI.ScreenGoldenEggPopUp;
import com.taltavik.newgameproject.PizzaGame.GUI.ScreenLevelClearPizzaGame;
import com.taltavik.newgameproject.PizzaGame.GUI.ScreenLevelFailPizzaGame;
import com.taltavik.newgameproject.PizzaGame.GUI.ScreenPausePizzaGame;
import com.taltavik.newgameproject.PizzaGame.OrderManager;
import com.taltavik.newgameproject.PizzaGame.TutorialManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.screens.ScreenLevelClear;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.newgameproject.screens.ScreenPause;
import com.taltavik.newgameproject.screens.ScreenBossFight;
import com.taltavik.newgameproject.screens.ScreenFadeIn;
import com.taltavik.newgameproject.screens.ScreenFadeOut;
import com.taltavik.newgameproject.screens.ScreenTutorial;
import com.taltavik.newgameproject.enemies.EnemyCustomAnim;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.newgameproject.WaveManager;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.hud.HUDPlayerInfo;
import com.taltavik.newgameproject.hud.HUDSlots;
import com.taltavik.newgameproject.hud.HUDThrowCoolDown;
import com.taltavik.newgameproject.hud.HUDTimeElapsed;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.platform.inputmapping.InputToGameMapper;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.ArrayList;

/**
 * The view that plays a level (view 500, for every game mode but pizza_deco): a shooter level when
 * its map holds a player, else a pizza delivery level. It opens on its loading screen; the screens of the level (pause, clear, fail, ...) are kept in static fields,
 * and while one of them is current it gets the frame and the input instead of the game.
 */
public class ViewGameplay extends GameView {

    /** The players of the level; a pizza level has none. */
    public static class PlayerGroup {

        public ArrayList<Player> players = new ArrayList<Player>();

        /**
         * Returns the list itself, so callers that change it change the group.
         */
        public ArrayList<Player> getPlayerList() {
            return players;
        }

        /** The first player, or null. */
        public Player getMainPlayer() {
            // The main player is the first player found in the map.
            return players.size() > 0 ? players.get(0) : null;
        }
    }

    /**
     * The id given to the loading screen that the view opens on.
     */
    public static final int LOADING_SCREEN_ID = 424;

    public static ViewGameplay instance;
    /**
     * Both point at the newest view, set in its constructor, and that view's release clears them
     * together.
     */
    public static ViewGameplay gameplay;

    public static Screen currentScreen;
    public static Screen nextScreen;
    /**
     * A separate flag is needed because null is itself a valid request, meaning back to play.
     */
    public static boolean screenChangePending;

    public static ScreenPausePizzaGame pauseScreen;
    public static ScreenLevelClearPizzaGame levelClearScreen;
    public static ScreenLevelFailPizzaGame levelFailScreen;
    public static ScreenGoldenEggPopUp goldenEggPopUp;
    public static Screen saveMeScreen;
    public static Screen decorationAnimScreen;
    public static Screen screenTutorial;

    public static PlayerGroup playerGroup = new PlayerGroup();
    public static PlayerManager playerManager;
    /** what the camera follows; none in a level with a fixed camera */
    public static Entity cameraTarget;

    /** how far the level scrolls each frame, and how far it has scrolled */
    public static float scrollSpeedY;
    /**
     * loadConfig resets both to 0.
     */
    public static float scrollY;

    /** the tint the level is drawn with, each part from 0 to 1 */
    public static float tintR = 1, tintG = 1, tintB = 1;

    /** whether the level's map holds a player: a shooter level, else a pizza one */
    public static boolean shooterLevel;
    /** the shooter's pause (401) and level clear, made when a shooter map is loaded */
    public static Screen shooterPauseScreen;
    /**
     * Only loadMap builds these, for a shooter map, and release clears them.
     */
    public static Screen shooterLevelClearScreen;

    /** the boss of the level whose entrance cinematic has not played yet; the boss fight opens when it enters play */
    public static EnemyCustomAnim pendingBoss;
    /**
     * Kept so that updateGame can tell when the current screen is the boss fight.
     */
    public static Screen bossFightScreen;

    /** the tutorial panel on screen, if any */
    public Entity tutorialPanel;

    public ViewGameplay() {
        super("ViewGameplay");
        viewId = 500;
        // instance is set before the loading screen is made, since showLoadingScreen passes
        // instance to it.
        instance = this;
        gameplay = this;
        currentScreen = null;
        nextScreen = null;
        screenChangePending = false;
        showLoadingScreen();
    }

    public static ViewGameplay getInstance() {
        return instance;
    }

    /** Opens the loading screen at once. */
    public static void showLoadingScreen() {
        // Swaps screens at once rather than on the next update; a change requested earlier stays
        // pending.
        if (currentScreen != null)
            currentScreen.onExit();
        currentScreen = new ScreenLoading(LOADING_SCREEN_ID, instance);
        currentScreen.initialize();
        currentScreen.onEnter();
    }

    /** Asks for the screen to be shown from the next frame on; null returns to the game. */
    public static void setNextScreen(Screen screen) {
        nextScreen = screen;
        // A second request before the next update replaces the first.
        screenChangePending = true;
    }

    public static void setScreen(Screen screen) {
        setNextScreen(screen);
    }

    public static void setActiveScreen(Screen screen) {
        setNextScreen(screen);
    }

    /** The outgoing screen hears onExit and the incoming one onEnter. */
    public static void applyScreenChange() {
        if (!screenChangePending)
            return;
        // The flag is lowered first, so a screen that asks for another change from onExit or
        // onEnter has it applied on the following update.
        screenChangePending = false;
        if (currentScreen != null)
            currentScreen.onExit();
        currentScreen = nextScreen;
        nextScreen = null;
        if (currentScreen != null)
            currentScreen.onEnter();
    }

    public static void setTint(int r, int g, int b) {
        // The ints are stored as the 0-to-1 tint parts; for example, setTint(1, 0, 0) keeps only
        // the red channel.
        tintR = r;
        tintG = g;
        tintB = b;
    }

    /** Gets the level's game state ready before its assets load. */
    public static void loadConfig() {
        // Must run before loadMap: it makes a new, empty PlayerGroup, and loadMap only adds to the
        // group.
        scrollY = 0;
        scrollSpeedY = 0;
        cameraTarget = null;
        playerGroup = new PlayerGroup();
        playerManager = null;
    }

    /**
     * Loads the current level's map; the order manager then matches the level's shops and police
     * station to the buildings of the map.
     */
    public static void loadMap() {
        // boss rush: getCurrentMapPath names only its folder, getMapPath the current boss's map
        String mapPath = LevelInfo.isBossRushActive() ? LevelInfo.getMapPath(LevelInfo.getCurrentLevel()) : LevelInfo.getCurrentMapPath();
        // Each map object is built by EntityCreatorAlphaGuns2.createEntity.
        PolygonMap map = PolygonMap.load(mapPath, EntityCreatorAlphaGuns2::createEntity);
        // The contains check keeps a player from being listed twice when the group already holds
        // it.
        for (int i = 0; i < map.gameObjects.size(); i++)
            if (map.gameObjects.get(i) instanceof Player && !playerGroup.players.contains((Player) map.gameObjects.get(i)))
                playerGroup.players.add((Player) map.gameObjects.get(i));
        // The kind of level depends only on whether the map held a player.
        shooterLevel = playerGroup.getMainPlayer() != null;
        if (!shooterLevel) {
            // A pizza level stops here, so none of the shooter screens, the tutorial or the HUD
            // below are made.
            OrderManager.getInstance().refreshShops();
            return;
        }
        cameraTarget = playerGroup.getMainPlayer();
        CameraController.follow(cameraTarget);
        // ScreenPause's constructor also makes this screen ScreenPause.instance, the one told of
        // energy refills.
        shooterPauseScreen = new ScreenPause(401, instance);
        shooterLevelClearScreen = new ScreenLevelClear() {
        };
        shooterLevelClearScreen.initialize();
        screenTutorial = new ScreenTutorial(0, instance);
        // no tutorial of a level left before is still under way
        ScreenTutorial.panel = null;
        ScreenTutorial.scene = null;
        // Cleared before the gun check, so an offer left from an earlier level is gone.
        HUDManager.gunOffer = null;
        // the equipped guns fall short of what the level or mode asks for: the HUD offers a gun
        if (com.taltavik.newgameproject.Level.needsMoreGuns())
            new com.taltavik.newgameproject.hud.PurchaseOrEquipGun();
        if (LevelInfo.isPrologue(LevelInfo.getCurrentLevel())) {
            // the prologue opens on its text, in place of the level's intro, and ends with a fade to the story
            decorationAnimScreen = new ScreenFadeIn(0, instance);
            // The level-clear screen built above is replaced, so in the prologue showLevelComplete
            // opens the fade-out.
            shooterLevelClearScreen = new ScreenFadeOut() {
            };
        } else {
            // a shooter level opens on the booster screen: a booster and the player's plane, then play
            decorationAnimScreen = new com.taltavik.newgameproject.screens.ScreenBoosterSelect();
        }
        // Reset before the scan so that a boss from an earlier level is not kept.
        pendingBoss = null;
        // every named entity, those waiting out of the map for their wave too
        Object[] entities = PolygonMap.entityMap.values();
        // Only an EnemyCustomAnim with H1 set and a "cinematic" attribute counts; when there are
        // several, the last one in values() order is kept.
        for (int i = 0; i < entities.length; i++)
            if (entities[i] instanceof EnemyCustomAnim && ((EnemyCustomAnim) entities[i]).H1
                    && ((EnemyCustomAnim) entities[i]).getAttribute("cinematic") != null)
                pendingBoss = (EnemyCustomAnim) entities[i];
        HUDManager.init();
        HUDManager.font = Game.font2;
        // The HUD parts are built after HUDManager.init; timeElapsed stays null except in time
        // trial.
        HUDManager.playerInfo = new HUDPlayerInfo();
        HUDManager.slots = new HUDSlots();
        HUDManager.throwCoolDown = new HUDThrowCoolDown();
        HUDManager.timeElapsed = null;
        // boss rush: the wave counter (HUDManager.init built it) shows the retry count
        HUDManager.resetWaveInfo();
        if (LevelInfo.currentMode != null && LevelInfo.currentMode.id == 1009) {
            // time trial: the time line under the top edge
            HUDManager.timeElapsed = new HUDTimeElapsed();
            HUDManager.timeElapsed.font = Game.font2;
            // Centred across the screen, 20 px from the top.
            HUDManager.timeElapsed.position = new Point(GameManager.screenWidth / 2f, 20);
        }
    }

    /** Every player is loaded and equipped. */
    public static void onPlayersReady() {
        // Each player is handed to the map through addEntity, the main player first.
        for (int i = 0; i < playerGroup.getPlayerList().size(); i++)
            PolygonMap.getInstance().addEntity(playerGroup.getPlayerList().get(i));
    }

    /** The intro is over: play begins. */
    public static void startGame() {
        // Like any screen change, this takes effect on the next update, when the intro screen
        // hears onExit.
        setNextScreen(null);
    }

    public Player getPlayer() {
        // Null while playerManager is unset, which is how loadConfig and release leave it.
        return playerManager == null ? null : playerManager.getPlayer();
    }

    public ArrayList<Player> getPlayers() {
        return playerGroup.getPlayerList();
    }

    @Override
    public void update() {
        // The change is applied first, so a screen asked for during the last frame's input or
        // update is current for the whole of this frame.
        applyScreenChange();
        // While a screen is up the level is not updated here; updateGame is the call that runs it
        // under a screen.
        if (currentScreen != null)
            currentScreen.update();
        else if (shooterLevel) {
            updateScene();
            HUDManager.updateHud();
        } else {
            updateScene();
            HUDManagerPizzaGame.update();
        }
    }

    /** One frame of play: the level's objects and the orders. */
    @Override
    public void updateScene() {
        PolygonMap.getInstance().update();
        if (shooterLevel) {
            // Waves and the camera run only in a shooter level. The boss check that follows fires
            // only with no screen up (updateGame calls this under a screen), so it waits out any
            // screen, the intro included. Because showBossFight clears pendingBoss, it fires once.
            WaveManager.updateAll();
            CameraController.update();
            // the boss enters play: in the map, and spawned when it waits in a wave
            if (pendingBoss != null && currentScreen == null && PolygonMap.getInstance().gameObjects.contains(pendingBoss)
                    && (pendingBoss.parentWave == null || pendingBoss.spawnedByWave))
                showBossFight();
        }
        else
            OrderManager.getInstance().update();
    }

    /**
     * The boss has entered play: the boss fight screen plays the boss's cinematic (its attribute
     * "cinematic", see Cinematic.parse) while the game runs under it.
     */
    public static void showBossFight() {
        // A new anonymous subclass is made for each boss and pointed at this view.
        ScreenBossFight screen = new ScreenBossFight() {
        };
        screen.gameplay = instance;
        // The cinematic is parsed from the boss's attribute into a static field that updateGame
        // advances; pendingBoss is cleared so the fight opens only once.
        ScreenBossFight.cinematic = Cinematic.parse(pendingBoss.getAttribute("cinematic"));
        pendingBoss = null;
        bossFightScreen = screen;
        setNextScreen(screen);
    }

    /** The game under a screen; under the boss fight the cinematic plays on, and its end returns to play. */
    @Override
    public void updateGame() {
        updateScene();
        // The cinematic advances by the frame's delta in seconds, and only while the boss fight is
        // the current screen.
        if (currentScreen != null && currentScreen == bossFightScreen && ScreenBossFight.cinematic != null) {
            ScreenBossFight.cinematic.update(com.badlogic.gdx.Gdx.graphics.getDeltaTime());
            // When it stops playing, the cinematic is cleared and play resumes from the next
            // frame.
            if (!ScreenBossFight.cinematic.playing) {
                ScreenBossFight.clearCinematic();
                setNextScreen(null);
            }
        }
    }

    @Override
    public void paint(PolygonSpriteBatch batch) {
        if (currentScreen != null) {
            // The screen decides what shows behind it: paintBackground comes first, and screens
            // such as the pause screen draw the level there.
            currentScreen.paintBackground(batch);
            currentScreen.paint(batch);
        } else {
            // Without a screen, the level is drawn first, then the HUD of its kind, then the map's
            // overlay on top.
            paintScene(batch);
            if (shooterLevel)
                HUDManager.render(batch);
            else
                HUDManagerPizzaGame.render(batch);
            PolygonMap.getInstance().paintOverlay(batch);
        }
    }

    /** Draws the level under whatever screen is up. */
    @Override
    public void paintScene(PolygonSpriteBatch batch) {
        // The tint applies to the map only; the colour goes back to white so that anything drawn
        // afterwards is not tinted.
        batch.setColor(tintR, tintG, tintB, 1);
        PolygonMap.getInstance().render(batch);
        batch.setColor(1, 1, 1, 1);
    }

    /** The level is lost: a shooter level offers save-me first, which leads to the fail screen. */
    public void showGameOver() {
        // A shooter level goes to save-me, which moves on to levelFailScreen itself when no video
        // is ready.
        setNextScreen(shooterLevel ? saveMeScreen : levelFailScreen);
    }

    public void showLevelComplete() {
        setNextScreen(shooterLevel ? shooterLevelClearScreen : levelClearScreen);
    }

    /** Opens the next level of the list in a fresh gameplay view. */
    public void goToNextLevel() {
        LevelInfo.unlockNextLevel();
        // startLevelById runs before changeView(500), so the new gameplay view opens after the
        // current level has moved on to index + 1.
        LevelInfo.startLevelById(LevelInfo.getCurrentLevel().getIndex() + 1);
        Game.changeView(500);
    }

    public void onPowerUpEnded() {
        HUDManagerPizzaGame.update();
    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {
        // A screen takes all pointer input, and the level sees none of it.
        if (currentScreen != null) {
            currentScreen.pointerPressed(pointerId, x, y);
            return;
        }
        if (shooterLevel) {
            // In a shooter level a press either hits the pause button or, anywhere else, goes to
            // the power-up slot under it.
            if (HUDManager.pauseButton != null && HUDManager.pauseButton.contains(x, y))
                setNextScreen(shooterPauseScreen);
            else
                com.taltavik.newgameproject.SecondaryPowerUps.useSlotAt(x, y);
            return;
        }
        if (HUDManagerPizzaGame.isPauseButtonHit(x, y)) {
            setNextScreen(pauseScreen);
            return;
        }
        // The debug next-level button is checked only with Debug enabled, and the press still
        // reaches the order manager afterwards.
        if (Debug.enabled && HUDManagerPizzaGame.nextLevelButton != null)
            HUDManagerPizzaGame.handleNextLevelTouch(pointerId, x, y);
        OrderManager.getInstance().onPointerDown(pointerId, x, y);
    }

    /** The selected order follows the pointer. */
    @Override
    public void pointerDragged(int pointerId, int x, int y) {
        if (currentScreen != null) {
            currentScreen.pointerDragged(pointerId, x, y);
            return;
        }
        // Without a screen, drags (and releases below) go to the order manager whatever the kind
        // of level.
        OrderManager.getInstance().forwardDrag(pointerId, x, y);
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        if (currentScreen != null) {
            currentScreen.pointerReleased(pointerId, x, y);
            return;
        }
        OrderManager.getInstance().onPointerUp(pointerId, x, y);
    }

    @Override
    public void keyPressed(int keyCode, int character) {
        // Keys drive the shooter through InputToGameMapper; a pizza level ignores them.
        if (currentScreen != null)
            currentScreen.keyPressed(keyCode);
        else if (shooterLevel)
            InputToGameMapper.keyDown(keyCode);
    }

    @Override
    public void keyReleased(int keyCode, int character) {
        if (currentScreen != null)
            currentScreen.keyReleased(keyCode);
        else if (shooterLevel)
            InputToGameMapper.keyUp(keyCode);
    }

    /** The back key goes to the screen that is up, or pauses the game. */
    @Override
    public void backKeyPressed() {
        // The pizza pause opens only once pauseScreen exists; before that, the back key does
        // nothing during play.
        if (currentScreen != null)
            currentScreen.backKeyPressed();
        else if (shooterLevel)
            setNextScreen(shooterPauseScreen);
        else if (pauseScreen != null)
            setNextScreen(pauseScreen);
    }

    @Override
    public void onPause() {
        // When the app is paused during play, the level's pause screen opens if it exists; with a
        // screen already up, nothing changes.
        if (currentScreen == null && (shooterLevel ? shooterPauseScreen : pauseScreen) != null)
            setNextScreen(shooterLevel ? shooterPauseScreen : pauseScreen);
    }

    @Override
    public void onExternalResult(int requestCode, int resultCode, String[] data) {
        // With no screen up, the result is dropped.
        if (currentScreen != null)
            currentScreen.onExternalResult(requestCode, resultCode, data);
    }

    /** Leaves the level: the screens, the map and the managers are dropped. */
    public void release() {
        // The current screen hears onExit before every screen reference is dropped, and no onEnter
        // follows.
        if (currentScreen != null)
            currentScreen.onExit();
        currentScreen = null;
        nextScreen = null;
        screenChangePending = false;
        pauseScreen = null;
        levelClearScreen = null;
        levelFailScreen = null;
        goldenEggPopUp = null;
        saveMeScreen = null;
        decorationAnimScreen = null;
        screenTutorial = null;
        pendingBoss = null;
        bossFightScreen = null;
        ScreenBossFight.clearCinematic();
        shooterPauseScreen = null;
        shooterLevelClearScreen = null;
        shooterLevel = false;
        // The map, the hazards, the order manager and the tutorial manager are reset, and a fresh
        // PlayerGroup replaces the old one.
        PolygonMap.reset();
        com.taltavik.newgameproject.MapHazards.releaseLevel();
        OrderManager.clearInstance();
        TutorialManager.clearInstance();
        playerManager = null;
        playerGroup = new PlayerGroup();
        // Only a view that is still the current instance clears the static references, so
        // releasing an older view after a new one was made leaves the new one in place.
        if (instance == this) {
            instance = null;
            gameplay = null;
        }
    }

    /** Leaving the view also frees the level's images, sounds, music and HUD. */
    @Override
    public void deallocate() {
        // release runs first, and only then are the level's assets and managers freed.
        release();
        // a level left before its loading reached the HUD has none to free
        if (HUDManagerPizzaGame.pauseButton != null)
            HUDManagerPizzaGame.deallocate();
        BurstingConfettiGenerator.destroy();
        ParticleEffectManager.instance = null;
        SoundManager.disposeAll();
        MusicManager.deallocate();
        Bitmap.disposeAll();
        Bitmap.clearCache();
        // Packing is set back to NONE for whatever loads next.
        Bitmap.setPacking(Bitmap.Packing.NONE);
    }
}
