/*
 * Checks that the maps of four game modes load a PlayerSubmarine and a WaveManager with two waves
 * of EnemyCustomAnim enemies, each carrying a BulletSpawner child, and that running frames spawns,
 * moves, fires and ends those waves. load() sets the mode, loads the map through
 * EntityCreatorAlphaGuns2 and builds a PlayerManager. standInPlayer() then swaps the map's
 * submarine for a still ShooterTestPlayer, and runUntil() advances the map and all wave managers
 * frame by frame. All of this state is static (ViewGameplay, PolygonMap, LevelInfo, ScoreManager),
 * so start() and end() reset it around each test.
 */
package com.taltavik.newgameproject;

import static org.junit.jupiter.api.Assertions.*;

import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.GameMode;
import com.taltavik.Headless;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.FormationBulletSpawner.FormationManager;
import com.taltavik.newgameproject.enemies.EnemyCustomAnim;
import com.taltavik.newgameproject.player.PlayerManager;
import com.taltavik.newgameproject.player.rides.PlayerSubmarine;
import com.taltavik.newgameproject.views.ViewGameplay;

/** The survival modes' maps load into a world whose waves come, shoot, die and end the level. */
public class ShooterMapTest {

    /** A gameplay view that only records that the level was completed. */
    static class RecordingView extends ViewGameplay {
        /**
         * Stays false until showLevelComplete is called; the coin test reads it after each wave
         * ends to see whether the level was declared complete.
         */
        boolean levelComplete;

        @Override
        public void showLevelComplete() {
            levelComplete = true;
        }
    }

    @AfterEach
    void end() {
        // Releases whatever gameplay view a test left registered, then clears the map and reloads
        // the config so the next test starts from the same static state.
        if (ViewGameplay.getInstance() != null)
            ViewGameplay.getInstance().release();
        PolygonMap.reset();
        ViewGameplay.loadConfig();
    }

    @BeforeEach
    void start() {
        Headless.start();
        ViewGameplay.loadConfig();
        // coins is static and the coin test asserts it rose above zero, so it must start each test
        // at zero.
        ScoreManager.coins = 0;
    }

    /** Loads the map of the mode, as the gameplay view does. */
    static void load(int mode) {
        ViewGameplay.loadConfig();
        LevelInfo.currentMode = new GameMode(mode);
        // a mode plays with a current level (the boss areas' laser reads it): a blank one while the map loads
        Level before = LevelInfo.currentLevel;
        if (before == null)
            LevelInfo.currentLevel = new Level(0);
        // The map path is derived from currentMode, so the mode must be set before this call;
        // every map entity is built by createEntity.
        PolygonMap.load(LevelInfo.getCurrentMapPath(), EntityCreatorAlphaGuns2::createEntity);
        // Restores the earlier level, null included, so the blank level exists only while the map
        // loads.
        LevelInfo.currentLevel = before;
        // Built after the map loads; the tests then reach the map's submarine through getPlayer().
        ViewGameplay.playerManager = new PlayerManager();
    }

    /** The submarine of the map gives way to a player that stands still where it started. */
    static ShooterTestPlayer standInPlayer() {
        Entity submarine = ViewGameplay.playerManager.getPlayer();
        PolygonMap.getInstance().removeEntity(submarine);
        ShooterTestPlayer player = ShooterTestPlayer.makeTheLevelsPlayer();
        // Copies the spawn point the map gave the player, x 640 on these maps.
        player.position.set(submarine.position);
        player.currentHP = player.maxHP = 100;
        PolygonMap.getInstance().addEntity(player);
        return player;
    }

    /**
     * Counts objects of the type or its subclasses in gameObjects; wave members waiting to spawn
     * are not in that list, so only spawned ones count.
     */
    public static int inPlay(Class<?> type) {
        int n = 0;
        for (int i = 0; i < PolygonMap.getInstance().gameObjects.size(); i++)
            if (type.isInstance(PolygonMap.getInstance().gameObjects.get(i)))
                n++;
        return n;
    }

    static EnemyCustomAnim enemy(String name) {
        // Looks the entity up by its map name; the cast throws ClassCastException if that entity
        // is not an EnemyCustomAnim.
        return (EnemyCustomAnim) PolygonMap.entityMap.get(name);
    }

    /** Runs frames of play until the condition holds; fails after the given count. */
    static void runUntil(BooleanSupplier done, int maxFrames) {
        // The condition is checked before each frame, so one that already holds costs no frame;
        // maxFrames frames without it fail the test.
        for (int i = 0; i < maxFrames; i++) {
            if (done.getAsBoolean())
                return;
            PolygonMap.getInstance().update();
            // Waves advance through WaveManager.updateAll, after the map's objects, in that order
            // every frame.
            WaveManager.updateAll();
        }
        fail("not reached in " + maxFrames + " frames");
    }

