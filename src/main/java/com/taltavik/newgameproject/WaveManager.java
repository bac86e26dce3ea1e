/*
 * Holds a level's waves in map order and starts them one at a time. update counts down the delay
 * while waitingForWave is set, then starts the current wave. The wave reports back through
 * onWaveCompleted, which moves the index on and restarts the delay. Waves join the current manager
 * through join while the map loads. postInitialize then attaches entities to their waves and sorts
 * spawn points between the waves and the manager. After the last wave, the manager either wraps to
 * the first or stops and shows the level complete.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;

/**
 * Runs the waves of a level one after another: each starts once the one before has ended and
 * the wave delay has passed. With repeatWaves the list starts over after the last wave.
 */
public class WaveManager extends GameObject {

    /** Builds an entity again from the map info it was first made from. */
    public interface EntityCreator {
        /**
         * Returns the entity for the given map info in the given map.
         */
        Entity getGameObject(PolygonMap map, EntityMapInfo info);
    }

    /** Counts the waves that have ended. */
    public static class Counter {
        private int value;

        public int getValue() {
            return value;
        }

        public void increment() {
            value++;
        }
    }

    /**
     * The index of each wave in this list is its waveIndex.
     */
    public ArrayList<Wave> waves = new ArrayList<Wave>();
    /** the spawn points a wave uses when neither its entity nor the wave names any */
    public ArrayList<WaveManagerSpawnPoint> spawnPoints = new ArrayList<WaveManagerSpawnPoint>();
    public EntityCreator entityCreator;
    public Counter waveCounter = new Counter();
    public boolean isRunning = true;
    public boolean repeatWaves;
    /** each spawned entity's HP grows by hpIncreasePercent per difficulty level */
    public float difficultyLevel;
    public float hpIncreasePercent;
    /** seconds between the end of a wave and the start of the next */
    public float waveDelay;
    public int currentWaveIndex;
    /**
     * True at the start with delayLeft 0, so the first wave starts on the first update.
     */
    public boolean waitingForWave = true;
    public float delayLeft;
    public boolean disposing;

    /** Reads the map attributes repeatWaves, difficultyLevel and hpIncreasePercent. */
    public WaveManager(EntityMapInfo info) {
        super(-1, info);
        // A missing attribute falls back to its default. Example: with no difficultyLevel, it is
        // 0.
        repeatWaves = Boolean.parseBoolean(info.attributes.getOrDefault("repeatWaves", "false"));
        difficultyLevel = Float.parseFloat(info.attributes.getOrDefault("difficultyLevel", "0"));
        hpIncreasePercent = Float.parseFloat(info.attributes.getOrDefault("hpIncreasePercent", "0"));
    }

    /** the wave manager of the map being loaded or played */
    public static WaveManager current;

    /**
     * A wave of the map being loaded joins the map's wave manager (the WaveManager the map lists
     * before its waves), after the waves before it. A wave with no manager before it is left out.
     */
    public static Wave join(Wave wave) {
        // The manager must already be in the map's objects. Otherwise an error is shown and the
        // wave is not added.
        if (current == null || !PolygonMap.getInstance().gameObjects.contains(current)) {
            GameError.showError("Wave " + wave.name + ": the map lists no WaveManager before it");
            return null;
        }
        current.addWave(wave);
        return wave;
    }

    /** What runs each frame of a shooter level besides the map's objects: the bullet formations. */
    public static void updateAll() {
        com.taltavik.newgameproject.FormationBulletSpawner.FormationManager.getInstance().update();
    }

    /**
     * Once every object of the map is in: the entities that name a wave (parentWave) join it and
     * wait out of play, and the map's spawn points are the ones the waves fall back on (a point
     * placed under a wave is that wave's own).
     */
    @Override
    public void postInitialize() {
        // Entities are attached to their waves before the spawn points are sorted.
        Wave.attachEntities(PolygonMap.entityMap);
        ArrayList<GameObject> objects = PolygonMap.getInstance().gameObjects;
        for (int i = 0; i < objects.size(); i++) {
            if (!(objects.get(i) instanceof WaveManagerSpawnPoint))
                continue;
            WaveManagerSpawnPoint point = (WaveManagerSpawnPoint) objects.get(i);
            // A point whose parent is a wave goes to that wave; every other point goes into the
            // shared list.
            if (point.parent instanceof Wave)
                ((Wave) point.parent).addSpawnPoint(point);
            else
                spawnPoints.add(point);
        }
    }

    /** The wave becomes the next in order and is found by its name in PolygonMap.waveMap. */
    public void addWave(Wave wave) {
        wave.manager = this;
        wave.waveIndex = waves.size();
        waves.add(wave);
        // Registers the wave under its name, so it can be looked up by name.
        PolygonMap.waveMap.put(wave.name, wave);
    }

    public void setWaveDelay(float delay) {
        waveDelay = delay;
    }

    /**
     * Moves on to the next wave, which starts after the wave delay; past the last one it stops
     * unless repeatWaves, and the level is complete.
     */
    public void onWaveCompleted() {
        waveCounter.increment();
        currentWaveIndex++;
        // Example: with 3 waves, finishing the one at index 2 takes the index to 3, which wraps to
        // 0. Without repeatWaves, the manager stops there and the level is complete. With
        // repeatWaves, wave 0 starts again after the delay.
        if (currentWaveIndex >= waves.size()) {
            currentWaveIndex = 0;
            if (!repeatWaves) {
                isRunning = false;
                if (ViewGameplay.getInstance() != null)
                    ViewGameplay.getInstance().showLevelComplete();
            }
        }
        waitingForWave = true;
        // The delay restarts here. When the manager has stopped, update returns before it ever
        // counts down.
        delayLeft = waveDelay;
    }

    @Override
    public void update() {
        // Nothing happens while a wave is running, after the manager has stopped, or when there
        // are no waves.
        if (!isRunning || !waitingForWave || waves.size() == 0) return;
        delayLeft -= deltaTime;
        // The wave starts on the first frame the remaining delay reaches 0 or less.
        if (delayLeft > 0) return;
        waitingForWave = false;
        // waitingForWave is cleared before startWave, so the next call to onWaveCompleted can set
        // it again.
        waves.get(currentWaveIndex).startWave();
    }

    @Override
    public boolean shouldUpdate(Rect view) {
        // Runs even when the manager is outside the view, so the waves keep going.
        return true;
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraOffset) {
    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }

    @Override
    public void dispose() {
        // Each wave disposes its manager, so later calls return at once.
        if (disposing) return;
        disposing = true;
        isRunning = false;
        waves.clear();
        spawnPoints.clear();
        super.dispose();
    }
}
