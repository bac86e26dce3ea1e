/*
 * Holds the player's loadout in static slots: two primary guns, one secondary gun and a special
 * item id. init equips the defaults, and loadSlots overwrites the slots with the choices saved in
 * Storage, using the defaults when a key is missing. Choosing a game mode and resetSlots both
 * reload the saved guns. resetEquipment restores only the special item. getGunStatus asks
 * InformationCenter whether a gun id is locked.
 */
package com.taltavik.newgameproject;

import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.platform.Storage;

/**
 * The guns and the special item the player has equipped: two primary slots, one secondary slot
 * and the special item. The choice is saved ("equipPrimary0", "equipPrimary1", "equipSecondary0",
 * "equipSpecial"); loadSlots reads it back.
 */
public class GunSlotAndEquip {

    /** What sits in a slot: the shop item id of a gun. */
    public static class EquippedItem {
        public String id;

        public EquippedItem(String id) {
            this.id = id;
        }
    }

    public static final String DEFAULT_PRIMARY = "machineGun";
    public static final String DEFAULT_SECONDARY = "torpedo";
    public static final String DEFAULT_SPECIAL = "shield";

    /**
     * The array sizes fix the slot count, so getPrimaryGun(2) or getSecondaryGun(1) throws
     * ArrayIndexOutOfBoundsException.
     */
    public static EquippedItem[] primaryGuns = new EquippedItem[2];
    public static EquippedItem[] secondaryGuns = new EquippedItem[1];
    public static String specialItemId;
    /** The game mode the slots were last set up for. */
    public static int gameModeId = 1001;

    /** Equips the starting guns; loadSlots then puts back what the player chose. */
    public static void init() {
        primaryGuns = new EquippedItem[]{new EquippedItem(DEFAULT_PRIMARY), null};
        secondaryGuns = new EquippedItem[]{new EquippedItem(DEFAULT_SECONDARY)};
        specialItemId = DEFAULT_SPECIAL;
    }

    /**
     * loadSlots writes into the arrays that exist, which hold two and one slots from their
     * declarations or from init, so it runs without init.
     */
    public static void loadSlots() {
        primaryGuns[0] = new EquippedItem(Storage.getValue("equipPrimary0", DEFAULT_PRIMARY));
        // The second primary slot has no default: with nothing saved it becomes null, while the
        // other slots fall back to the DEFAULT_ values.
        String second = Storage.getValue("equipPrimary1", null);
        primaryGuns[1] = second == null ? null : new EquippedItem(second);
        secondaryGuns[0] = new EquippedItem(Storage.getValue("equipSecondary0", DEFAULT_SECONDARY));
        specialItemId = Storage.getValue("equipSpecial", DEFAULT_SPECIAL);
    }

    public static EquippedItem getPrimaryGun(int slot) {
        return primaryGuns[slot];
    }

    public static EquippedItem getSecondaryGun(int slot) {
        return secondaryGuns[slot];
    }

    public static String getSpecialItemId() {
        return specialItemId;
    }

    /** "ok" for a gun the player may use (owned, or free); "locked" otherwise. */
    public static String getGunStatus(Object id) {
        // A null id counts as locked. Any other object is passed to InformationCenter by its
        // toString.
        if (id == null) return "locked";
        return InformationCenter.isItemLocked(id.toString()) ? "locked" : "ok";
    }

    public static void onGameModeSelected(int modeId) {
        gameModeId = modeId;
        // A mode change also reloads the saved guns, dropping any gun tried for one level.
        resetSlots();
    }

    /** Puts the saved guns back in the slots (undoing a gun tried for one level). */
    public static void resetSlots() {
        loadSlots();
    }

    /** Puts the saved special item back. */
    public static void resetEquipment() {
        // Only the special item is restored; the gun slots keep what they hold.
        specialItemId = Storage.getValue("equipSpecial", DEFAULT_SPECIAL);
    }
}
