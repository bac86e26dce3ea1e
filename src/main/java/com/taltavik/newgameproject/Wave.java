/*
 * Wave collects the map entities whose parentWave attribute names it and spawns them one at a time
 * on a timer whose delay is drawn at random from a configured range. Entities come out either in
 * order_in_wave order or as random indices drawn from a NumberPool. pickSpawnPoint places each
 * one, and events 606 and 607 keep the live counters that decide when the wave may end. Calls must
 * follow this order: the constructor, then attachEntities once the map is loaded, then startWave,
 * after which update drives the spawning. On completion the wave fires its end switches and
 * notifies its WaveManager.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.ChildParentManager;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.EntityLifecycleListener;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.PathWay;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.menu.AreaInfo;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;

import java.util.Collections;

/**
 * Class to store Wave info
 *
 */
public class Wave extends GameObject implements EntityLifecycleListener {

    /**
     * Shared by all waves and parsed from the CSV only once; when an attribute is absent,
     * loadAttributes takes the default for the interval range and sequence mode from here.
     */
    public static ConfigrationAttributes config = null;
    public Entity currentEntity;
    /**
     * In sequence mode advanceSpawn increases this by one; in random mode spawnNext overwrites it
     * with an index drawn from orderPool.
     */
    public int currentIndex;
    public float delay;
    public Timer spawnTimer;
    /**
     * Holds the indices 0 to n-1 of entities; startWave builds it only for non-sequence waves.
     */
    public NumberPool<Integer> orderPool;
    public boolean active;
    public boolean waveCompleted;
    public WaveManager manager;
    public int waveIndex;
    /**
     * Set to entities.size() by startWave, and remainingObjects is totalObjects - spawnedCount;
     * with 3 entities, startWave leaves spawnedCount 1 and remaining 2, and two advances bring
     * remaining to 0.
     */
    public int totalObjects;
    public int remainingObjects;
    public int spawnedCount;
    /**
     * This and aliveCount both go up on event 606 and down on 607; this one gates canAdvance, and
     * aliveCount gates the spawn limit.
     */
    public int liveSpawnedCount;
    public boolean isSequence, limitEnabled, countsAsSurvival, waitForEnemiesToDie;
    /**
     * Read only while limitEnabled is true.
     */
    public int spawnLimit;
    /**
     * In perWave mode it is filled once and reused until updateWave clears it; in perObject mode
     * it is rebuilt on every pick.
     */
    public ArrayList<WaveManagerSpawnPoint> activeSpawnPoints;
    public ArrayList<Entity> entities;
    public ArrayList<WaveManagerSpawnPoint> localSpawnPoints;
    /**
     * Holds the two bounds, min and max, split from text such as "1-3"; each spawn draws its timer
     * delay uniformly between them.
     */
    public String[] intervalRange;
    public ArrayList<com.taltavik.gamemanager.Switch_v2> waveEndSwitches;
    public randomType randomSpawnType = randomType.perObject;
    /**
     * Increases by one per spawn; in perWave mode it cycles through activeSpawnPoints and wraps to
     * 0.
     */
    public int spawnCount = 0;
    /**
     * The number of shuffled candidates a perWave wave keeps.
     */
    public int pointsToPick = 1;
    public int aliveCount;
    public boolean destroying = false;

    /**
     * Maps a VFX uniqueId to the entity whose creation waits until that VFX reports back in
     * onChildAnimationEvent.
     */
    public DictionaryKeyValue<Integer, Entity> pendingVfxEntities;


    public Wave(EntityMapInfo em) {
        super(-1, em);
        // Must come before loadAttributes, which reads config defaults for any missing attributes.
        loadConfig();
        pendingVfxEntities = new DictionaryKeyValue<>();
        loadAttributes(em.attributes);
        entities = new ArrayList();

        localSpawnPoints = new ArrayList<>();
        addLifecycleListener(this);

        activeSpawnPoints = new ArrayList<>();

    }


    public static void releaseConfig() {
        if (config != null)
            config.deallocate();
        config = null;
    }

