/*
 * Tests Wave and WaveManager on a bare map without loading a map file. setUp makes a manager and a
 * spawn point named spawnA at (300, -50). waveOfThree adds three Member objects with order_in_wave
 * 2, 0, 1 to the map, and Wave.attachEntities takes them into the wave. run() then updates manager
 * and wave for 20 frames and records the order in which members appear in gameObjects, which the
 * tests compare for sequence and random waves, along with the live count and when the wave counts
 * as completed.
 */
package com.taltavik.newgameproject;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.GameMode;
import com.taltavik.Headless;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WaveTest {

    /** A plain wave member: it only stands where the wave puts it. */
    static class Member extends GameObject {
        Member(EntityMapInfo info) {
            super(1, info);
        }

        @Override
        public void update() {
        }

        @Override
        public void paint(PolygonSpriteBatch batch, Point cameraOffset) {
        }

        @Override
        public boolean onCollision(GameObject other) {
            return false;
        }
    }

    /**
     * Made fresh by each setUp; waveOfThree adds its wave to it.
     */
    WaveManager manager;

    static EntityMapInfo info(String name, String... keyValues) {
        EntityMapInfo info = new EntityMapInfo();
        info.name = name;
        // keyValues alternate key and value; an odd count throws ArrayIndexOutOfBoundsException at
        // the last key.
        for (int i = 0; i < keyValues.length; i += 2)
            info.attributes.put(keyValues[i], keyValues[i + 1]);
        return info;
    }

    @BeforeEach
    void setUp() {
        Headless.start();
        // The map is reset before the manager and spawn point are made, so the spawn point goes
        // into the new map.
        PolygonMap.reset();
        LevelInfo.currentMode = new GameMode(1001);
        manager = new WaveManager(info("manager"));
        WaveManagerSpawnPoint point = new WaveManagerSpawnPoint(info("spawnA"));
        // x 300 is what the sequence test later finds on every spawned member.
        point.position.set(300, -50);
        PolygonMap.getInstance().addEntity(point);
    }

    /** A wave of three members (listed in the map out of order) whose wave-level attributes are given. */
    Wave waveOfThree(String... waveAttributes) {
        String[] all = new String[waveAttributes.length + 2];
        // Every wave gets intervalBetweenTwoObjects 0-0 ahead of the caller's attributes, and with
        // it all three members spawn within run()'s 20 frames.
        all[0] = "intervalBetweenTwoObjects";
        all[1] = "0-0";
        System.arraycopy(waveAttributes, 0, all, 2, waveAttributes.length);
        Wave wave = new Wave(info("wave1", all));
        manager.addWave(wave);
        DictionaryKeyValue<String, GameObject> mapEntities = new DictionaryKeyValue<String, GameObject>();
        // Members enter the map as m2, m0, m1, so a sequence wave that spawns m0, m1, m2 shows it
        // goes by order_in_wave, not by map order.
        int[] orders = {2, 0, 1};
        for (int i = 0; i < 3; i++) {
            Member m = new Member(info("m" + orders[i], "parentWave", "wave1", "spawnlocations", "spawnA", "order_in_wave", "" + orders[i]));
            PolygonMap.getInstance().addEntity(m);
            mapEntities.put(m.name, m);
        }
        // Links each member to the wave named in its parentWave; afterward the members are no
        // longer in gameObjects, as the first test asserts.
        Wave.attachEntities(mapEntities);
        return wave;
    }

    /** Runs the manager and the wave until it stops spawning; the members in the order they entered the map. */
    ArrayList<String> run(Wave wave) {
        ArrayList<String> spawned = new ArrayList<String>();
        // A fixed 20 frames, the manager updated before the wave each frame; a name is recorded on
        // the first frame its member is found in the map.
        for (int frame = 0; frame < 20; frame++) {
            manager.update();
            wave.update();
            ArrayList<GameObject> objects = PolygonMap.getInstance().gameObjects;
            for (int i = 0; i < objects.size(); i++)
                if (objects.get(i) instanceof Member && !spawned.contains(objects.get(i).name))
                    spawned.add(objects.get(i).name);
        }
        return spawned;
    }

    @Test
    void aSequenceWaveSpawnsItsMembersByOrderInWaveAtItsSpawnPoint() {
        Wave wave = waveOfThree("isSequence", "true");
        assertEquals(3, wave.entities.size());
        for (int i = 0; i < 3; i++)
            assertFalse(PolygonMap.getInstance().gameObjects.contains((GameObject) wave.entities.get(i)), "members wait hidden");

        ArrayList<String> spawned = run(wave);

        assertEquals("[m0, m1, m2]", spawned.toString());
        for (int i = 0; i < 3; i++) {
            assertEquals(300, wave.entities.get(i).position.x);
            assertEquals(wave, wave.entities.get(i).parentWave);
        }
        // All three spawned and none has died, so the live count is 3.
        assertEquals(3, wave.liveSpawnedCount);
    }

    @Test
    void aRandomWaveSpawnsEachMemberOnceInARandomOrder() {
        Set<String> orders = new HashSet<String>();
        for (int seed = 0; seed < 8; seed++) {
            // setUp is called by hand to get a fresh map, manager and spawn point for each seed,
            // since all eight runs share one test.
            setUp();
            // Seeds 0 to 7 make the runs repeatable; the test needs only two different orders
            // among the eight.
            PlatformService.random = new Random(seed);
            Wave wave = waveOfThree("isSequence", "false");
            ArrayList<String> spawned = run(wave);
            assertEquals(3, spawned.size());
            assertTrue(spawned.contains("m0") && spawned.contains("m1") && spawned.contains("m2"));
            orders.add(spawned.toString());
        }
        assertTrue(orders.size() > 1, "the order changes with the dice: " + orders);
    }

    @Test
    void theWaveEndsOnceEverySpawnedMemberHasDied() {
        Wave wave = waveOfThree("isSequence", "true");
        run(wave);
        assertFalse(wave.isWaveCompleted(), "members still alive");

        // Two members are marked removed; the next run lets the wave notice they are gone, leaving
        // liveSpawnedCount at 1.
        wave.entities.get(0).setRemove(true);
        wave.entities.get(1).setRemove(true);
        run(wave);
        assertFalse(wave.isWaveCompleted());
        assertEquals(1, wave.liveSpawnedCount);

        wave.entities.get(2).setRemove(true);
        // A single wave update sees the last removal, completes the wave and tells the manager:
        // its waveCounter reaches 1 and, with no other wave, it stops running.
        wave.update();
        assertTrue(wave.isWaveCompleted());
        assertTrue(wave.isRemoved());
        assertEquals(1, manager.waveCounter.getValue());
        assertFalse(manager.isRunning, "the only wave has ended");
    }

    @Test
    void withoutWaitForEnemiesToDieTheWaveEndsOnceAllHaveSpawned() {
        // With waitForEnemiesToDie false, all three members are still alive, yet the wave is
        // complete after run().
        Wave wave = waveOfThree("isSequence", "true", "waitForEnemiesToDie", "false");
        run(wave);
        assertTrue(wave.isWaveCompleted());
    }
}
