/*
 * Plays the story's parts inside a level in a headless game: tutorial panels and their counters,
 * the prologue started from the story view, boss fights with their cinematic, the survival booster
 * screen and the HUD's gun offer. Each test restarts the backend, clears TutorialPanel's cache and
 * builds a new game, then either opens the saviour survival mode or changes view by id. Entities
 * are built through EntityCreatorAlphaGuns2.createEntity from an EntityMapInfo and added to
 * PolygonMap, where the game loop takes them up. The tests then check static state in
 * ViewGameplay, ScreenTutorial, ScreenBossFight, LevelInfo and Storage.
 */
package com.taltavik.newgameproject.views;

import static org.junit.jupiter.api.Assertions.*;

import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.taltavik.Headless;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.TutorialPanel;
import com.taltavik.newgameproject.enemies.EnemyCustomAnim;
import com.taltavik.newgameproject.menu.ViewStory;
import com.taltavik.newgameproject.menu.ViewSurvival;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.screens.ScreenBossFight;
import com.taltavik.newgameproject.screens.ScreenFadeIn;
import com.taltavik.newgameproject.screens.ScreenFadeOut;
import com.taltavik.newgameproject.screens.ScreenTutorial;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Storage;

/** The story's parts inside a level: tutorials, the prologue and the boss fight. */
class StoryTest {

    static GameGDX game;

    @BeforeEach
    void start() {
        Headless.start();
        // Without this reset, session counts from an earlier test would carry over: the tutorial
        // test shows that a new panel keeps the cached count until resetCache is called.
        TutorialPanel.resetCache();
        game = new GameGDX();
        game.create();
    }

    static void runUntil(BooleanSupplier done, int maxFrames) {
        Headless.runUntil(game, done, maxFrames);
    }

    static void tap(int x, int y) {
        game.touchDown(x, y, 0, 0);
        game.touchUp(x, y, 0, 0);
    }

    /** Opens the survival mode "saviour" and plays until the player swims. */
    static Player playSaviour() {
        return Headless.playSurvivalMode(game, 0);
    }

    /** A tutorial panel as the map builds it, with the given properties, put into the level. */
    static TutorialPanel panel(String countType, String maxCount) {
        EntityMapInfo info = new EntityMapInfo();
        info.name = "tutorial";
        info.properties.put("activationCountType", countType);
        info.properties.put("activationMaxCount", maxCount);
        // The scene name also names the lifetime count in Storage, as
        // AG2_TutorialActivationCount_airStrike.
        info.properties.put("sceneName", "airStrike");
        TutorialPanel panel = (TutorialPanel) EntityCreatorAlphaGuns2.createEntity("TutorialPanel", info);
        PolygonMap.getInstance().addEntity(panel);
        // postInitialize runs only after the panel is in the map. The tests read activationCount
        // right after this call, so any count cached or stored before is in place by then.
        panel.postInitialize();
        return panel;
    }

    @Test
    void aTutorialPanelOpensItsScreenOnThePlayerAndCountsPerLevelSessionAndLifetime() {
        Player player = playSaviour();
        TutorialPanel level = panel("level", "2");
        assertEquals(0, level.activationCount);
        // only the player sets off a collision panel
        level.onCollision(level.scene);
        assertFalse(level.activated);
        // the player swims into the panel
        level.position.set(player.position.x, player.position.y);
        level.collision.update();
        runUntil(() -> ViewGameplay.currentScreen != null, 10);
        assertSame(ViewGameplay.screenTutorial, ViewGameplay.currentScreen);
        assertSame(level.scene, ScreenTutorial.scene);
        // The first showing raises the level count to 1 of the maximum of 2.
        assertEquals(1, level.activationCount);
        // a tap ends the scene; the panel plays its exit and gives the game back
        tap(640, 360);
        runUntil(() -> ViewGameplay.currentScreen == null, 300);
        assertFalse(level.activated);
        // With a count of 1 and a maximum of 2, the panel stays in the map for a second showing.
        assertFalse(level.isRemoved(), "one showing of two is left");
        // a level count lives in its panel only
        assertEquals(0, panel("level", "2").activationCount);

        TutorialPanel session = panel("session", "1");
        // A direct collision with the player counts at once, with no frame needed.
        session.onCollision(player);
        assertEquals(1, session.activationCount);
        TutorialPanel sameSession = panel("session", "1");
        assertEquals(1, sameSession.activationCount);
        // A second session panel for the same scene takes over the cached count of 1, which
        // already reaches its maximum of 1.
        assertTrue(sameSession.isActivationDone());
        TutorialPanel.resetCache();
        assertEquals(0, panel("session", "1").activationCount);

        TutorialPanel lifetime = panel("lifetime", "1");
        // activateOnTrigger counts a lifetime activation and saves it to Storage, so it outlives
        // resetCache. The panel built after the reset reads 1 back and, with a maximum of 1,
        // cannot activate.
        lifetime.activateOnTrigger();
        assertEquals("1", Storage.get("AG2_TutorialActivationCount_airStrike", "0"));
        TutorialPanel.resetCache();
        TutorialPanel later = panel("lifetime", "1");
        assertEquals(1, later.activationCount);
        assertFalse(later.canActivate());
    }