    /**
     * Runs after all map entities exist. Each entity is hidden and attached to the wave its
     * parentWave attribute names; an entity with no matching wave is only given its spawn
     * settings. Sequence waves are then sorted by order.
     */
    public static void attachEntities(DictionaryKeyValue entities) {
        for (int i = 0; i < entities.getAllKeys().length; i++) {
            Entity e = (Entity) entities.get(entities.getAllKeys()[i]);
            String parentName = readSpawnSettings(e);

            Wave parent = PolygonMap.waveMap.get(parentName);
            if (parent != null) {
                parent.addEntity(e);
                readOrderInWave(e);
                e.hide();
            }
        }

        /** Order entities in Wave based on their Order in Wave property */
        Iterator<String> itr = PolygonMap.waveMap.keys();
        while (itr.hasNext()) {
            Wave wave = PolygonMap.waveMap.get(itr.next());
            if (wave.isSequence) {
                wave.sortEntitiesByOrder();
            }
        }
    }

    public static String readSpawnSettings(Entity en) {
        // This may be null, and waveMap.get then finds no parent.
        String parentName = en.entityMapInfo.attributes.get("parentWave");
        // spawnlocations is a comma-separated list of spawn point names, resolved later in
        // pickSpawnPoint.
        en.spawnLocations = Utility.split(en.entityMapInfo.attributes.get("spawnlocations"), ",");//get spawn point data
        if (en.entityMapInfo.attributes.get("scale") != null) {
            en.setScale(Float.parseFloat(en.entityMapInfo.attributes.get("scale")));
        }
        return parentName;
    }

    public static void readOrderInWave(Entity en) {
        // A missing value counts as slot 0, so in a sequence wave at most one entity may leave it
        // out, because sortEntitiesByOrder rejects a slot that is already filled.
        en.orderInWave = Integer.parseInt(en.entityMapInfo.attributes.getOrDefault("order_in_wave", "0"));
    }


    /**
     * Clear config for start Wave
     */
    public static void clearConfig() {
        // Unlike releaseConfig, this drops the reference without deallocating it; the next
        // loadConfig re-reads the CSV.
        config = null;
    }

    /**
     * Load config for Wave
     */
    public static void loadConfig() {
        // Only the first call after a clear parses the file.
        if (config != null) return;
        config = new ConfigrationAttributes("Configs/GameObjects/Wave.csv");
    }

    @Override
    public void postInitialize() {
        super.postInitialize();
        //collect the switches triggered when this wave ends
        if (entityMapInfo.attributes.containsKey("waveEndSwitch")) {
            waveEndSwitches = new ArrayList<com.taltavik.gamemanager.Switch_v2>();
            String[] switches = Utility.split(entityMapInfo.attributes.get("waveEndSwitch"), ",");
            for (int i = 0; i < switches.length; i++) {
                Switch_v2 tempSwitch = (Switch_v2) PolygonMap.entityMap.get(switches[i]);
                waveEndSwitches.add(tempSwitch);
            }
        }
    }

    @Override
    public void update() {
        if (!active) return;
        // With a single entity, startWave has already spawned it and set remainingObjects to 0, so
        // only the end check is needed; otherwise updateWave runs the spawn timer.
        if (entities.size() == 1) {
            checkWaveEndSurvival();
        } else {
            updateWave();
        }
    }

    public final void triggerEndSwitches() {
        if (waveEndSwitches != null) {
            Iterator<Switch_v2> itr = waveEndSwitches.iterator();
            while (itr.hasNext()) {
                itr.next().trigger();
            }
        }
    }

    public boolean hasSpawnedAll() {
        // Returns false when entities is null, which avoids a NullPointerException here.
        return entities != null && spawnedCount >= entities.size();
    }

    public final boolean canAdvance() {
        // When the wave doesn't wait for enemies, it may end as soon as spawning is done;
        // otherwise it waits until every spawned entity has reported 607.
        if (!waitForEnemiesToDie) return true;
        return (liveSpawnedCount <= 0);
    }

