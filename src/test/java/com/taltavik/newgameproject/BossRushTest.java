/*
 * Runs the boss rush through the whole game: each test creates a fresh GameGDX,
 * LevelInfo.startBossRush or the survival view puts mode 1008 in place, and headless frames run
 * until a condition holds. The tests cover the random boss order, each boss's map file, the way
 * choosing another survival mode ends the rush, and the full loop from the survival view through a
 * beaten boss and the level-clear screen to the next boss.
 */
package com.taltavik.newgameproject;

import static org.junit.jupiter.api.Assertions.*;

import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.taltavik.Headless;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.enemies.EnemyCustomAnim;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.menu.ViewSurvival;
import com.taltavik.newgameproject.screens.ScreenLevelClear;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.GameGDX;

class BossRushTest {

    /**
     * Static so the runUntil helper can reach it; it is replaced before every test.
     */
    static GameGDX game;

    @BeforeEach
    void start() {
        Headless.start();
        game = new GameGDX();
        game.create();
    }

    /** The effect pools a level's loading made outlive its view, and the boss rush its mode: the tests after this one start without them. */
    @AfterEach
    void end() {
        VFX.releasePool();
        AdditiveVFX.additivePool = null;
        LevelInfo.selectDefaultMode();
    }

    static void runUntil(BooleanSupplier done, int maxFrames) {
        // Hands the frame loop to Headless with the game of the current test.
        Headless.runUntil(game, done, maxFrames);
    }

    @Test
    void theBossesComeInARandomOrderAndNoBossTwiceInARow() {
        LevelInfo.startBossRush();
        assertEquals(1008, LevelInfo.currentMode.id);
        assertEquals("Boss Rush 1", LevelInfo.getCurrentLevel().getName());
        java.util.Set<Integer> seen = new java.util.HashSet<>();
        // 198 advances from boss 1: each boss must differ from the one before, carry the next
        // number in its name and keep an index in 990 .. 990 + maxAttempts - 1.
        for (int i = 2; i < 200; i++) {
            Level before = LevelInfo.getCurrentLevel();
            LevelInfo.advanceBossRushLevel();
            Level boss = LevelInfo.getCurrentLevel();
            assertNotEquals(before.getIndex(), boss.getIndex(), "boss " + i);
            assertEquals("Boss Rush " + i, boss.getName());
            assertTrue(boss.getIndex() >= 990 && boss.getIndex() < 990 + Game.maxAttempts);
            seen.add(boss.getIndex());
        }
        // Over 198 draws, every one of the maxAttempts bosses is expected to come up.
        assertEquals(Game.maxAttempts, seen.size());
    }

    @Test
    void eachBossHasItsMap() {
        LevelInfo.startBossRush();
        for (int i = 0; i < Game.maxAttempts; i++) {
            // Boss i + 1 gets index 990 + i; for i = 0 the path is
            // maps/bossRush/bossFight01/bossFight01.map with two-digit padding, and the file must
            // exist in the internal assets.
            String path = LevelInfo.getMapPath(Level.createFromParts(990 + i, "b", "0", "" + (i + 1), "b"));
            assertEquals(String.format("maps/bossRush/bossFight%02d/bossFight%02d.map", i + 1, i + 1), path);
            assertTrue(com.badlogic.gdx.Gdx.files.internal(path).exists(), path);
        }
    }

    @Test
    void anotherSurvivalModeEndsTheBossRush() {
        LevelInfo.startBossRush();
        Game.changeView(514);
        ViewSurvival view = (ViewSurvival) GameManager.currentView;
        // Pressing and releasing 5 pixels inside button 0 calls the view's handlers directly.
        view.pointerPressed(0, view.getButtonX(0) + 5, view.getButtonY(0) + 5);
        view.pointerReleased(0, view.getButtonX(0) + 5, view.getButtonY(0) + 5);
        assertEquals(500, GameManager.currentViewId);
        assertFalse(LevelInfo.isBossRushActive());
        assertEquals(1002, LevelInfo.currentMode.id);
        // The level of mode 1002 carries the mode id as its index.
        assertEquals(1002, LevelInfo.getCurrentLevel().getIndex());
    }

    @Test
    void theSurvivalViewOpensABossFightAndTheLevelClearGoesToTheNextBoss() {
        // a new player's guns open it
        Game.changeView(514);
        ViewSurvival view = (ViewSurvival) GameManager.currentView;
        int x = view.getButtonX(4) + 5, y = view.getButtonY(4) + 5;
        // This tap goes through GameGDX's touch handlers, so the game's own input path reaches the
        // view; view.message is reported if no gameplay view opens.
        game.touchDown(x, y, 0, 0);
        game.touchUp(x, y, 0, 0);
        assertEquals(500, GameManager.currentViewId, view.message);
        assertTrue(LevelInfo.isBossRushActive());
        // Allows up to 900 frames for the booster stage to pass, any screen to close and the
        // shooter level to run.
        runUntil(() -> com.taltavik.Headless.pastBooster(game) && ViewGameplay.currentScreen == null && ViewGameplay.shooterLevel, 900);
        assertNotNull(PolygonMap.entityMap.getByName("bossGun"));
        // the wave counter shows the retry count
        assertNotNull(HUDManager.waveInfo);
        assertFalse(HUDManager.waveInfo.pendingStart);

        // the boss comes with its wave; beaten, it clears the level
        runUntil(() -> PolygonMap.getInstance().gameObjects.contains((com.taltavik.gamemanager.GameObject) PolygonMap.entityMap.getByName("boss")), 120);
        EnemyCustomAnim boss = (EnemyCustomAnim) PolygonMap.entityMap.getByName("boss");
        assertEquals("1", HUDManager.waveInfo.primaryDigitTrack.getAttachment().getName(), "the counter shows boss 1");
        // The hit waits until the boss has come down past y 170, then 1000 damage beats it.
        runUntil(() -> boss.position.y > 170, 120);
        boss.takeDamage(ViewGameplay.playerGroup.getMainPlayer(), 1000);
        runUntil(() -> ViewGameplay.currentScreen == ViewGameplay.shooterLevelClearScreen, 300);

        Level first = LevelInfo.getCurrentLevel();
        ScreenLevelClear clear = (ScreenLevelClear) ViewGameplay.shooterLevelClearScreen;
        // The level-clear screen shows the boss rush box, and completing the animation of its
        // button is expected to open the next boss in gameplay view 500.
        assertNotNull(clear.mainSkeleton.skeleton.findSlot("bossRush_box").getAttachment());
        clear.onAnimationComplete(clear.bossRushButtonId);
        assertEquals(500, GameManager.currentViewId);
        assertNotSame(first, LevelInfo.getCurrentLevel());
        assertEquals("Boss Rush 2", LevelInfo.getCurrentLevel().getName());
        // The second boss goes through the same loading and arrival, and the wave counter moves on
        // to 2.
        runUntil(() -> com.taltavik.Headless.pastBooster(game) && ViewGameplay.currentScreen == null && ViewGameplay.shooterLevel, 900);
        runUntil(() -> PolygonMap.getInstance().gameObjects.contains((com.taltavik.gamemanager.GameObject) PolygonMap.entityMap.getByName("boss")), 120);
        assertEquals("2", HUDManager.waveInfo.primaryDigitTrack.getAttachment().getName(), "the counter shows boss 2");
    }
}
