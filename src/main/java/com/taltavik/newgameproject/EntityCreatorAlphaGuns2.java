/*
 * Turns map entities into live game objects and routes objects that gameplay creates while a level
 * runs into the level's map. createEntity picks a class from the entity's type string, and some
 * types are delegated to PlayerManager, WaveManager or MapHazards. enemySkeleton loads each enemy
 * skeleton once and caches it in PolygonMap.sharedSkeletons. Every add method ends in addToList,
 * which drops null objects, fills in a missing name and attributes, then calls map.addEntity.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.HelpText;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.PizzaGame.GameObjects.House;
import com.taltavik.newgameproject.PizzaGame.GameObjects.PizzaShop;
import com.taltavik.newgameproject.PizzaGame.GameObjects.PoliceStation;
import com.taltavik.newgameproject.PizzaGame.PathFinding.NodeGameObject;
import com.taltavik.newgameproject.enemies.EnemyCustomAnim;
import com.taltavik.newgameproject.player.PlayerManager;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * Builds a level's objects from its map entities, and puts the objects that gameplay code creates
 * while the level runs into the level.
 */
public class EntityCreatorAlphaGuns2 {

    /**
     * The object a map entity of the given type stands for, or null for a type the game has not.
     * An EnemyCustomAnim wears the skeleton its attribute "skeleton" names (enemySkeleton).
     */
    public static GameObject createEntity(String type, EntityMapInfo info) {
        // A switch on a String compares with equals, so type names are case-sensitive, and a null
        // type throws a NullPointerException instead of reaching default.
        switch (type) {
            case "House":
                return new House(info);
            case "PizzaShop":
                return new PizzaShop(info);
            case "PoliceStation":
                return new PoliceStation(info);
            // Both spellings build the same path node.
            case "NodeGameObject":
            case "Node":
                return new NodeGameObject(info);
            case "PlayerSubmarine":
                return PlayerManager.createPlayer(info);
            case "WaveManager":
                // The assignment also yields the new manager, so WaveManager.current is replaced
                // on each "WaveManager" entity and the last one built stays current.
                return WaveManager.current = new WaveManager(info);
            case "Wave":
                // The wave is handed to WaveManager.join, and join's return value becomes the
                // level's object.
                return WaveManager.join(new Wave(info));
            case "WaveManagerSpawnPoint":
                return new WaveManagerSpawnPoint(info);
            case "EnemyCustomAnim":
                // An enemy without a "skeleton" attribute wears the skeleton in the "plane"
                // folder.
                return new EnemyCustomAnim(enemySkeleton(info.attributes.getOrDefault("skeleton", "plane")), info);
            case "BulletSpawner":
                return new BulletSpawner(info);
            case "TutorialPanel":
                return new TutorialPanel(info);
            case "Switch_v2":
                return new Switch_v2(-1, info);
            case "LandMine":
                return new LandMine(info);
            case "LaserBeamLegacy":
                // Hazards that need extra setup, such as a laser's collider or a bolt's ends, are
                // built by MapHazards.
                return MapHazards.laserBeam(info);
            case "LightningBolt":
                return MapHazards.lightningBolt(info);
            case "MarkerMissileGenerator":
                return MapHazards.markerMissiles(info);
            case "ObjectSpawner":
                return new ObjectSpawner(info);
            case "HumanRescue":
                return new HumanRescue(info);
            case "Watch":
                return MapHazards.watch(info);
            case "HelpText":
                return new HelpText(info);
            // An unknown type yields null, which addToList ignores.
            default:
                return null;
        }
    }

    /**
     * The skeleton of the enemies of one kind, from Images/GameObjects/enemies/<name>/: loaded
     * once and shared through PolygonMap.sharedSkeletons.
     */
    public static SkeletonResources enemySkeleton(String name) {
        // The folder is both the path the skeleton loads from and its cache key, so two enemies
        // naming the same skeleton share one load.
        String folder = "Images/GameObjects/enemies/" + name + "/";
        SkeletonResources skeleton = PolygonMap.sharedSkeletons.get(folder);
        // An entry that is cached but has no atlas is loaded again and replaces the stale entry.
        if (skeleton == null || skeleton.atlas == null) {
            skeleton = new SkeletonResources(folder, BitmapCacher.getScale(name));
            PolygonMap.sharedSkeletons.put(folder, skeleton);
        }
        return skeleton;
    }

    /**
     * Adds the entity to the map. It is found under the given name when it has none of its own;
     * an entity made in code, without map attributes of its own, takes the given ones (a wave's
     * enemy keeps its own).
     */
    public static void addToList(PolygonMap map, Entity entity, String name, DictionaryKeyValue<String, String> attributes) {
        // A null object is dropped quietly.
        if (entity == null)
            return;
        // A name the entity already has is kept, so the given name only fills a gap.
        if (entity.name == null)
            entity.name = name;
        // Attributes are loaded only for entities that have no map info, so an object placed by
        // the map keeps its own.
        if (attributes != null && entity.entityMapInfo == null)
            entity.loadAttributes(attributes);
        map.addEntity(entity);
    }

    /** A spawner that a dying enemy leaves behind. */
    public static void addToDieSpawnerList(PolygonMap map, GameObject spawner, String name, DictionaryKeyValue<String, String> attributes) {
        // All three add methods end in addToList. Player bullets and explosions pass no name and
        // keep whatever name they have.
        addToList(map, spawner, name, attributes);
    }

    /** A bullet the player fired. */
    public static void addToPlayerCustomBulletList(PolygonMap map, GameObject bullet, DictionaryKeyValue<String, String> attributes) {
        addToList(map, bullet, null, attributes);
    }

    /** An object that both draws and collides, such as an explosion. */
    public static void addtoEntityAndCollisionList(PolygonMap map, GameObject gameObject, DictionaryKeyValue<String, String> attributes) {
        addToList(map, gameObject, null, attributes);
    }
}