    public final void queueSpawn() {
        // An entity with ID 9992 is never created; the wave skips the interval and advances at
        // once. Since advanceSpawn calls spawnNext, which calls back here, a run of these entities
        // is handled recursively within one frame.
        if (currentEntity.ID == 9992) {
            if (remainingObjects > 0) {
                spawnTimer.stop();
                advanceSpawn();

            } else if (remainingObjects <= 0) {
                checkWaveEndTimed();
            }
        } else if (!(currentEntity.ID == 44)) {
            Entity spawnedEntity = null;

            // For ID 432 with showSpawnRay set, a ray is drawn along the axis the entity aligns
            // to, centred on the screen in the other axis, and creation waits for that VFX.
            if (currentEntity.ID == 432) {
                if (currentEntity.showSpawnRay) {
                    if (currentEntity.alignToPlayerX) {
                        spawnedEntity = VFX.spawn(VFX.rayVerticalId, currentEntity.position.x, Utility.toGameY(GameManager.screenHeight / 2f), 120, 5.0f, this);
                    } else if (currentEntity.alignToPlayerY) {
                        spawnedEntity = VFX.spawn(VFX.rayHorizontalId, Utility.toGameX(GameManager.screenWidth / 2f), currentEntity.position.y, 120, 5.0f, this);
                    }
                }
            }

            if (spawnedEntity != null) {
                System.out.println("Adding TO list = " + spawnedEntity.uniqueId + " currentGameEntity " + currentEntity);
                // The uniqueId of the VFX is the key that onChildAnimationEvent looks up to create
                // the deferred entity.
                pendingVfxEntities.put(spawnedEntity.uniqueId, currentEntity);
            } else {
                EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), currentEntity, this.entityMapInfo.name, entityMapInfo.attributes);
            }
        }
    }

    public final void createOrderPool() {
        // For 4 entities the pool is {0,1,2,3}, and spawnNext draws indices from it with
        // takeRandom.
        Integer[] pool = new Integer[entities.size()];
        for (int i = 0; i < pool.length; i++) {
            pool[i] = i;
        }

        orderPool = new NumberPool<>(pool);
    }

    @Override
    public void updateBounds() {

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        // The paint method draws nothing outside debug mode; inside it, it shows the live count of
        // an active wave.
        if (!Debug.debugMode) return;

        Wave wave = this;
        if (wave.active && Debug.debugMode) {
            DebugScreenDisplay.addDebugText(wave, wave.liveSpawnedCount);
        }
    }

    @Override
    public void onDeactivated() {

    }

    @Override
    public boolean shouldRender(Rect r) {

        return true;
    }

    @Override
    public boolean shouldUpdate(Rect r) {
        // The wave updates only while its manager is running, so manager must be set before the
        // first update.
        return manager.isRunning;
    }


    public final void spawnNext() {
        // The sequence branch takes the next entity by index, and any other case draws an index
        // from orderPool. The two branches differ in when maxHP is taken and in which spawn hooks
        // they call.
        if (isSequence && currentIndex < entities.size()) {
            currentEntity = entities.get(currentIndex); // Just take the next in order
            Debug.log("SPAWNING OBJ: " + currentEntity);
            // HP becomes hp + hp*difficulty*(percent/100); with hp 100, difficulty 2 and 10
            // percent that gives 100 + 100*2*0.1 = 120, and an area multiplier of 1.5 then makes
            // 180.
            currentEntity.currentHP = currentEntity.currentHP + (currentEntity.currentHP * manager.difficultyLevel * (manager.hpIncreasePercent / 100f));

            if (LevelInfo.currentMode.isAreaMode && currentEntity.scaleHPInArea) {
                currentEntity.currentHP = currentEntity.currentHP * AreaInfo.currentArea.hpMultiplier;
                currentEntity.updateHP(currentEntity.currentHP);
            }

            // In this branch maxHP is taken after the area multiplier, so it includes that factor.
            currentEntity.maxHP = currentEntity.currentHP;
            currentEntity.setRemove(false);
            currentEntity.parentWave = this;

            if (currentEntity.enemy != null) {
                currentEntity.enemy.spawnedByWave = true;
            }

            // This wave's own onEntityEvent counts 606 as a live spawn.
            currentEntity.onEntityEvent(606, currentEntity);
            Point spawnPoint = pickSpawnPoint().position; // Next spawnpoint in list

            // Advances the perWave rotation in pickSpawnPoint, even for the ID 9992 entities that
            // are never placed.
            spawnCount++;

            // Alignment replaces one coordinate with the player's; x takes priority over y.
            if (currentEntity.alignToPlayerX) {
                spawnPoint.x = ViewGameplay.instance.getPlayer().position.x;
            } else if (currentEntity.alignToPlayerY) {
                spawnPoint.y = ViewGameplay.instance.getPlayer().position.y;
            }

            // Only the presence of the attribute matters; its value is ignored. The entity is
            // placed and enabled directly, with its parachute opened.
            if (currentEntity.entityMapInfo.attributes.get("spawnWithParachute") != null) {
                currentEntity.position.copyFrom(spawnPoint);
                currentEntity.enableEntity();
                if (currentEntity.enemy != null) {
                    currentEntity.enemy.parachute.open(10);
                }
            } else {
                // ID 9992 entities are not placed; queueSpawn advances past them.
                if (currentEntity.ID != 9992) {

                    currentEntity.prepareForSpawn();

                    currentEntity.position.copyFrom(spawnPoint);
                    currentEntity.onSpawnComplete();
                }
            }

            if (currentEntity.enemy != null) {
                currentEntity.enemy.onWaveSpawn();
            }

            currentEntity.onEntityEvent(604, manager);

            if (currentEntity.pathWay != null) {
                currentEntity.pathWay.assign(currentEntity, -1);
            }
            // A new timer with a random delay is created for every spawn; updateWave polls it and
            // calls advanceSpawn when it fires.
            spawnTimer = new Timer((PlatformService.randomFloat(Float.parseFloat(intervalRange[0]), Float.parseFloat(intervalRange[1]))));
            spawnTimer.start();

            // Runs last, so the HP, position and path are set before the entity is created or
            // deferred.
            queueSpawn();
        } else if (spawnedCount <= entities.size()) { // Else pick a random object from entities list
            currentIndex = orderPool.takeRandom();
            currentEntity = entities.get(currentIndex);
            Debug.log("SPAWNING OBJ: " + currentEntity);

            currentEntity.currentHP = currentEntity.currentHP + (currentEntity.currentHP * manager.difficultyLevel * (manager.hpIncreasePercent / 100f));
            // In this branch maxHP is taken before the area multiplier.
            currentEntity.maxHP = currentEntity.currentHP;

            if (LevelInfo.currentMode.isAreaMode && currentEntity.scaleHPInArea) {
                currentEntity.currentHP = currentEntity.currentHP * AreaInfo.currentArea.hpMultiplier;
                currentEntity.updateHP(currentEntity.currentHP);
            }

            currentEntity.setRemove(false);
            currentEntity.parentWave = this;

            if (currentEntity.enemy != null) {
                currentEntity.enemy.spawnedByWave = true;
                currentEntity.enemy.onWaveSpawn();
            }

            currentEntity.onEntityEvent(606, currentEntity);
            Point spawnPoint = pickSpawnPoint().position;

            spawnCount++;

            if (currentEntity.alignToPlayerX) {
                spawnPoint.x = ViewGameplay.instance.getPlayer().position.x;
            } else if (currentEntity.alignToPlayerY) {
                spawnPoint.y = ViewGameplay.instance.getPlayer().position.y;
            }

            if (currentEntity.entityMapInfo.attributes.get("spawnWithParachute") != null) {
                currentEntity.position.copyFrom(spawnPoint);
                currentEntity.enableEntity();
                if (currentEntity.enemy != null) {
                    currentEntity.enemy.parachute.open(10);
                }
            } else {
                // This branch only sets the position and doesn't call prepareForSpawn or
                // onSpawnComplete.
                if (currentEntity.ID != 9992) {
                    currentEntity.position.copyFrom(spawnPoint);

                }
            }
            currentEntity.onEntityEvent(604, manager);

            if (currentEntity.pathWay != null) {
                currentEntity.pathWay.assign(currentEntity, -1);
            }

            spawnTimer = new Timer((PlatformService.randomFloat(Float.parseFloat(intervalRange[0]), Float.parseFloat(intervalRange[1]))));
            spawnTimer.start();

            queueSpawn();

        }
    }

    /**
     * Loads wave attributes from entity`s attribute set and sets default values
     */
    public final void loadAttributes(DictionaryKeyValue<String, String> map) { // Entity map
        waveCompleted = false;
        // Each map attribute overrides the config default.
        intervalRange = Utility.split(map.containsKey("intervalBetweenTwoObjects") ? map.get("intervalBetweenTwoObjects") : config.intervalBetweenTwoObjects, "-");
        isSequence = map.containsKey("isSequence") ? Boolean.parseBoolean(map.get("isSequence")) : config.isSequence;
        // Only the presence of the key matters; its value is ignored.
        countsAsSurvival = map.containsKey("countAsSurvivalWave");
        // Defaults to true when the attribute is absent.
        waitForEnemiesToDie = Boolean.parseBoolean(map.getOrDefault("waitForEnemiesToDie", "true"));
        if (map.containsKey("limitSpawnedEnemies")) {
            limitEnabled = true;
            spawnLimit = Integer.parseInt(map.get("limitSpawnedEnemies"));
        }

        // The value must match an enum name exactly, or valueOf throws IllegalArgumentException.
        randomSpawnType = randomType.valueOf(map.getOrDefault("randomSpawnType", "perObject"));
        pointsToPick = Integer.parseInt(map.getOrDefault("randomSpawnPointsToPick", "1"));

    }

    public final void completeWave() {
        if (spawnTimer != null) {
            spawnTimer.stop();
        }

        // For a survival wave that completes its area, each player's tracker is notified and the
        // method returns early, so no end switches fire, waveCompleted stays false and the manager
        // is not told.
        if (countsAsSurvival) {

            PlayerProfile.incrementWavesSurvived();
            if (LevelInfo.currentMode.isAreaMode && AreaInfo.isAreaComplete(PlayerProfile.getWavesSurvived())) {
                Iterator<Player> iterator = ViewGameplay.instance.getPlayers().iterator();
                while (iterator.hasNext()) {
                    Player player = iterator.next();
                    player.survivalTracker.onWaveSurvived();
                }
                return;
            } else {
                // HUDManager.showLastWave runs when this is the manager's last wave by index.
                if (waveIndex >= manager.waves.size() - 1) {
                    HUDManager.showLastWave();
                }
                HUDManager.showWaveProgress(manager.waveCounter.getValue());
            }
        }

        triggerEndSwitches();
        waveCompleted = true;
        // The manager is called last, after the end switches have fired and waveCompleted is set.
        manager.onWaveCompleted();
    }

    /**
     * The entity's custom spawn point wins if it can spawn. Otherwise candidates come first from
     * the entity's spawnlocations, then from enabled local points, then from enabled manager
     * points; the manager itself is the last resort.
     */
    public Entity pickSpawnPoint() {
        if (currentEntity.customSpawnPoint != null && currentEntity.customSpawnPoint.canSpawn()) {
            return currentEntity.customSpawnPoint;
        }

        ArrayList<Integer> allowedRandomSpawnPointIndexes = new ArrayList<>();
        ArrayList<WaveManagerSpawnPoint> allowedRandomSpawnPoints = new ArrayList<>();
        //find next available spawn point from the entity's spawn locations
        switch (randomSpawnType) {
            case perWave:
                // A perWave wave gathers candidates only when the active list is empty, and
                // updateWave empties it at the end of spawning, so one subset serves the whole
                // run.
                if (activeSpawnPoints.size() == 0) {
                    activeSpawnPoints.clear();
                    for (int i = 0; i < currentEntity.spawnLocations.length; i++) {
                        WaveManagerSpawnPoint spawnPoint = (WaveManagerSpawnPoint) PolygonMap.entityMap.get(currentEntity.spawnLocations[i]);
                        if (spawnPoint != null) {
                            // These indices run 0 to n-1 in step with the candidate list, so
                            // shuffling them picks a random subset without reordering the points.
                            allowedRandomSpawnPointIndexes.add(allowedRandomSpawnPoints.size());
                            allowedRandomSpawnPoints.add(spawnPoint);
                        }
                    }
                    if (allowedRandomSpawnPointIndexes.size() == 0) {
                        //No spawn locations found on the entity
                        //so check for localspawnpoint
                        for (int i = 0; i < localSpawnPoints.size(); i++) {
                            WaveManagerSpawnPoint spawnPoint = localSpawnPoints.get(i);
                            if (spawnPoint.isEnabled) {
                                allowedRandomSpawnPointIndexes.add(allowedRandomSpawnPoints.size());
                                allowedRandomSpawnPoints.add(spawnPoint);
                            }
                        }
                        if (allowedRandomSpawnPointIndexes.size() == 0) {
                            //No local spawnpoint found on wave
                            //so now the spawnpoint on manager
                            for (int i = 0; i < manager.spawnPoints.size(); i++) {
                                WaveManagerSpawnPoint spawnPoint = manager.spawnPoints.get(i);
                                if (spawnPoint.isEnabled) {
                                    allowedRandomSpawnPointIndexes.add(allowedRandomSpawnPoints.size());
                                    allowedRandomSpawnPoints.add(spawnPoint);
                                }
                            }
                        }
                    }

                    Collections.shuffle(allowedRandomSpawnPointIndexes.list);

                    // The first pointsToPick shuffled candidates are kept; with 5 candidates and
                    // pointsToPick 2, two random points serve the whole wave.
                    for (int i = 0; i < pointsToPick; i++) {
                        activeSpawnPoints.add(allowedRandomSpawnPoints.get(allowedRandomSpawnPointIndexes.get(i)));
                    }
                }
                if (activeSpawnPoints.size() > 0) {
                    // With 3 active points, a spawnCount of 3 wraps to 0 and the first point is
                    // used again.
                    if (spawnCount >= activeSpawnPoints.size()) {
                        spawnCount = 0;
                    }
                    if (currentEntity.alignToPlayerX) {
                        // Picks the point closest to the player in x; with a start value of 9999,
                        // only points under that distance can win, and the rotation is used
                        // otherwise.
                        float minVar = 9999;
                        int minIndex = -1;
                        for (int i = 0; i < activeSpawnPoints.size(); i++) {
                            WaveManagerSpawnPoint e = activeSpawnPoints.get(i);
                            float v = Math.abs(ViewGameplay.instance.getPlayer().position.x - e.position.x);
                            if (v < minVar) {
                                minVar = v;
                                minIndex = i;
                            }
                        }
                        if (minIndex >= 0) {
                            return activeSpawnPoints.get(minIndex);
                        } else {
                            return activeSpawnPoints.get(spawnCount);
                        }
                    } else {
                        return activeSpawnPoints.get(spawnCount);
                    }
                }
                break;

            case perObject:
                // In perObject mode the list is rebuilt on every call, so points enabled or
                // disabled in the meantime are taken into account.
                activeSpawnPoints.clear();
                for (int i = 0; i < currentEntity.spawnLocations.length; i++) {
                    WaveManagerSpawnPoint spawnPoint = (WaveManagerSpawnPoint) PolygonMap.entityMap.get(currentEntity.spawnLocations[i]);
                    if (spawnPoint != null) {
                        if (spawnPoint.isEnabled)  activeSpawnPoints.add(spawnPoint);
                    }
                }
                if (activeSpawnPoints.size() == 0) {
                    //No spawn locations found on the entity
                    //so check for localspawnpoint
                    for (int i = 0; i < localSpawnPoints.size(); i++) {
                        WaveManagerSpawnPoint spawnPoint = localSpawnPoints.get(i);
                        if (spawnPoint.isEnabled) {
                            activeSpawnPoints.add(spawnPoint);
                        }
                    }
                    if (activeSpawnPoints.size() == 0) {
                        //No local spawnpoint found on wave
                        //so now the spawnpoint on manager
                        for (int i = 0; i < manager.spawnPoints.size(); i++) {
                            WaveManagerSpawnPoint spawnPoint = manager.spawnPoints.get(i);
                            if (spawnPoint.isEnabled) {
                                activeSpawnPoints.add(spawnPoint);
                            }
                        }
                    }
                }
                if (activeSpawnPoints.size() > 0) {
                    if (currentEntity.alignToPlayerX) {
                        float minVar = 9999;
                        int minIndex = -1;
                        for (int i = 0; i < activeSpawnPoints.size(); i++) {
                            WaveManagerSpawnPoint e = activeSpawnPoints.get(i);
                            float v = Math.abs(ViewGameplay.instance.getPlayer().position.x - e.position.x);
                            if (v < minVar) {
                                minVar = v;
                                minIndex = i;
                            }
                        }
                        if (minIndex >= 0) {
                            return activeSpawnPoints.get(minIndex);
                        } else {
                            return activeSpawnPoints.get(PlatformService.random(activeSpawnPoints.size()));
                        }
                    } else {
                        return activeSpawnPoints.get(PlatformService.random(activeSpawnPoints.size()));
                    }
                }
        }

        // With no candidate found, the manager's own position is used.
        return manager;
    }

    @Override
    public void onAnimationComplete(int opponentId) {

    }

    @Override
    public void onEntityDestroyed(Entity appliedOnEntity) {

    }

    @Override
    public void onEntityCreated(Entity appliedOnEntity) {

    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        return false;
    }

    @Override
    public void onReset() {

    }

    @Override
    public boolean isTargetable() {
        return false;
    }

    @Override
    public boolean usesPhysics() {
        return false;
    }

    public boolean isWaveCompleted() {
        return waveCompleted;
    }

    public final void advanceSpawn() {
        currentIndex++;
        spawnedCount++;
        // With 5 total objects and 2 already spawned, this raises spawnedCount to 3 and leaves 2
        // remaining before the next spawn.
        remainingObjects = totalObjects - spawnedCount;
        spawnNext();
    }

    public void deactivate() {
        active = false;
    }

    public void relinkEntities() {

        for (int i = 0; i < entities.size(); i++) {
            Entity e = entities.get(i);
            // Every non-persistent entity other than ID 9992 is replaced in the same slot by a
            // fresh object built from its initial map info and registered under its name.
            if (!Constants.isPersistentType(e.ID) && !(e.ID == 9992)) {

                EntityMapInfo em = e.initialMapInfo;
                entities.removeAt(i);
                Entity newE = manager.entityCreator.getGameObject(PolygonMap.getInstance(), em);

                entities.insert(i, newE);

                PolygonMap.entityMap.put(newE.name, newE);
            }

        }
        // The second pass runs only after every replacement has been registered in entityMap, so
        // refreshLinks sees all of the new objects.
        for (int i = 0; i < entities.size(); i++) {
            Entity e = entities.get(i);

            if (!Constants.isPersistentType(e.ID) && !(e.ID == 9992)) {
                ChildParentManager.refreshLinks(e);
                e.hide();
                readSpawnSettings(e);
                readOrderInWave(e);
            }

        }
        PathWay.assignAll(PolygonMap.getInstance().pathWays, entities);

    }

    public void addEntity(Entity e) {
        entities.add(e);
    }

    public final void checkWaveEndTimed() {
        // A non-repeating wave removes itself; a repeating one resets its counters so it can start
        // again. In a single-wave repeating manager, the third case completes the wave even while
        // spawned enemies remain.
        if (hasSpawnedAll() && !manager.repeatWaves && canAdvance()) {
            setRemove(true);
            completeWave();
        } else if (hasSpawnedAll() && manager.repeatWaves && canAdvance()) {
            reset();
            completeWave();

        } else if (hasSpawnedAll() && manager.repeatWaves && manager.waves.size() == 1) {
            reset();
            completeWave();
        }
    }

    public final void checkWaveEndSurvival() {
        // Same decision as checkWaveEndTimed, keyed on remainingObjects instead of hasSpawnedAll;
        // update takes this path for single-entity waves.
        if (remainingObjects <= 0) {

            if (!manager.repeatWaves && canAdvance()) {

                setRemove(true);
                completeWave();
            } else if (manager.repeatWaves && canAdvance()) {

                reset();
                completeWave();
            } else if (manager.repeatWaves && manager.waves.size() == 1) {

                reset();
                completeWave();
            }
        }
    }


    public void activate() {
        active = true;
    }

    public final void sortEntitiesByOrder() {
        // The array has one slot per entity, so order_in_wave values must be 0 to n-1 with none
        // repeated. Orders 2,0,1 give the entities in slots 1,2,0 the new order first-to-last.
        Entity[] orderedEntities = new Entity[entities.size()];

        for (int i = 0; i < entities.size(); i++) {
            Entity e = entities.get(i);
            try {
                if (orderedEntities[e.orderInWave] != null)
                    throw new RuntimeException("Order In Wave slot is not empty: " + e + ", " + name + ", order:" + e.orderInWave);
                orderedEntities[e.orderInWave] = e;
            } catch (ArrayIndexOutOfBoundsException ex) {
                GameError.showError(name + ": invalid order_in_wave: " + e.orderInWave + ", " + e.name);
            }
        }

        entities.clear();
        for (Entity e : orderedEntities) {
            entities.add(e);
        }
    }

    public void startWave() {
        if (countsAsSurvival)
            HUDManager.showSurvivalWaveStart();

        totalObjects = entities.size();

        if (!isSequence) {
            createOrderPool();
        }

        // The first spawn is counted in advance: with 4 entities, spawnedCount becomes 1 and
        // remaining 3, and spawnNext spawns that first one at once.
        spawnedCount++;
        remainingObjects = totalObjects - spawnedCount;
        active = true;
        manager.setWaveDelay(delay);
        spawnNext();
    }

    public final void updateWave() {
        if (remainingObjects > 0) {
            // At the spawn limit the timer is not updated, so spawning pauses until an entity
            // reports 607.
            if (limitEnabled && aliveCount >= spawnLimit) {
                return;
            }
            if (spawnTimer != null && spawnTimer.update(deltaTime)) {
                spawnTimer.stop();
                advanceSpawn();
            }
        } else {
            // Clearing the points lets a repeated perWave run pick a fresh subset.
            activeSpawnPoints.clear();
            checkWaveEndTimed();

        }
    }

    @Override
    public void dispose() {

        if (destroying) return;
        destroying = true;
        // Disposing the wave also disposes its manager; the destroying guard absorbs any dispose
        // call that comes back to this wave.
        if (manager != null) manager.dispose();
        manager = null;
        if (spawnTimer != null) spawnTimer.dispose();
        spawnTimer = null;
        orderPool = null;
        if (waveEndSwitches != null) {
            for (int i = 0; i < waveEndSwitches.size(); i++) {
                if (waveEndSwitches.get(i) != null) waveEndSwitches.get(i).dispose();
            }
            waveEndSwitches.clear();
        }
        if (localSpawnPoints != null) {
            for (int i = 0; i < localSpawnPoints.size(); i++) {
                if (localSpawnPoints.get(i) != null) localSpawnPoints.get(i).dispose();
            }
            localSpawnPoints.clear();
        }
        localSpawnPoints = null;
        waveEndSwitches = null;
        super.dispose();
        destroying = false;
    }

    @Override
    public void reset() {
        // Spawn counters and the active flag are cleared, but the live counts and entities are
        // kept.
        totalObjects = 0;
        remainingObjects = 0;
        currentIndex = 0;
        spawnedCount = 0;
        active = false;
        if (spawnTimer != null) spawnTimer.stop();
    }

    @Override
    public void onEntityEvent(int eventId, Entity gameObject) {
        super.onEntityEvent(eventId, gameObject);
        if (eventId == 606) {
            liveSpawnedCount++;
            aliveCount++;
        } else if (eventId == 607) {
            liveSpawnedCount--;
            aliveCount--;
        }
    }

    @Override
    public void onAnimationEvent(int index, float data, String param) {

    }

    @Override
    public void onSwitchEvent(Switch_v2 aSwitch, String eventName, float extraParam) {
        // A switch event named limitSpawnedEnemies turns on the limit, with extraParam cut down to
        // an int.
        if (eventName.equals("limitSpawnedEnemies")) {
            limitEnabled = true;
            spawnLimit = (int) extraParam;
        }
    }

    @Override
    public void onChildAnimationEvent(VFX vfx, int rayId) {
        System.out.println("VFX oomplete = "+vfx.uniqueId+" anim "+PlatformService.getAnimationName(rayId));
        super.onChildAnimationEvent(vfx, rayId);

        // spawn the entity that was waiting for this VFX
        Entity pending = pendingVfxEntities.get(vfx.uniqueId);
        // The entity that was deferred behind this VFX is now created.
        if (pending != null) {
            EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), pending, entityMapInfo.name, entityMapInfo.attributes);
        }
    }

    public void addSpawnPoint(WaveManagerSpawnPoint sp) {
        // Local points serve as the second fallback in pickSpawnPoint, after the entity's own
        // spawn locations.
        localSpawnPoints.add(sp);

        WaveManagerSpawnPoint[] pool = new WaveManagerSpawnPoint[localSpawnPoints.size()];
        for (int i = 0; i < pool.length; i++) {
            pool[i] = localSpawnPoints.get(i);
        }
        new NumberPool<>(pool);
    }

    /**
     * perObject draws a random enabled point for each spawn; perWave keeps a shuffled subset of
     * pointsToPick points and cycles through it.
     */
    public enum randomType {
        perObject, perWave
    }
}