    @Test
    void theStoryStartsThePrologueWhichFadesInPlaysAndFadesOutToLevelOne() {
        // the story view is shown for a current level (without one, 506 opens level select)
        LevelInfo.startLevelById(0);
        Game.changeView(506);
        ViewStory story = (ViewStory) GameManager.currentView;
        // The tap lands 5 px inside the corner of button 2, as the story view reports it.
        tap(story.getButtonX(2) + 5, story.getButtonY(2) + 5);
        assertEquals(500, GameManager.currentViewId);
        assertTrue(LevelInfo.isPrologue(LevelInfo.getCurrentLevel()));
        assertEquals("maps/episode1/prologue/prologue.map", LevelInfo.getCurrentMapPath());
        // the prologue is no numbered level of level select
        assertNull(LevelInfo.getLevelById(LevelInfo.getCurrentLevel().getIndex()));
        // The prologue first fades in and then clears its screen; each step gets up to 600 frames.
        runUntil(() -> ViewGameplay.currentScreen instanceof ScreenFadeIn, 600);
        runUntil(() -> ViewGameplay.currentScreen == null, 600);
        assertTrue(ViewGameplay.shooterLevel);
        com.taltavik.newgameproject.Level prologue = LevelInfo.getCurrentLevel();
        // Completing the prologue leads through a fade-out back to the story view. There the
        // current level has moved to index 1, and level 0 is available.
        ViewGameplay.getInstance().showLevelComplete();
        runUntil(() -> ViewGameplay.currentScreen instanceof ScreenFadeOut, 5);
        runUntil(() -> GameManager.currentViewId == 506, 400);
        assertTrue(prologue.completed);
        assertEquals(1, LevelInfo.getCurrentLevel().getIndex());
        assertTrue(LevelInfo.getLevelById(0).getAvailable());
    }

    @Test
    void aBossOpensTheBossFightWhoseCinematicATapSkips() {
        playSaviour();
        EntityMapInfo info = new EntityMapInfo();
        info.name = "boss";
        info.attributes.put("isBoss", "true");
        info.attributes.put("HP", "50");
        // Two cinematic events, separated by "|", each written as an entity name and an action.
        info.attributes.put("cinematic", "plane1Gun:deactivate|plane1Gun:activate");
        EnemyCustomAnim boss = (EnemyCustomAnim) EntityCreatorAlphaGuns2.createEntity("EnemyCustomAnim", info);
        assertTrue(boss.H1);
        // Setting pendingBoss alone opens nothing, as the next frame shows. The boss fight opens
        // only after the boss is added to the map and two more frames have run.
        ViewGameplay.pendingBoss = boss;
        game.render();
        assertNull(ViewGameplay.currentScreen, "the boss has not entered play");
        PolygonMap.getInstance().addEntity(boss);
        game.render();
        game.render();
        assertTrue(ViewGameplay.currentScreen instanceof ScreenBossFight);
        // The two entries of the cinematic attribute are queued as two pending events.
        assertEquals(2, ScreenBossFight.cinematic.pendingEvents.size());
        com.taltavik.gamemanager.cinematic.Cinematic cinematic = ScreenBossFight.cinematic;
        // The skipping tap and one frame close the screen, stop the cinematic and empty its queue.
        // The gun named in the events can still be found by name afterwards.
        tap(640, 360);
        game.render();
        assertNull(ViewGameplay.currentScreen);
        assertFalse(cinematic.playing);
        assertEquals(0, cinematic.pendingEvents.size());
        BulletSpawner gun = (BulletSpawner) PolygonMap.entityMap.getByName("plane1Gun");
        assertNotNull(gun);
    }

