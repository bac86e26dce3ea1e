/*
 * Keeps the player's item counts in a static map keyed by item name, each stored under
 * "inventory_" plus the name. init must run first: it rebuilds the map from storage and sets
 * unsaved items to 0. The per-item add methods all go through add, which reads the current count
 * through getCount and writes the sum back. The class also holds the picked item as text and the
 * level's player, and deallocate clears both together.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;

/**
 * Counts of the consumable items the player carries into a level (adrenaline, air strikes and
 * drones), saved as "inventory_<name>", and the item picked for use.
 */
public class PlayerInventory {

    public static final String[] ITEMS = {"adrenaline", "airstrike", "chaserDrone", "heavyDrone", "machineGunDrone"};

    public static DictionaryKeyValue<String, Integer> counts = new DictionaryKeyValue<String, Integer>();
    public static String selectedItem;
    /** The player the inventory was handed to for the level being played. */
    public static Player owner;

    /** Reads the saved counts. */
    public static void init() {
        counts = new DictionaryKeyValue<String, Integer>();
        for (int i = 0; i < ITEMS.length; i++) {
            // Integer.parseInt throws on a saved value that is not a whole number; only the five
            // names in ITEMS are loaded, so other names start absent.
            counts.put(ITEMS[i], Integer.parseInt(Storage.getValue("inventory_" + ITEMS[i], "0")));
        }
    }

    /** Adds count of the item (negative to use some); saved at once when save is set. */
    public static void add(String name, int count, boolean save) {
        // A name never seen reads as 0, so any string can gain an entry; nothing clamps the sum,
        // e.g. 2 held plus -3 stores -1.
        counts.put(name, getCount(name, null) + count);
        // Without save the change lives only in memory, and the next init loses it unless a later
        // saving add of the same name writes it.
        if (save) {
            Storage.save("inventory_" + name, "" + counts.get(name));
        }
    }

    /** The count held; source names who asks and does not change the answer. */
    public static int getCount(String name, Object source) {
        Integer count = counts.get(name);
        return count == null ? 0 : count;
    }

    public static void addAdrenaline(int count, boolean save, Object source) {
        add("adrenaline", count, save);
    }

    public static void addAirStrike(int count, boolean save, Object source) {
        add("airstrike", count, save);
    }

    public static void addChaserDrone(int count, boolean save, Object source) {
        add("chaserDrone", count, save);
    }

    public static void addHeavyDrone(int count, boolean save, Object source) {
        add("heavyDrone", count, save);
    }

    public static void addMachineGunDrone(int count, boolean save, Object source) {
        add("machineGunDrone", count, save);
    }

    public static void setSelectedItem(Object item) {
        // Any object is kept only as its toString text; null clears the pick.
        selectedItem = item == null ? null : item.toString();
    }

    /** Hands the inventory to the player of the level being loaded. */
    public static void applyTo(Player player) {
        owner = player;
    }

    /** Lets go of the level's player and the picked item when the view is released. */
    public static void deallocate() {
        owner = null;
        selectedItem = null;
    }
}
