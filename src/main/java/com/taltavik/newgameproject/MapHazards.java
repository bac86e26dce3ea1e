/*
 * Builds the map hazards that need wiring beyond a plain constructor. Each builder reads its
 * settings from the entity's attributes, parsing numbers with defaults, and returns an object that
 * overrides hooks such as initialize, update and onSwitchEvent. A bolt and a watch look up the
 * objects they link to through find, by map name, when initialize runs. Marker missiles come from
 * one shared pool that makeMissilePool creates lazily. The airstrike and the launchers draw on
 * that pool, and SecondaryPowerUps.missilesInAir caps the airstrike. releaseLevel deallocates the
 * generator and resets the static power-up flags so a new level starts clean.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Timer;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.laserNode.LaserBeam;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;

/**
 * Builds the shooter map's objects that need more than their map entity to stand in a level (a
 * laser's ends, a bolt's two objects, a watch's skeleton and link, a marker-missile launcher), sets
 * off the airstrike, and drops what a level left running when it is left.
 */
public class MapHazards {

    /** the type id of map lasers */
    public static final int LASER_ID = 92;

    /**
     * A laser from the entity's position, "length" units to the right (400 by default) and "width"
     * wide (40), on unless its "activate" attribute is "false"; a switch's "activate" turns it on
     * (1) or off (any other value). It hurts the player it touches while on.
     */
    public static LaserBeamLegacy laserBeam(EntityMapInfo info) {
        // The anonymous subclass swaps updateBounds for a collider update and adds on/off control
        // by switch.
        LaserBeamLegacy beam = new LaserBeamLegacy(LASER_ID, info, 1, 0, "default") {
            @Override
            public void updateBounds() {
                updateCollider();
            }

            @Override
            public void onSwitchEvent(Switch_v2 sender, String command, float value) {
                // Only "activate" is acted on: a value of exactly 1 turns the beam on, and any
                // other value turns it off. Other commands are ignored.
                if (command.equalsIgnoreCase("activate"))
                    setActive(value == 1);
            }
        };
        // A value that is not a number throws NumberFormatException while the level is built.
        float length = Float.parseFloat(info.attributes.getOrDefault("length", "400"));
        // With the defaults, half is 20, giving corners (0, -20), (400, -20), (400, 20) and (0,
        // 20) around the position.
        float half = Float.parseFloat(info.attributes.getOrDefault("width", "40")) / 2;
        // the beam's polygon keeps its corners relative to its position
        LaserBeam.BeamPolygon polygon = new LaserBeam.BeamPolygon();
        // The layer is copied before the collider is replaced, so the polygon collides with the
        // same things the original collider did.
        polygon.setLayer(beam.collision.layer);
        beam.collision = polygon;
        beam.setColliderPoints(new float[]{beam.position.x, beam.position.y},
                new float[][]{{0, -half}, {length, -half}, {length, half}, {0, half}});
        beam.updateCollider();
        // The ends lie on one horizontal line: the position, and the position moved length units
        // along x.
        beam.setBeamEnds(new Point(beam.position.x, beam.position.y), new Point(beam.position.x + length, beam.position.y));
        // Only the exact text "false" starts the beam off; a missing attribute (null) or "False"
        // leaves it on.
        beam.setActive(!"false".equals(info.attributes.get("activate")));
        return beam;
    }

    /**
     * A bolt between the two objects of the map that its "start" and "end" attributes name, for
     * "lifeTime" seconds (1 by default); when it ends it strikes both.
     */
    public static LightningBolt lightningBolt(EntityMapInfo info) {
        // lifeTime is parsed when the bolt is built and captured by the anonymous class, so it
        // stays fixed for that bolt.
        float lifeTime = Float.parseFloat(info.attributes.getOrDefault("lifeTime", "1"));
        LightningBolt bolt = new LightningBolt() {
            @Override
            public void initialize() {
                // The ends are found when initialize runs, not at build time. A name that is
                // missing or names something other than a GameObject gives a null end.
                setup(find(info.attributes.get("start")), find(info.attributes.get("end")), "thunder2", impactVfxData, lifeTime, 0);
            }
        };
        bolt.name = info.name;
        bolt.entityMapInfo = info;
        bolt.position.set(info.position[0], info.position[1]);
        return bolt;
    }

    /** The object of the map of that name, or null. */
    static GameObject find(String name) {
        // A null name returns null without a lookup.
        Entity entity = name == null ? null : PolygonMap.entityMap.get(name);
        // A name that belongs to an Entity which is not a GameObject also yields null.
        return entity instanceof GameObject ? (GameObject) entity : null;
    }

    /**
     * A watch: it plays its skeleton's "watch" animation (Images/GameObjects/watch/) once, then
     * tells the object its "linked" attribute names (a switch fires) and goes.
     */
    public static Watch watch(EntityMapInfo info) {
        Watch watch = new Watch() {
            @Override
            public void initialize() {
                // The linked object is resolved in initialize, by the same rules as the bolt's
                // ends.
                linkedEntity = find(info.attributes.get("linked"));
            }
        };
        watch.name = info.name;
        watch.entityMapInfo = info;
        watch.position.set(info.position[0], info.position[1]);
        // Each watch loads its own SkeletonResources; nothing here caches it the way enemySkeleton
        // does.
        SkeletonResources skeleton = new SkeletonResources("Images/GameObjects/watch/", BitmapCacher.getScale("watch"));
        watch.animation = new SkeletonAnimation(watch, skeleton);
        watch.animation.setAnimation(PlatformService.stringToId("watch"), false, 1);
        return watch;
    }