    @Test
    void aSurvivalLevelOpensOnTheBoosterScreenWhichStartsABoosterAndSwapsThePlayersPlane() {
        Game.changeView(514);
        ViewSurvival view = (ViewSurvival) GameManager.currentView;
        // Button 0 of the survival view starts a survival level, which must open on the booster
        // screen within 300 frames.
        tap(view.getButtonX(0) + 5, view.getButtonY(0) + 5);
        runUntil(() -> ViewGameplay.currentScreen instanceof com.taltavik.newgameproject.screens.ScreenBooster, 300);
        com.taltavik.newgameproject.screens.ScreenBooster booster = (com.taltavik.newgameproject.screens.ScreenBooster) ViewGameplay.currentScreen;
        Player player = ViewGameplay.playerGroup.getMainPlayer();
        assertSame(booster, ViewGameplay.currentScreen);
        assertEquals(0, booster.selectedIndex, "the player's own plane first");
        // the next plane, then the first booster
        tap((int) booster.nextButton.position.x, (int) booster.nextButton.position.y);
        assertEquals(1, booster.selectedIndex);
        com.taltavik.newgameproject.screens.ScreenBooster.BoosterButtons magnet = booster.boosterButtons.get(0);
        // Booster buttons are tapped at their world position, while nextButton is tapped at its
        // plain position.
        tap((int) magnet.position.getWorldX(), (int) magnet.position.getWorldY());
        runUntil(() -> ViewGameplay.currentScreen == null, 400);
        // Picking the plane at selectedIndex 1 must save player type 2, start the magnet power-up
        // and put BitmapCacher's player skeleton data on the player's animation.
        assertEquals(2, com.taltavik.newgameproject.player.PlayerProfile.getPlayerType());
        assertEquals("magnet", player.activePowerUp);
        assertSame(com.taltavik.newgameproject.BitmapCacher.playerSkeleton.skeletonData, player.animation.spineSkeleton.skeletonData);
    }

    @Test
    void theHudOffersAGunWhenTheEquippedGunsAreTooWeak() {
        playSaviour();
        // The offer must exist exactly when Level.needsMoreGuns() is true, so the test passes
        // either way. When the offer exists, its id must be 1000.
        assertEquals(com.taltavik.newgameproject.Level.needsMoreGuns(), com.taltavik.newgameproject.hud.HUDManager.gunOffer != null);
        if (com.taltavik.newgameproject.hud.HUDManager.gunOffer != null)
            assertEquals(1000, com.taltavik.newgameproject.hud.HUDManager.gunOffer.id);
    }

    @Test
    void aBossFightUntouchedPlaysItsCinematicToTheEndAndReturnsToPlay() {
        playSaviour();
        EntityMapInfo info = new EntityMapInfo();
        info.name = "boss";
        info.attributes.put("isBoss", "true");
        info.attributes.put("cinematic", "plane1Gun:deactivate|plane1Gun:activate");
        EnemyCustomAnim boss = (EnemyCustomAnim) EntityCreatorAlphaGuns2.createEntity("EnemyCustomAnim", info);
        // pendingBoss is set and the boss added before any frame runs, so the boss-fight screen
        // must open within 5 frames.
        ViewGameplay.pendingBoss = boss;
        PolygonMap.getInstance().addEntity(boss);
        runUntil(() -> ViewGameplay.currentScreen instanceof ScreenBossFight, 5);
        com.taltavik.gamemanager.cinematic.Cinematic cinematic = ScreenBossFight.cinematic;
        // one event a second: the first after a second, the last after two, then play goes on
        for (int f = 0; f < 40; f++)
            game.render();
        // After 40 frames one of the two events is still pending; up to 40 more frames let the
        // last one run and the screen close.
        assertEquals(1, cinematic.pendingEvents.size());
        runUntil(() -> ViewGameplay.currentScreen == null, 40);
        assertFalse(cinematic.playing);
    }
}
