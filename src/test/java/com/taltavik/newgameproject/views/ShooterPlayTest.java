/*
 * Drives the shooter survival modes in a headless game: each test builds a new GameGDX, opens a
 * mode through Headless.playSurvivalMode, then feeds keys, taps and rendered frames and checks the
 * player, the gameplay screens and the score. The assertions read static state in ViewGameplay,
 * GameManager, LevelInfo and ScoreManager, so every test depends on the restart in start. runUntil
 * hands Headless a condition and a frame limit; tap sends a touch down and up at a GUI button's
 * position.
 */
package com.taltavik.newgameproject.views;

import static org.junit.jupiter.api.Assertions.*;

import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.taltavik.Headless;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.enemies.EnemyCustomAnim;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.screens.ScreenPause;
import com.taltavik.platform.GameGDX;

class ShooterPlayTest {

    /**
     * Static so the static helpers runUntil and tap can reach it; start replaces it before every
     * test.
     */
    static GameGDX game;

    @BeforeEach
    void start() {
        // Headless.start runs before the game is built, so create always runs on a fresh GameGDX
        // that no earlier test has touched.
        Headless.start();
        game = new GameGDX();
        game.create();
    }

    static void runUntil(BooleanSupplier done, int maxFrames) {
        Headless.runUntil(game, done, maxFrames);
    }

    /** Picks the survival mode on the survival view's button, and plays until the player swims. */
    static Player openMode(int button) {
        Player player = Headless.playSurvivalMode(game, button);
        // Every test that opens a mode checks the view id here, so a mode that failed to open
        // fails at this point rather than at a later cast or null.
        assertEquals(500, GameManager.currentViewId);
        return player;
    }

    @Test
    void saviourLoadsItsMapAndTheSubmarineSwimsWithTheKeys() {
        Player player = openMode(0);
        assertNotNull(player);
        // The start x is taken before the key goes down, so the check compares against this run's
        // spawn point and not against a fixed coordinate.
        float x = player.position.x;
        game.keyDown(Input.Keys.RIGHT);
        for (int i = 0; i < 60; i++)
            game.render();
        game.keyUp(Input.Keys.RIGHT);
        assertTrue(player.position.x > x);
    }

    @Test
    void theActionKeyFiresTheSubmarinesLasersAndSpendsItsAmmo() {
        // The cast holds only if mode 0's player is a PlayerSubmarine; any other player type fails
        // the test with a ClassCastException.
        com.taltavik.newgameproject.player.rides.PlayerSubmarine submarine = (com.taltavik.newgameproject.player.rides.PlayerSubmarine) openMode(0);
        int ammo = submarine.ammo;
        game.keyDown(Input.Keys.ENTER);
        // First up to 30 frames for the fire animation to start, then up to 60 more for the ammo
        // to drop, so the ammo check comes after the firing animation.
        runUntil(() -> submarine.animation.currentAnimation == submarine.fireEventId, 30);
        runUntil(() -> submarine.ammo < ammo, 60);
        game.keyUp(Input.Keys.ENTER);
        // One ammo is spent while three LaserBullet objects are in play, so a whole volley costs a
        // single ammo.
        assertEquals(ammo - 1, submarine.ammo);
        assertEquals(3, com.taltavik.newgameproject.ShooterMapTest.inPlay(com.taltavik.newgameproject.bullets.enemybullets.LaserBullet.class), "a volley of lasers");
    }

    @Test
    void pauseResumesAndQuits() {
        openMode(0);
        // ESCAPE and one frame open the pause screen; buttons[0] resumes play, and the current
        // screen is null again after the next frame.
        game.keyDown(Input.Keys.ESCAPE);
        game.render();
        assertSame(ViewGameplay.shooterPauseScreen, ViewGameplay.currentScreen);
        tap(((ScreenPause) ViewGameplay.shooterPauseScreen).buttons[0]);
        game.render();
        assertNull(ViewGameplay.currentScreen);
        game.keyDown(Input.Keys.ESCAPE);
        game.render();
        // buttons[2] leaves the gameplay view; the view id is checked straight after the tap, with
        // no frame rendered in between.
        tap(((ScreenPause) ViewGameplay.shooterPauseScreen).buttons[2]);
        assertEquals(508, GameManager.currentViewId);
    }

    static void tap(com.taltavik.gamemanager.GUIObject button) {
        // The button's position is cast to int and touched with pointer 0 and button 0. This works
        // only while that point lies inside the button's touch area.
        int x = (int) button.position.x, y = (int) button.position.y;
        game.touchDown(x, y, 0, 0);
        game.touchUp(x, y, 0, 0);
    }

