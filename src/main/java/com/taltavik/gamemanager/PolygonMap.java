/*
 * Holds the current level as a singleton that is built on first use, plus static name registries
 * that outlive it. load fills it from a JSON file in two passes: it first adds and names every
 * object, then wires parents and links by name before initialize and postInitialize run. reset
 * disposes the instance and clears the static registries, so it runs before a new level loads.
 * Removals happen only at the end of update, so render sees only objects still in play.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * The level that is being played: every object in it, the names they are found by, and the
 * messages over it (MessageQueue). Each frame update() runs every object (update, bounds, collision shape,
 * then the collisions between objects) and takes out the removed ones; render() draws them sorted
 * by drawOrder, shifted by the camera.
 */
public class PolygonMap {

    /** Entities by name; the map fills it as entities are added. */
    public static class NameRegistry extends DictionaryKeyValue<String, Entity> {

        public Entity getByName(String name) {
            return get(name);
        }
    }

    public static PolygonMap instance;

    /** The part of the map the camera shows, refreshed at the start of every update. */
    public static Rect cameraRect = new Rect();
    /** the camera's rect grown by half a screen on every side: what is outside it has left the play */
    public static Rect extendedCameraRect = new Rect();

    /** the skeletons the level's enemies share, by folder */
    public static DictionaryKeyValue<String, com.taltavik.gamemanager.decorations.SkeletonResources> sharedSkeletons = new DictionaryKeyValue<String, com.taltavik.gamemanager.decorations.SkeletonResources>();

    /**
     * One registry under three names: entityByName and entityNameMap are the same object, so a put
     * or clear through any of them shows in all.
     */
    public static NameRegistry entityMap = new NameRegistry();
    public static NameRegistry entityByName = entityMap;
    public static NameRegistry entityNameMap = entityMap;
    /** the level's waves by name (WaveManager.addWave fills it) */
    /** the level's bullet spawners by name */
    public static DictionaryKeyValue<String, com.taltavik.newgameproject.BulletSpawner> bulletSpawnerByName = new DictionaryKeyValue<String, com.taltavik.newgameproject.BulletSpawner>();
    /**
     * Static like entityMap, so it outlives a map instance until reset clears it.
     */
    public static DictionaryKeyValue<String, com.taltavik.newgameproject.Wave> waveMap = new DictionaryKeyValue<String, com.taltavik.newgameproject.Wave>();

    public ArrayList<GameObject> gameObjects = new ArrayList<GameObject>();
    /** the grid the map files its objects in by area, or null when the level has none */
    public Grid entityGrid;
    /** entities that are not GameObjects: updated and drawn, but they never collide */
    public ArrayList<Entity> entities = new ArrayList<Entity>();
    /** the map's polygons (walls, floors, hazards) */
    public ArrayList<com.taltavik.gamemanager.collisions.CollisionPoly> collisionPolys = new ArrayList<com.taltavik.gamemanager.collisions.CollisionPoly>();
    /** the level's paths by name */
    public DictionaryKeyValue<String, PathWay> pathWays = new DictionaryKeyValue<String, PathWay>();
    /**
     * Filled from the file's top-level "properties" by load and cleared by dispose.
     */
    public DictionaryKeyValue<String, String> mapProperties = new DictionaryKeyValue<String, String>();
    /** the texts floating over the level, at screen positions */
    public MessageQueue messageQueue = new MessageQueue();
    public String locationName;
    /** how many skeleton updates were skipped for objects out of view (a debug count) */
    public float savedSkeletonUpdates;

    /**
     * Cleared and refilled by every render; holds the objects and entities drawn that frame.
     */
    private final ArrayList<Entity> drawList = new ArrayList<Entity>();
    /**
     * A copy of gameObjects taken at the start of update, so objects added during the loop wait
     * for the next frame, and removeObject calls during it do not shift the indices being walked.
     */
    private final ArrayList<GameObject> updateList = new ArrayList<GameObject>();
    /**
     * Filled from the camera position in render and passed to every paint call; drawing with it
     * shifts map coordinates to the screen.
     */
    private final Point cameraOffset = new Point();

    /**
     * Builds an empty map on first use; after reset the next call builds a fresh one.
     */
    public static PolygonMap getInstance() {
        if (instance == null)
            instance = new PolygonMap();
        return instance;
    }