    @Test
    void eachSurvivalModesMapHasItsPlayerAndTwoWavesOfShootingEnemies() {
        // The same checks run for four mode ids; the mode id is in the first assertion's message
        // so a failure tells which map.
        for (int mode : new int[]{1002, 1004, 1005, 1009}) {
            load(mode);
            assertTrue(ViewGameplay.playerManager.getPlayer() instanceof PlayerSubmarine, "mode " + mode);
            assertTrue(PolygonMap.getInstance().gameObjects.contains(ViewGameplay.playerManager.getPlayer()));
            assertEquals(640, ViewGameplay.playerManager.getPlayer().position.x);
            WaveManager manager = WaveManager.current;
            assertEquals(2, manager.waves.size());
            // The manager's first wave is the very object the map registered as wave1.
            assertSame(PolygonMap.waveMap.get("wave1"), manager.waves.get(0));
            assertEquals(2, manager.spawnPoints.size());
            for (int w = 0; w < 2; w++) {
                Wave wave = manager.waves.get(w);
                assertTrue(wave.entities.size() > 0);
                for (int i = 0; i < wave.entities.size(); i++) {
                    Entity member = wave.entities.get(i);
                    assertTrue(member instanceof EnemyCustomAnim);
                    // The spawner is each enemy's first child and is tied to a skeleton bone.
                    assertTrue(member.children.get(0) instanceof BulletSpawner, "each enemy shoots");
                    assertNotNull(((GameObject) member.children.get(0)).parentBone, "from its gun bone");
                }
            }
            // No frame has run yet, so neither enemies nor their spawners are in the map.
            assertEquals(0, inPlay(EnemyCustomAnim.class), "the enemies wait for their waves");
            assertEquals(0, inPlay(BulletSpawner.class));
        }
    }

    @Test
    void aWavesEnemiesEnterAtTheirSpawnPointsMoveOnTheirScriptAndShoot() {
        load(1002);
        standInPlayer();
        // plane1 appears at x 400 and plane2 later at x 880: each member takes the x of its own
        // spawn point.
        runUntil(() -> inPlay(EnemyCustomAnim.class) == 1, 30);
        EnemyCustomAnim first = enemy("plane1");
        assertTrue(PolygonMap.getInstance().gameObjects.contains(first));
        assertEquals(400, first.position.x, "at spawnLeft");
        assertEquals(3, first.maxHP, "with its own HP");
        assertTrue(PolygonMap.getInstance().gameObjects.contains((GameObject) first.children.get(0)), "its spawner comes with it");

        runUntil(() -> inPlay(EnemyCustomAnim.class) == 2, 90);
        assertEquals(880, enemy("plane2").position.x, "at spawnRight");
        // Waits until plane1 has moved below y 170 and at least one custom bullet exists.
        runUntil(() -> first.position.y > 170 && PolygonMap.getInstance().getCustomBullets().size() > 0, 120);
        assertTrue(first.position.y > 170, "it flies down from its spawn point");
        assertTrue(PolygonMap.getInstance().getCustomBullets().size() > 0, "and shoots");
        // Drawing one frame with a real batch checks that the spawned enemies, spawners and
        // bullets render without throwing.
        PolygonSpriteBatch batch = new PolygonSpriteBatch();
        batch.begin();
        PolygonMap.getInstance().render(batch);
        batch.end();
    }

    @Test
    void killedEnemiesDropCoinsForThePlayerAndTheLastWavesEndCompletesTheLevel() {
        // Made before the map loads; its flag is what shows the level ending.
        RecordingView view = new RecordingView();
        load(1009);
        ShooterTestPlayer player = standInPlayer();
        Wave wave1 = WaveManager.current.waves.get(0), wave2 = WaveManager.current.waves.get(1);

        runUntil(() -> inPlay(EnemyCustomAnim.class) == 2, 90);
        runUntil(() -> enemy("plane2").position.y > 170, 60);
        enemy("plane1").takeDamage(player, 100);
        enemy("plane2").takeDamage(player, 100);
        runUntil(() -> Coin.coinsInPlay > 0, 5);
        runUntil(wave1::isWaveCompleted, 60);
        assertFalse(view.levelComplete, "one wave is left");
        // Coins leaving play while ScoreManager.coins rises above zero shows they were collected
        // rather than lost.
        runUntil(() -> Coin.coinsInPlay == 0, 120);
        assertTrue(ScoreManager.coins > 0, "the player picked the coins up");

        runUntil(() -> inPlay(EnemyCustomAnim.class) == 1, 60);
        EnemyCustomAnim last = enemy("plane3");
        // plane3 shoots through FormationManager: a formation must start expanding, and by then at
        // least 24 custom bullets exist.
        runUntil(() -> FormationManager.expandFormations.size() > 0, 200);
        assertTrue(PolygonMap.getInstance().getCustomBullets().size() >= 24, "it fires a ring");
        // Waits for every expanding formation to finish before the kill, so the level ends with no
        // formation in progress.
        runUntil(() -> FormationManager.expandFormations.size() == 0, 300);
        last.takeDamage(player, 100);
        runUntil(wave2::isWaveCompleted, 60);
        assertTrue(view.levelComplete);
        // Once the last wave completes, the manager stops running.
        assertFalse(WaveManager.current.isRunning);
    }

    @Test
    void anEnemyTurnsWithoutAShadowPivotBoneAndOneReleasedLeavesTheSnipersRayToTheOthers() {
        // the effect pools an earlier test's level left go, as without a view
        VFX.releasePool();
        AdditiveVFX.additivePool = null;
        load(1002);
        standInPlayer();
        runUntil(() -> inPlay(EnemyCustomAnim.class) == 2, 90);
        EnemyCustomAnim first = enemy("plane1");
        // as the constructor finds a bone named rotate; the plane has no shadowPivot bone
        first.rotateBone = first.animation.spineSkeleton.skeleton.findBone("gun");
        assertNull(first.shadowPivotBone);
        first.rotation = 30;
        // Setting rotation to 30 checks that the rotate bone follows it within five frames even
        // though shadowPivotBone is null.
        runUntil(() -> first.rotateBone.getRotation() == first.rotation, 5);

        assertNotNull(EnemyCustomAnim.rayBitmap);
        // rayBitmap is static and shared by the enemies, so disposing plane1 must leave it set for
        // plane2.
        first.dispose();
        assertNotNull(EnemyCustomAnim.rayBitmap, "plane2 still draws it");
    }
}