    @Test
    void thePlayersDeathOffersSaveMeThenFails() {
        Player player = openMode(0);
        // hits, each after the blink of the one before, until none is left
        for (int i = 0; i < 20 && player.currentHP > 0; i++) {
            // 100 damage a hit with a source of null. The 20-hit cap stops the loop even if the
            // player has up to 2000 HP, and the loop ends early once currentHP reaches 0.
            player.takeDamage(null, 100);
            for (int f = 0; f < 60; f++)
                game.render();
        }
        runUntil(() -> ViewGameplay.currentScreen != null, 1000);
        // The first screen after death must be the save-me offer. If nothing touches it, the
        // level-fail screen must replace it within 10 frames.
        assertSame(ViewGameplay.saveMeScreen, ViewGameplay.currentScreen);
        runUntil(() -> ViewGameplay.currentScreen == ViewGameplay.levelFailScreen, 10);
    }

    @Test
    void theLevelsEndShowsTheShootersLevelClear() {
        openMode(0);
        // showLevelComplete is called directly, so the level does not have to be played to its
        // end; 30 frames give the clear screen time to take over.
        ViewGameplay.getInstance().showLevelComplete();
        for (int f = 0; f < 30; f++)
            game.render();
        assertSame(ViewGameplay.shooterLevelClearScreen, ViewGameplay.currentScreen);
        assertNull(((com.taltavik.newgameproject.screens.ScreenLevelClear) ViewGameplay.currentScreen).mainSkeleton.skeleton.findSlot("bossRush_box").getAttachment(), "no boss-rush button outside a boss rush");
    }

    @Test
    void timeTrialShowsItsTimeLineAndItsLaserHurtsAll() {
        openMode(3);
        assertNotNull(com.taltavik.newgameproject.hud.HUDManager.timeElapsed);
        // Mode button 3 must load level index 1009 and show the HUD's elapsed time. The map's
        // laser1 entity must collide on the environmentalDamage layer.
        assertEquals(1009, LevelInfo.getCurrentLevel().getIndex());
        assertEquals("environmentalDamage", ((GameObject) PolygonMap.entityMap.get("laser1")).collision.layer);
    }

    @Test
    void saviourLeftUnshotClearsWithNoneDestroyedAndLeavesTheStoryAsItWas() {
        // the waves that runs before survived don't hold this run's end back
        com.taltavik.newgameproject.player.PlayerProfile.wavesSurvived = 100;
        openMode(0);
        // Mode button 0 loads level index 1002. Its three enemies must leave without a kill, and
        // the run gets up to 6000 frames to reach the clear screen.
        assertEquals(1002, LevelInfo.getCurrentLevel().getIndex());
        runUntil(() -> ViewGameplay.currentScreen == ViewGameplay.shooterLevelClearScreen, 6000);
        // One more frame after the clear screen appears, before the counts are read.
        game.render();
        assertEquals(0, ScoreManager.getAllKills());
        assertEquals(3, ScoreManager.getEnemyCount());
        // The story progress must stay as it was: no level unlocked past 0 and no stars for level
        // 0.
        assertEquals(0, LevelInfo.getLastUnlockedLevel());
        assertEquals(0, LevelInfo.getStarsForLevel(0));
    }

    @Test
    void saviourShotDownCountsEveryEnemyDestroyed() {
        Player player = openMode(0);
        // Every frame, each live EnemyCustomAnim inside cameraRect takes 999 from the player, so
        // enemies die as they come into view. The expected total is 3 kills out of 3 enemies.
        runUntil(() -> {
            for (int i = 0; i < PolygonMap.getInstance().gameObjects.size(); i++)
                if (PolygonMap.getInstance().gameObjects.get(i) instanceof EnemyCustomAnim enemy && !enemy.isDead && enemy.isVisible(PolygonMap.cameraRect))
                    enemy.onHit(player, 999);
            return ViewGameplay.currentScreen == ViewGameplay.shooterLevelClearScreen;
        }, 6000);
        assertEquals(3, ScoreManager.getAllKills());
        assertEquals(3, ScoreManager.getEnemyCount());
    }

    @Test
    void theBossAreasBossOpensItsCinematicWhichATapSkips() {
        openMode(2);
        runUntil(() -> {
            // the map's help text comes first: a tap closes it
            if (ViewGameplay.currentScreen instanceof com.taltavik.newgameproject.screens.ScreenTutorial) {
                // The same point is tapped to close the help text and, after the loop, to skip the
                // cinematic.
                game.touchDown(640, 360, 0, 0);
                game.touchUp(640, 360, 0, 0);
            }
            return ViewGameplay.currentScreen instanceof com.taltavik.newgameproject.screens.ScreenBossFight;
        }, 3000);
        game.touchDown(640, 360, 0, 0);
        game.touchUp(640, 360, 0, 0);
        game.render();
        // One frame after the skipping tap, no screen remains over play.
        assertNull(ViewGameplay.currentScreen);
    }
}