    /** Builds the object a map entity of the given type stands for; null for a type it does not know. */
    public interface EntityFactory {
        GameObject create(String type, EntityMapInfo info);
    }

    /**
     * Loads a map file into a new current map. A map is JSON: "properties" (name to text) and
     * "entities", each with "type", "name", "position" [x, y], optional "scale" [x, y],
     * "properties" (name to text), "parent" (the name of the entity it belongs to) and "links"
     * (names of entities it is joined to). Once every entity is in, each one is initialized, then
     * post-initialized. A missing file gives an empty map.
     */
    public static PolygonMap load(String path, EntityFactory factory) {
        // Disposes the previous level and clears the static registries first, so the new level's
        // links or parents cannot find names from the old level.
        reset();
        PolygonMap map = getInstance();
        // Backslashes become slashes before the internal file lookup; a null path counts as a
        // missing file.
        FileHandle file = path == null ? null : Gdx.files.internal(path.replace('\\', '/'));
        if (file == null || !file.exists()) {
            Debug.log("PolygonMap: no map file " + path);
            return map;
        }
        JsonValue root = new JsonReader().parse(file);
        JsonValue properties = root.get("properties");
        if (properties != null)
            for (JsonValue p = properties.child; p != null; p = p.next)
                map.mapProperties.put(p.name, p.asString());
        // created and sources stay in step, index for index: an entity the factory rejects is
        // added to neither, so sources.get(i) is always the JSON that built created.get(i).
        ArrayList<GameObject> created = new ArrayList<GameObject>();
        ArrayList<JsonValue> sources = new ArrayList<JsonValue>();
        JsonValue entities = root.get("entities");
        for (JsonValue e = entities == null ? null : entities.child; e != null; e = e.next) {
            EntityMapInfo info = new EntityMapInfo();
            info.name = e.getString("name", null);
            // A missing position gives (0, 0); a position array must hold at least two numbers.
            float[] pos = e.has("position") ? e.get("position").asFloatArray() : new float[2];
            info.position[0] = pos[0];
            info.position[1] = pos[1];
            if (e.has("scale"))
                info.scale = e.get("scale").asFloatArray();
            JsonValue attributes = e.get("properties");
            if (attributes != null)
                for (JsonValue a = attributes.child; a != null; a = a.next)
                    info.attributes.put(a.name, a.asString());
            String type = e.getString("type", "");
            // The factory picks the class from the type text; a missing type reaches it as the
            // empty string.
            GameObject object = factory.create(type, info);
            // A rejected entity is logged and skipped, so parents and links that name it later
            // find nothing.
            if (object == null) {
                Debug.log("PolygonMap: unknown entity type " + type + " in " + path);
                continue;
            }
            // Adding registers the name; when two entities share a name, the first one added keeps
            // it.
            map.addEntity(object);
            created.add(object);
            sources.add(e);
        }
        // Parents and links are resolved only once every entity is in, so an entity may name one
        // that appears later in the file.
        for (int i = 0; i < created.size(); i++) {
            GameObject object = created.get(i);
            JsonValue e = sources.get(i);
            String parentName = e.getString("parent", null);
            // Looked up in the static entityMap; a parent that is unknown or not a GameObject is
            // ignored, and the object stays unattached.
            Entity parent = parentName == null ? null : entityMap.get(parentName);
            if (parent instanceof GameObject)
                ((GameObject) parent).attachChild(object);
            JsonValue links = e.get("links");
            if (links != null) {
                // A fresh list replaces any list the factory set; names that match no entity are
                // dropped silently.
                object.linkedEntities = new ArrayList<Entity>();
                for (JsonValue l = links.child; l != null; l = l.next) {
                    Entity linked = entityMap.get(l.asString());
                    if (linked != null)
                        object.linkedEntities.add(linked);
                }
            }
        }
        // Every object is initialized before any is post-initialized, so postInitialize can rely
        // on all its parents and links being initialized.
        for (int i = 0; i < created.size(); i++)
            created.get(i).initialize();
        for (int i = 0; i < created.size(); i++)
            created.get(i).postInitialize();
        return map;
    }

    /** Drops the current level: the next getInstance() gives an empty map. */
    public static void reset() {
        // dispose deallocates the old objects before the instance is dropped.
        if (instance != null)
            instance.dispose();
        instance = null;
        // The static registries are cleared here because they are not part of the instance and
        // would otherwise keep the old level's entities.
        entityMap.clear();
        waveMap.clear();
        bulletSpawnerByName.clear();
    }

