/*
 * Registers a fixed list of thirteen items into InformationCenter once; after that, the loaded
 * flag makes further calls do nothing until clear lowers it. Each item is given as name,
 * consumable, quantity, power, price, price type (0 premium, 1 regular) and an info text, whose
 * first line is the title and the rest the description.
 */
package com.taltavik.newgameproject.shop;

/**
 * Builds the shop's item list into InformationCenter.
 */
public class ItemBuilder {

    /**
     * Set only after every item has been registered.
     */
    public static boolean loaded;

    /**
     * Registers every item once: currency packs, consumable gadgets and drones, energy drinks and
     * the non-consumable upgrades.
     */
    public static void load() {
        if (loaded) return;
        // Currency packs are consumable and free, giving 50 gold or 500 cash per grant.
        InformationCenter.register(new InformationCenter.Item("smallGoldPack", true, 50, 0, 0, 0, "Gold\nA handful of gold"));
        InformationCenter.register(new InformationCenter.Item("smallCashPack", true, 500, 0, 0, 0, "Cash\nA bag of cash"));
        // An energy drink costs 5 in premium currency (price type 0).
        InformationCenter.register(new InformationCenter.Item(StoreConstants.Gadgets.energyDrink, true, 1, 0, 5, 0, "Energy Drink\nRefills your energy"));
        // The gadgets and drones are consumable and cost 100 to 250 in regular currency.
        InformationCenter.register(new InformationCenter.Item("adrenaline", true, 1, 0, 100, 1, "Adrenaline\nFaster for a while"));
        InformationCenter.register(new InformationCenter.Item("airstrike", true, 1, 0, 150, 1, "Air Strike\nClears the screen"));
        InformationCenter.register(new InformationCenter.Item("chaserDrone", true, 1, 0, 200, 1, "Chaser Drone\nHunts enemies"));
        InformationCenter.register(new InformationCenter.Item("heavyDrone", true, 1, 0, 250, 1, "Heavy Drone\nFires heavy rounds"));
        InformationCenter.register(new InformationCenter.Item("machineGunDrone", true, 1, 0, 200, 1, "Machine Gun Drone\nFires a stream of bullets"));
        // The upgrades are non-consumable and priced in premium currency, so isItemLocked keeps
        // them locked until they are bought.
        InformationCenter.register(new InformationCenter.Item("doubleCash", false, 1, 0, 20, 0, "Double Cash\nEvery coin counts twice"));
        InformationCenter.register(new InformationCenter.Item("secondPrimaryGunSlot", false, 1, 0, 30, 0, "Second Gun Slot\nCarry two primary guns"));
        // The starting weapons have power 64 and price 0, so they are never locked.
        InformationCenter.register(new InformationCenter.Item("machineGun", false, 1, 64, 0, 1, "Machine Gun\nThe starting gun"));
        InformationCenter.register(new InformationCenter.Item("torpedo", false, 1, 64, 0, 1, "Torpedo\nThe starting secondary weapon"));
        InformationCenter.register(new InformationCenter.Item("shield", false, 1, 64, 0, 1, "Shield\nThe starting special item"));
        loaded = true;
    }

    /** Lets the next load register the items again (InformationCenter.init starts a new list). */
    public static void clear() {
        // Without this, a load after a new InformationCenter.init registers nothing.
        loaded = false;
    }
}