    /** The marker missiles' pool (of MarkerMissileGenerator), made once per level with count missiles. */
    public static void makeMissilePool(int count) {
        // While the pool exists, later calls do nothing, so the first count stands: a level whose
        // launcher made a 6-missile pool keeps 6 even when an airstrike asks for 12.
        if (MarkerMissileGenerator.pool != null)
            return;
        // The missile art is loaded before the pool builds its missiles.
        BitmapCacher.loadMarkerMissileAssets();
        MarkerMissileGenerator.pool = new ObjectPool();
        MarkerMissileGenerator.pool.createPool(MarkerMissle.class, count);
    }

    /**
     * A launcher of marker missiles at the player: a marker where the player is, then the missile,
     * one every "interval" seconds (4 by default) while its "activate" switch leaves it on.
     */
    public static GameObject markerMissiles(EntityMapInfo info) {
        makeMissilePool(6);
        // Parsed once, when the launcher is built; a value that is not a number throws
        // NumberFormatException.
        float interval = Float.parseFloat(info.attributes.getOrDefault("interval", "4"));
        GameObject launcher = new GameObject(367, info) {
            // Each launcher has its own timer, so launchers on one map fire on their own
            // schedules.
            final Timer launchTimer = new Timer(interval);

            @Override
            public void initialize() {
                // the launcher itself is unseen: its missiles are drawn
                hidden = true;
                launchTimer.start();
            }

            @Override
            public void update() {
                // A missile is launched only when the timer fires and a gameplay view with a
                // player exists; otherwise that firing is skipped.
                if (launchTimer.update(deltaTime) && ViewGameplay.instance != null && ViewGameplay.instance.getPlayer() != null)
                    MarkerMissileGenerator.getInstance().spawn(position.x, position.y, true, 0);
            }

            @Override
            public boolean shouldUpdate(com.taltavik.gamemanager.Rect view) {
                // Returning true keeps the launcher updating, and so firing, while it is out of
                // view.
                return true;
            }

            @Override
            public void onSwitchEvent(Switch_v2 sender, String command, float value) {
                if (!command.equalsIgnoreCase("activate"))
                    return;
                // A value of exactly 1 starts the timer; any other value stops it.
                if (value == 1)
                    launchTimer.start();
                else
                    launchTimer.stop();
            }

            /** Only the debug build shows where the launcher stands. */
            @Override
            public void paint(PolygonSpriteBatch batch, Point cameraOffset) {
                if (com.taltavik.debug.Debug.enabled)
                    paintBounds(batch, cameraOffset);
            }

            @Override
            public boolean onCollision(GameObject other) {
                // It never reports a collision.
                return false;
            }
        };
        return launcher;
    }

    /** Whether the point is in the camera's view (where the level's objects run). */
    static boolean inView(Point point) {
        com.taltavik.gamemanager.Rect view = PolygonMap.cameraRect;
        // The edges count as inside: with a view from x 0 to 800, a point at x 800 is in view. top
        // is compared as the smaller y, so y grows downward.
        return point.x >= view.getLeft() && point.x <= view.getRight() && point.y >= view.getTop() && point.y <= view.getBottom();
    }

    /** The airstrike power-up: a marker missile falls on each enemy in view, one after another. */
    public static void airstrike() {
        makeMissilePool(12);
        PolygonMap map = PolygonMap.getInstance();
        // Each target gets 0.3 s more delay than the one before: the first gets 0.5 s, the second
        // 0.8 s and the third 1.1 s.
        float delay = 0.5f;
        for (int i = 0; i < map.gameObjects.size(); i++) {
            GameObject target = map.gameObjects.get(i);
            // Once 12 missiles are in the air, later enemies are skipped, though the loop still
            // runs to the end of the list. The count carries over from earlier airstrikes until
            // releaseLevel resets it.
            if (target instanceof Enemy && target.isInPlay() && target.targetable && inView(target.position)
                    && SecondaryPowerUps.missilesInAir < 12) {
                MarkerMissileGenerator.getInstance().spawn(target.position.x, target.position.y, false, delay);
                SecondaryPowerUps.missilesInAir++;
                delay += 0.3f;
            }
        }
    }

    /**
     * The level is left: the marker missiles' pool (whose skeletons go with the level's art), a
     * running magnet or laser are dropped, so the next level starts without them.
     */
    public static void releaseLevel() {
        // Static flags outlive a level, so each one is reset here, and the missile count returns
        // to 0.
        MarkerMissileGenerator.getInstance().deallocate();
        MagnetSecondayPowerUp.instance = null;
        LaserSecondayPowerUp.isFiring = false;
        SecondayPowerUpParent.isActive = false;
        SecondaryPowerUps.missilesInAir = 0;
    }
}
