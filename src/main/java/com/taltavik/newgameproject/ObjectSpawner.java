/*
 * Timed spawner placed from map data that picks a spawn type and point at a fixed interval. The
 * constructor computes bounds from the map info, then reads flags and the interval from the
 * attributes, then parses the object list. That order matters because readConfig sizes the spawn
 * area from the bounds. update advances the timer and honours an optional total count; once the
 * count is used up and no children remain, the spawner removes and disables itself. A switch event
 * can turn spawning on or off, and global spawners keep updating even when off camera.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public class ObjectSpawner extends GameObject {
    public int spawnInterval = 2;
    public Timer spawnTimer;
    public int spawnHeight, spawnWidth;
    public boolean isGlobal, spawnSingle, spawnInBounds, hasCount;
    public int totalCount, remainingCount;
    public int[] objectTypes;
    public boolean isActive = true;
    public Entity singleObject;
    public Rect cameraRect = new Rect();
    public boolean isRemoving = false;
    public int direction = 1;
    /**
     * Static attributes shared by all spawners: disposeSharedAttributes deallocates and clears
     * them, clearSharedAttributes only drops the reference.
     */
    public static ConfigrationAttributes sharedAttributes;

    public static void disposeSharedAttributes() {
        ConfigrationAttributes attributes = sharedAttributes;
        if (attributes != null) {
            attributes.deallocate();
        }
        sharedAttributes = null;
    }

    public static void clearSharedAttributes() {
        sharedAttributes = null;
    }

    public ObjectSpawner(EntityMapInfo orb) {
        super(345, orb);
        computeBounds(orb);
        readConfig(orb.attributes);
        parseObjectTypes(orb.attributes.get("objects"));
        spawnTimer.start();
    }

    @Override
    public void reset() {
        // Restores the full count so a counted spawner can run again.
        this.remainingCount = this.totalCount;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onCreated() {
    }

    @Override
    public void update() {
        // checkFinished runs before the active check, so an inactive spawner can still remove
        // itself once exhausted.
        preUpdate();
        checkFinished();
        if (!isActive) return;
        // Nothing matched in parseObjectTypes leaves the array empty; the spawner then never
        // spawns, and postUpdate is skipped too.
        if (objectTypes.length <= 0)
            return;

        if (spawnTimer.update(deltaTime)) {
            spawnRandom(PlatformService.random(objectTypes.length));
        }
        postUpdate();
    }

    @Override
    public void updateBounds() {
        try {
            // Integer division halves the size: a width of 101 gives 50 on each side.
            left = position.x - spawnWidth / 2;
            right = position.x + spawnWidth / 2;
            top = position.y - spawnHeight / 2;
            bottom = position.y + spawnHeight / 2;
        } catch (Exception ex) {
            Debug.print("ID ................ " + ID);
            ex.printStackTrace();
        }
    }

    public final void checkFinished() {
        // Finishes only when counted, exhausted and with no remaining children.
        if (hasCount && remainingCount <= 0 && children.size() <= 0) {
            setRemove(true);
            setDisabled(true);
        }
    }

    public final void spawnAt(int objectType) {
        Point spawnAt = new Point(position.x, position.y);

        if (spawnSingle) {
            if (singleObject != null) {
                // In single-object mode nothing happens while the previous object is still alive.
                if (!singleObject.isRemoved()) return;
            }
        }
        if (isGlobal) {
            CameraController.fillCameraRect(cameraRect);
            // Global spawns go 20 units above the camera's top, in one of 32 columns 25 units
            // apart starting at its left edge.
            spawnAt.x = cameraRect.getLeft() + PlatformService.random(32) * 25;
            spawnAt.y = cameraRect.getTop() - 20.0f;
        } else if (spawnInBounds) {
            int boundsWidth = (int) Math.abs(right - left);
            int boundsHeight = (int) Math.abs(bottom - top);

            // In-bounds spawns pick a random integer offset inside the spawner's box; otherwise
            // the spawner's own position is used.
            spawnAt.x = left + PlatformService.random(boundsWidth);
            spawnAt.y = top + PlatformService.random(boundsHeight);
        }
    }

    public final void spawnRandom(int round) {
        // With a count, each spawn uses one unit and nothing spawns after it reaches zero; without
        // a count spawning never stops.
        if (hasCount) {
            if (remainingCount > 0) {
                spawnAt(objectTypes[PlatformService.random(objectTypes.length)]);
                remainingCount--;
            }
        } else {
            spawnAt(objectTypes[PlatformService.random(objectTypes.length)]);
        }
    }

    @Override
    public boolean shouldUpdate(Rect gameCamera) {
        // Global spawners update regardless of the camera test.
        return super.shouldUpdate(gameCamera) ? true : isGlobal;
    }

    public final void readConfig(DictionaryKeyValue<String, String> keyValue) {
        // Flags are switched on by the presence of their key; any value, even "false", counts.
        if (keyValue.containsKey("spawnInterval"))
            spawnInterval = Integer.parseInt(keyValue.get("spawnInterval"));
        if (keyValue.containsKey("isGlobal"))
            isGlobal = true;
        if (keyValue.containsKey("spawnInBounds"))
            spawnInBounds = true;
        if (keyValue.containsKey("spawnSingleObject"))
            spawnSingle = true;
        if (keyValue.containsKey("count")) {
            hasCount = true;
            totalCount = remainingCount = Integer.parseInt(keyValue.get("count"));
        }

        // The timer is built from spawnInterval after the key is read, so the default of 2 applies
        // only when it is absent.
        spawnTimer = new Timer(spawnInterval);
        // Uses the bounds set by computeBounds, which runs first in the constructor.
        spawnWidth = (int) (right - left);
        spawnHeight = (int) (bottom - top);
    }

    @Override
    public void paint(PolygonSpriteBatch polyPoint, Point cameraOffset) {
        if (Debug.enabled) {
            this.paintBounds(polyPoint, cameraOffset);

            // Debug marker: a grey 50x50 square with a magenta 6x6 dot at the spawner's position.
            Bitmap.fillRect(polyPoint, position.x - cameraOffset.x - 25, position.y - cameraOffset.y - 25, 50, 50, 175, 175, 175, 255);
            Bitmap.fillRect(polyPoint, position.x - cameraOffset.x - 3, position.y - cameraOffset.y - 3, 6, 6, 255, 0, 255, 255);

            this.paintBounds(polyPoint, cameraOffset);
        }
    }

    @Override
    public boolean onCollision(GameObject collidedWith) {
        return false;
    }

    @Override
    public void onAnimationComplete(int health) {

    }

    @Override
    public void onSwitchEvent(Switch_v2 switchObject, String command, float state) {
        if (command.equalsIgnoreCase("activate")) {
            // A state of 1 activates spawning; any other value stops it.
            if (state == 1) isActive = true;
            else isActive = false;
        }
    }

    @Override
    public void onAnimationEvent(int eventID, float floatArg1, String StringArg2) {

    }

    @Override
    public void dispose() {
        // isRemoving blocks re-entry during teardown.
        if (isRemoving) return;
        isRemoving = true;
        if (spawnTimer != null) {
            spawnTimer.dispose();
        }
        spawnTimer = null;
        objectTypes = null;
        if (singleObject != null) {
            singleObject.dispose();
        }
        singleObject = null;
        if (cameraRect != null) {
            cameraRect.dispose();
        }
        cameraRect = null;
        super.dispose();
        isRemoving = false;
    }

    @Override
    public void deallocate() {

    }

    public final void parseObjectTypes(String objectTypes) {
        ArrayList<Integer> tempObjectTypes = new ArrayList<>();
        String[] strings = Utility.split(objectTypes, ",");


        for (String str : strings) {
            // Only entries containing "enemySmallBugBotCrawler", in any case, are kept and map to
            // type 47; every other entry is dropped.
            if (str.toUpperCase().contains("enemySmallBugBotCrawler".toUpperCase()))
                tempObjectTypes.add(47);

        }

        this.objectTypes = new int[tempObjectTypes.size()];
        for (int i = 0; i < tempObjectTypes.size(); i++) {
            this.objectTypes[i] = tempObjectTypes.get(i);
        }
    }

    public final void computeBounds(EntityMapInfo info) {
        // A negative scale on either axis flips the spawner horizontally.
        if (info.scale[0] < 0 || info.scale[1] < 0) {
            direction = -1;
        }
        // When flipped, bounds[2] and bounds[0] swap roles, so left and right mirror around the
        // position; bounds[1] and bounds[3] give top and bottom either way.
        if (direction == -1) {
            left = position.x + info.bounds[2];
            right = position.x + info.bounds[0];
        } else {
            left = position.x + info.bounds[0];
            right = position.x + info.bounds[2];
        }

        bottom = position.y + info.bounds[3];
        top = position.y + info.bounds[1];
    }
}