    /** Adds an object to the level; an object with a name can be found by it. */
    public void addEntity(GameObject gameObject) {
        // A null, or an object already in the list, is ignored, so adding an object twice does not
        // make it update twice.
        if (gameObject == null || gameObjects.contains(gameObject))
            return;
        gameObjects.add(gameObject);
        register(gameObject);
    }

    public void addObject(GameObject gameObject) {
        addEntity(gameObject);
    }

    public void addGameObject(GameObject gameObject) {
        addEntity(gameObject);
    }

    /** Adds any entity; GameObjects go to the objects that collide. */
    public void addEntity(Entity entity) {
        // GameObjects go to the colliding list; anything else goes to entities, which are updated
        // and drawn but never enter checkCollisions.
        if (entity instanceof GameObject) {
            addEntity((GameObject) entity);
            return;
        }
        if (entity == null || entities.contains(entity))
            return;
        entities.add(entity);
        register(entity);
    }

    private void register(Entity entity) {
        // A name already taken is not overwritten: a second entity named "door" stays in the
        // lists, but getByName returns the first.
        if (entity.name != null && !entityMap.containsKey(entity.name))
            entityMap.put(entity.name, entity);
        // Unlike entityMap, this put overwrites, so the last spawner added under a name is the one
        // found.
        if (entity.name != null && entity instanceof com.taltavik.newgameproject.BulletSpawner)
            bulletSpawnerByName.put(entity.name, (com.taltavik.newgameproject.BulletSpawner) entity);
    }

    /** Takes the object out of the level at once. */
    public void removeObject(GameObject gameObject) {
        // Removes the object from the list at once, without onDestroy; objects that leave play are
        // instead destroyed at the end of update.
        gameObjects.remove(gameObject);
        unregister(gameObject);
    }

    /** The map polygon of the layer that the point (x, y) lies in, or null. */
    public com.taltavik.gamemanager.collisions.CollisionPoly findPolyAt(float x, float y, String layer) {
        // Walks the polygons in list order and returns the first one of the layer that contains
        // the point; layer must not be null, as equals is called on it.
        for (int i = 0; i < collisionPolys.size(); i++) {
            com.taltavik.gamemanager.collisions.CollisionPoly poly = collisionPolys.get(i);
            if (layer.equals(poly.layer) && poly.isInside(x, y))
                return poly;
        }
        return null;
    }

    public void removeEntity(Entity entity) {
        if (entity instanceof GameObject)
            removeObject((GameObject) entity);
        else {
            entities.remove(entity);
            unregister(entity);
        }
    }

    private void unregister(Entity entity) {
        // Removes the name only when it maps to this very entity, so taking out a second entity
        // with the same name leaves the first one findable.
        if (entity.name != null && entityMap.get(entity.name) == entity)
            entityMap.remove(entity.name);
    }

