/*
 * A timed laser power-up fired from the player's gun. Its state lives in statics (the last created
 * instance, the beam, its range and the timer), so one laser at a time is expected. The
 * constructor builds a beam entity, adds it to the map and calls activate, which starts the timer
 * and pauses the player's running bullet spawners. Each update re-aims the beam from the gun
 * muzzle and rebuilds its collision quad. When the timer completes or the player's HP reaches 0,
 * spawners aimed at the player restart and the power-up and beam shut down.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.laserNode.LaserBeam;
import com.taltavik.newgameproject.player.PlayerManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Iterator;

public class LaserSecondayPowerUp extends SecondayPowerUpParent {

    /**
     * Set by each constructor; deactivate does nothing while it is null.
     */
    public static LaserSecondayPowerUp instance;

    public static int laserRange;
    public static VFXData muzzleVfx;


    public static LaserBeam laserBeam;


    public static boolean isFiring;
    public static Timer laserTimer;

    public LaserSecondayPowerUp(int type, EntityMapInfo mapInfo) {
        super(type, mapInfo);
        instance = this;

        BitmapCacher.loadLaserPowerUpAssets();

        muzzleVfx = VFXData.load("laserMuzzle");

        laserBeam = new LaserBeam(77, mapInfo, damage, true, "laser4", "ray.png",muzzleVfx) ;

        // Fresh points that updateLaserPosition later changes in place on every update.
        laserBeam.startPoint = new Point(ViewGameplay.playerManager.getPlayer().gun.getMuzzleX(),ViewGameplay.playerManager.getPlayer().gun.getMuzzleY());
        laserBeam.endPoint = new Point(position.x,position.y);

        PolygonMap.getInstance().addEntity(laserBeam);
        laserBeam.setShowing(true);

        // Overrides the damage given to the beam's constructor. laserRange is the beam length in
        // world units before rotation.
        laserBeam.damage = 5;
        laserRange = 1200;
        laserBeam.isPowerUpBeam=true;
        activate();

        // Drawn one step above the player, with the beam at the same order.
        drawOrder = ViewGameplay.playerManager.getPlayer().drawOrder + 1;
        laserBeam.drawOrder = drawOrder;

    }

    public void activate() {

        ConfigrationAttributes c = BitmapCacher.configAttributes;
        // The map attribute wins; otherwise the shared config's LaserTimer entry is parsed, so one
        // of the two must hold a number.
        laserTimer = new Timer(Float.parseFloat(entityMapInfo.attributes.getOrDefault("LaserTimer", c.dictionary.get("LaserTimer"))));
        laserTimer.activate();

        ArrayList<Entity> activeSpawners = ViewGameplay.playerManager.getPlayer().children;
        if (activeSpawners != null) {
            Iterator<Entity> spawners = activeSpawners.iterator();
            while (spawners.hasNext()) {
                Entity currentSpawner = spawners.next();

                if (currentSpawner == null)
                    continue;

                // ID 353 marks bullet spawners, and only those currently spawning are switched
                // off.
                if (currentSpawner.ID == 353) {
                    BulletSpawner spawner = (BulletSpawner) currentSpawner;
                    if (spawner.spawnTimer.isEnabled())
                        spawner.setActive(false);
                }
            }
        }
        isFiring = true;
        laserBeam.setActive(true);
        laserBeam.stopped = false;

    }

    public void deactivate() {
        // Stops the laser outside the timer path. Unlike update, it calls stopPowerUp on the
        // player and leaves the bullet spawners as they are.
        if (instance != null) {
            laserTimer.deactivate();
            ViewGameplay.playerManager.getPlayer().stopPowerUp();
            laserBeam.setActive(false);
            laserBeam.stopped = true;
            setRemove(true);
            isFiring = false;

            ViewGameplay.getInstance().onPowerUpEnded();
        }
    }

    @Override
    public void update() {
        updateLaserPosition();
        // Ends when laserTimer.update reports completion or when the player's HP is 0 or below,
        // whichever comes first.
        if ((laserTimer.isEnabled() && laserTimer.update()) || ViewGameplay.playerManager.getPlayer().getHP() <= 0) {
            laserTimer.deactivate();

            ArrayList<Entity> activeSpawners = ViewGameplay.playerManager.getPlayer().children;
            if (activeSpawners != null) {
                Iterator<Entity> spawners = activeSpawners.iterator();
                while (spawners.hasNext()) {
                    Entity currentSpawner = spawners.next();

                    if (currentSpawner == null)
                        continue;

                    if (currentSpawner.ID == 353) {
                        BulletSpawner spawner = (BulletSpawner) currentSpawner;
                        // Restarts spawners that are idle and have targetPlayer set.
                        if (!spawner.spawnTimer.isEnabled() && spawner.targetPlayer)
                            spawner.activate();

                    }
                }
            }
            setRemove(true);
            isFiring = false;

            laserBeam.setActive(false);
            laserBeam.stopped = true;
            ViewGameplay.getInstance().onPowerUpEnded();

        }

    }

    /**
     * Left empty because updateLaserPosition drives the beam's collider.
     */
    @Override
    public void updateCollider(){

    }

    public final void updateLaserPosition() {

        position.x = ViewGameplay.playerManager.getPlayer().position.x;
        position.y = ViewGameplay.playerManager.getPlayer().position.y;

        // The end point is laserRange to the right of the player, rotated by rotation around the
        // player; with rotation 0 it is (x + 1200, y).
        float xEndPos = Utility.rotateX(
                position.x,
                position.y,
                position.x + laserRange,
                position.y,
                rotation);
        float yEndPos = Utility.rotateY(
                position.x,
                position.y,
                position.x + laserRange,
                position.y,
                rotation);


        // When parented to the player, the end y becomes the camera's top edge while x keeps the
        // rotated value.
        if (parent.ID == PlayerManager.PLAYER_ID) {
            yEndPos = CameraController.getTop();
        }

        laserBeam.startPoint.x = ViewGameplay.playerManager.getPlayer().gun.getMuzzleX();
        laserBeam.startPoint.y = ViewGameplay.playerManager.getPlayer().gun.getMuzzleY();

        laserBeam.endPoint.x = xEndPos;
        laserBeam.endPoint.y = yEndPos;

        // Half-width of the beam's collision quad, offset perpendicular to the beam
        int quad = (int) (laserBeam.animation.getHeight() * entityMapInfo.scale[1]) / 4;
        // Worked: a 90-tall animation at y scale 1 gives quad 22, by integer division. The angle
        // of the player-to-end line then turns that into refX and refY, a 22-unit offset across
        // the beam.
        float slope = Utility.arcTan((position.y - yEndPos) / (position.x - xEndPos));
        float refX = quad * Utility.sin(slope);
        float refY = quad * Utility.cos(slope);

        // Corners are offsets from the player position, so the quad starts at the player, not at
        // the gun muzzle used for drawing.
        float startX = 0;
        float startY = 0;
        float endX = xEndPos - position.x;
        float endY = yEndPos - position.y;

        Point[] points = laserBeam.collision.poly.points;
        points[0].x = startX - refX;
        points[0].y = startY + refY;
        points[1].x = startX + refX;
        points[1].y = startY - refY;
        points[2].x = endX + refX;
        points[2].y = endY - refY;
        points[3].x = endX - refX;
        points[3].y = endY + refY;

        CollisionPoly myCollider = laserBeam.collision.poly;
        myCollider.position[0] = position.x;
        myCollider.position[1] = position.y;
        // The collider position is set first, so the bounds recomputed here use the current
        // centre.
        laserBeam.updateCollider();

    }

    @Override
    public void onDestroy(){

    }

    @Override
    public boolean onCollision(GameObject other){
        return false;
    }
    @Override
    public void onEvent(int eventID){

    }
    @Override
    public void onPause(){

    }
    @Override
    public void onMessage(int message, float flag, String str){

    }
    /**
     * Nothing to draw here; the visible beam is the separate entity added to the map in the
     * constructor.
     */
    @Override
    public void draw(PolygonSpriteBatch polyBatch,Point pos){


    }

}
