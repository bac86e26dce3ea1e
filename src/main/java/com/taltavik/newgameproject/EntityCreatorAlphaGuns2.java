package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.PizzaGame.GameObjects.House;
import com.taltavik.newgameproject.PizzaGame.GameObjects.PizzaShop;
import com.taltavik.newgameproject.PizzaGame.GameObjects.PoliceStation;
import com.taltavik.newgameproject.PizzaGame.PathFinding.NodeGameObject;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * Puts the objects that gameplay code creates while a level runs into the level.
 */
public class EntityCreatorAlphaGuns2 {

    /** The object a map entity of the given type stands for, or null for a type the game has not. */
    public static GameObject createEntity(String type, EntityMapInfo info) {
        switch (type) {
            case "House":
                return new House(info);
            case "PizzaShop":
                return new PizzaShop(info);
            case "PoliceStation":
                return new PoliceStation(info);
            case "NodeGameObject":
            case "Node":
                return new NodeGameObject(info);
            default:
                return null;
        }
    }

    /**
     * Adds the entity to the map. It is found under the given name when it has none of its own,
     * and takes the given attributes first.
     */
    public static void addToList(PolygonMap map, Entity entity, String name, DictionaryKeyValue<String, String> attributes) {
        if (entity == null)
            return;
        if (entity.name == null)
            entity.name = name;
        if (attributes != null)
            entity.loadAttributes(attributes);
        map.addEntity(entity);
    }

    /** A spawner that a dying enemy leaves behind. */
    public static void addToDieSpawnerList(PolygonMap map, GameObject spawner, String name, DictionaryKeyValue<String, String> attributes) {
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