    public ArrayList<GameObject> getGameObjects() {
        return gameObjects;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    /** The nearest live, targetable object within range, leaving out the objects whose unique ids are listed. */
    public Entity findNearestTarget(Point from, int range, ArrayList<Integer> excludedIds) {
        Entity nearest = null;
        // best starts at range and the test is <=, so an object exactly range away counts, and of
        // two objects at equal distance the later one in the list wins.
        float best = range;
        for (int i = 0; i < gameObjects.size(); i++) {
            GameObject o = gameObjects.get(i);
            // Skips objects that are out of play, untargetable, have no HP left or have their
            // uniqueId in excludedIds; a null list excludes none.
            if (!o.isInPlay() || !o.isTargetable() || o.currentHP <= 0 || (excludedIds != null && excludedIds.contains(o.uniqueId)))
                continue;
            float d = (float) Math.hypot(o.position.x - from.x, o.position.y - from.y);
            if (d <= best) {
                best = d;
                nearest = o;
            }
        }
        return nearest;
    }

    /** The object nearest to the given entity, other than itself, of one of the types (any for null). */
    public GameObject getNearestObject(Entity from, ArrayList<Integer> typeIds) {
        GameObject nearest = null;
        // Starts unbounded with a strict <, so any distance qualifies and, of equal distances, the
        // first object in the list wins; from is left out by identity.
        float best = Float.MAX_VALUE;
        for (int i = 0; i < gameObjects.size(); i++) {
            GameObject o = gameObjects.get(i);
            if (o == from || !o.isInPlay() || (typeIds != null && !typeIds.contains(o.ID)))
                continue;
            float d = (float) Math.hypot(o.position.x - from.position.x, o.position.y - from.position.y);
            if (d < best) {
                best = d;
                nearest = o;
            }
        }
        return nearest;
    }

    /** The custom bullets in the level now. */
    public ArrayList<com.taltavik.newgameproject.bullets.enemybullets.CustomBullet> getCustomBullets() {
        // Builds a new list on every call; it holds only the bullets in play at that moment.
        ArrayList<com.taltavik.newgameproject.bullets.enemybullets.CustomBullet> bullets = new ArrayList<com.taltavik.newgameproject.bullets.enemybullets.CustomBullet>();
        for (int i = 0; i < gameObjects.size(); i++)
            if (gameObjects.get(i) instanceof com.taltavik.newgameproject.bullets.enemybullets.CustomBullet && gameObjects.get(i).isInPlay())
                bullets.add((com.taltavik.newgameproject.bullets.enemybullets.CustomBullet) gameObjects.get(i));
        return bullets;
    }

    /** Runs one frame of the level. */
    public void update() {
        // The bullet manager's frame starts before anything moves.
        com.taltavik.newgameproject.bullets.CustomBulletManager.getInstance().newFrame();
        CameraController.fillCameraRect(cameraRect);
        CameraController.updateListeners();
        // The extended rect reaches half a screen past each edge: a camera at x 100 with width 800
        // gives x -300 and width 1600, covering -300 to 1300.
        extendedCameraRect.x = cameraRect.x - cameraRect.width / 2;
        extendedCameraRect.y = cameraRect.y - cameraRect.height / 2;
        extendedCameraRect.width = cameraRect.width * 2;
        extendedCameraRect.height = cameraRect.height * 2;
        updateList.clear();
        for (int i = 0; i < gameObjects.size(); i++)
            updateList.add(gameObjects.get(i));
        for (int i = 0; i < updateList.size(); i++) {
            GameObject o = updateList.get(i);
            if (!o.isInPlay())
                continue;
            // Bounds are refreshed even for paused or skipped objects, so the collision checks
            // below always test current boxes; a second refresh follows update because update may
            // move the object.
            o.updateBounds();
            // A paused object, or one whose shouldUpdate rejects the camera rect, is not updated
            // but stays in the collision checks.
            if (o.paused || !o.shouldUpdate(cameraRect))
                continue;
            o.update();
            o.updateBounds();
            // The collision shape is updated after the bounds, so it matches the position that
            // update left.
            if (o.collision != null)
                o.collision.update();
        }
        // This loop reads entities.size() on each pass, so an entity added during it is updated in
        // the same frame.
        for (int i = 0; i < entities.size(); i++) {
            Entity e = entities.get(i);
            if (e.isInPlay())
                e.update();
        }
        // Collisions are checked once every object has moved; lateUpdate then sees their outcome.
        checkCollisions();
        for (int i = 0; i < gameObjects.size(); i++)
            if (gameObjects.get(i).isInPlay())
                gameObjects.get(i).lateUpdate();
        // Objects that left play during update, collision or lateUpdate are dropped before the
        // frame ends, so they are gone before render.
        removeDeadObjects();
        messageQueue.update();
    }

    /** Two objects collide when their bounds overlap and one's shape holds the other's position. */
    public void checkCollisions() {
        // Each pair is tested once, since j starts after i, and both sides are told, a before b.
        for (int i = 0; i < gameObjects.size(); i++) {
            GameObject a = gameObjects.get(i);
            if (a.collision == null || !a.isInPlay())
                continue;
            for (int j = i + 1; j < gameObjects.size(); j++) {
                GameObject b = gameObjects.get(j);
                if (b.collision == null || !b.isInPlay())
                    continue;
                // Box rejection with y growing downwards; touching edges (a.right equal to b.left)
                // still go on to the shape test.
                if (a.right < b.left || b.right < a.left || a.bottom < b.top || b.bottom < a.top)
                    continue;
                // Only positions are tested against shapes: two large overlapping shapes collide
                // only when one holds the other's position point. The onCollision results are not
                // used.
                if (a.collision.isInside(b.position.x, b.position.y) || b.collision.isInside(a.position.x, a.position.y)) {
                    a.onCollision(b);
                    b.onCollision(a);
                }
            }
        }
    }

    private void removeDeadObjects() {
        // Walks backwards so removeAt does not skip the element after a removed one; each object
        // is unregistered before onDestroy runs.
        for (int i = gameObjects.size() - 1; i >= 0; i--) {
            GameObject o = gameObjects.get(i);
            if (!o.isInPlay()) {
                gameObjects.removeAt(i);
                unregister(o);
                o.onDestroy();
            }
        }
        for (int i = entities.size() - 1; i >= 0; i--) {
            Entity e = entities.get(i);
            if (!e.isInPlay()) {
                entities.removeAt(i);
                unregister(e);
                e.onDestroy();
            }
        }
    }

    /** Draws every visible object, lowest drawOrder first; the messages are drawn by paintOverlay. */
    public void render(PolygonSpriteBatch batch) {
        // The camera position at draw time, which paint subtracts from map coordinates.
        cameraOffset.set(CameraController.positionX, CameraController.positionY);
        drawList.clear();
        for (int i = 0; i < gameObjects.size(); i++) {
            GameObject o = gameObjects.get(i);
            // GameObjects are culled by hidden and shouldRender; plain entities are always drawn
            // while in play.
            if (o.isInPlay() && !o.hidden && o.shouldRender(cameraRect))
                drawList.add(o);
        }
        for (int i = 0; i < entities.size(); i++)
            if (entities.get(i).isInPlay())
                drawList.add(entities.get(i));
        // A lower drawOrder is drawn first and so ends up underneath: an object with drawOrder 2
        // covers one with 1.
        drawList.list.sort((p, q) -> Float.compare(p.drawOrder, q.drawOrder));
        for (int i = 0; i < drawList.size(); i++)
            drawList.get(i).paint(batch, cameraOffset);
        // Bullet trails and additive objects are drawn over all the sorted objects, and object
        // overlays go last, over everything.
        com.taltavik.newgameproject.bullets.CustomBulletManager.getInstance().drawTrails(batch, cameraOffset);
        com.taltavik.newgameproject.AdditiveObjectManager.drawAll(batch, cameraOffset);
        for (int i = 0; i < drawList.size(); i++)
            if (drawList.get(i) instanceof GameObject)
                ((GameObject) drawList.get(i)).drawOverlay(batch, cameraOffset);
    }

    /** Draws the level's messages (MessageQueue) over the HUD. */
    public void paintOverlay(PolygonSpriteBatch batch) {
        if (GuiViewAssetCacher.messageBox == null)
            GuiViewAssetCacher.clear();
        messageQueue.draw(batch);
    }

    /**
     * Shows a message at a screen position for durationMs: an animated one moves by velocity until
     * it has gone threshold pixels, then fades; with a background it stands on a box.
     */
    public void addFloatingText(String text, int durationMs, Point position, Point velocity, int r, int g, int b, float scale, boolean animated, int threshold, boolean hasBackground) {
        messageQueue.addMessage(text, durationMs, position, velocity, r, g, b, scale, animated, threshold, hasBackground);
    }

    /** A message that moves by velocity each frame for durationMs. */
    public void addFloatingText(String text, int durationMs, Point position, Point velocity, int r, int g, int b, float scale) {
        messageQueue.addMessage(text, durationMs, position, velocity, r, g, b, scale);
    }

    /**
     * fade is passed as animated, moveFrames is truncated to the threshold (2.9 becomes 2),
     * overHud is passed as hasBackground, and the int scale is widened to float.
     */
    public void addTextEffect(String text, int durationMs, Point position, Point velocity, int r, int g, int b, int scale, boolean fade, float moveFrames, boolean overHud) {
        addFloatingText(text, durationMs, position, velocity, r, g, b, scale, fade, (int) moveFrames, overHud);
    }

    /** Releases every object of the level. */
    public void dispose() {
        // Only GameObjects are deallocated; the entities are just dropped from their list.
        for (int i = 0; i < gameObjects.size(); i++)
            gameObjects.get(i).deallocate();
        gameObjects.clear();
        entities.clear();
        messageQueue.dispose();
        // A fresh queue lets messages be added after dispose.
        messageQueue = new MessageQueue();
        mapProperties.clear();
    }
}
