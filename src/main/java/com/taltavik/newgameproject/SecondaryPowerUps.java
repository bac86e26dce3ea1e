/*
 * Turns a power-up name into its effect on the current player. A laser is attached to the player
 * and added to the map. A magnet is started, or renewed if one exists. Airstrikes go to
 * MapHazards, and a shield is set on the player. useSlotAt handles HUD taps: it finds the tapped
 * power-up slot, lowers its count, frees an empty slot or starts its cooldown, and then activates
 * the power-up. missilesInAir is a shared counter, and onMissileDestroyed lowers it.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;

/**
 * Sets off the power-ups the player picks (from a rescue, a booster or the HUD) and counts the
 * airstrike missiles in the air.
 */
public class SecondaryPowerUps {

    /** the map ids of the laser and the magnet power-ups */
    public static final int LASER_ID = 701, MAGNET_ID = 702;
    /** the enemy missiles still flying */
    public static int missilesInAir;

    /** The same as activatePowerUp, for a booster (its name). */
    public static void activate(Object name) {
        // A null name becomes the text "null", which matches none of the power-ups.
        activatePowerUp(String.valueOf(name));
    }

    /**
     * The player uses the power-up of the given name: a laser or a magnet joins the map at the
     * player (a running magnet starts over), a shield protects the player; the player keeps the
     * name until the power-up stops.
     */
    public static void activatePowerUp(String name) {
        Player player = ViewGameplay.playerManager != null ? ViewGameplay.playerManager.getPlayer() : null;
        // Without a gameplay view or a player, nothing is set or spawned.
        if (player == null)
            return;
        // The name is stored even when it matches none of the cases below.
        player.activePowerUp = name;
        EntityMapInfo info = new EntityMapInfo();
        info.name = name;
        info.position[0] = player.position.x;
        info.position[1] = player.position.y;
        if (name.equals("laser")) {
            LaserSecondayPowerUp laser = new LaserSecondayPowerUp(LASER_ID, info);
            // the beam starts at the player it belongs to
            player.attachChild(laser);
            PolygonMap.getInstance().addEntity(laser);
        } else if (name.equals("magnet")) {
            // Only one magnet runs at a time. A second pick renews the running one instead of
            // adding another.
            if (MagnetSecondayPowerUp.getInstance() != null)
                MagnetSecondayPowerUp.getInstance().resetShield();
            else {
                // The magnet's assets are loaded before the magnet is made.
                BitmapCacher.loadMagnetAssets();
                PolygonMap.getInstance().addEntity(new MagnetSecondayPowerUp(MAGNET_ID, info));
            }
        } else if (name.equals("airstrike") || name.equals("airstrikeManual")) {
            MapHazards.airstrike();
        } else if (name.equals("shield")) {
            player.hasShield = true;
        }
    }

    /**
     * The player taps the HUD at (x, y): a power-up slot there is used (its count drops, and a slot
     * with none left is freed) unless it has just been used, and the first-pickup hand goes for good.
     * Whether a slot was tapped.
     */
    public static boolean useSlotAt(int x, int y) {
        if (HUDManager.powerUpButtonsByPoint == null)
            return false;
        // The keys are taken as an array first, so removing a slot inside the loop does not
        // disturb the walk.
        Object[] slots = HUDManager.powerUpButtonsByPoint.getAllKeys();
        for (int i = 0; i < slots.length; i++) {
            HUDManager.GUIButtonPowerUp button = HUDManager.powerUpButtonsByPoint.get((Point) slots[i]);
            if (button == null || !button.buttonNormal.contains(x, y))
                continue;
            // A tap on a slot that is cooling down still counts as handled but uses nothing.
            if (button.cooldownTimer.isEnabled())
                return true;
            // Example: a slot holding 2 drops to 1 and starts its cooldown; one holding 1 drops to
            // 0 and is freed.
            int left = HUDManager.powerUpCounts.get(button.name) - 1;
            HUDManager.powerUpCounts.put(button.name, left);
            if (button.showingTutorial && HUDManager.powerUpHandEntity != null) {
                HUDManager.powerUpHandEntity.deallocate();
                HUDManager.powerUpHandEntity = null;
            }
            if (left <= 0) {
                button.reset();
                HUDManager.powerUpButtonsByPoint.remove((Point) slots[i]);
            } else {
                // pressed until the cooldown lets it go
                button.buttonNormal.state = 1;
                button.cooldownTimer.start();
            }
            // The count and the slot are updated before the power-up goes off.
            activatePowerUp(button.name);
            return true;
        }
        return false;
    }

    /** An enemy missile was shot down or hit something. */
    public static void onMissileDestroyed() {
        // Never goes below zero, even if more missiles end than were counted.
        missilesInAir = Math.max(0, missilesInAir - 1);
    }
}
