/*
 * Keeps the shop catalogue in static dictionaries: items by name, their information texts by name,
 * live gadget values, and texts keyed by a float. init replaces every dictionary and has
 * ItemBuilder register the items. The queries look items up by name and fall back to 0, null or
 * locked for an unknown one. Ownership of a non-consumable lives in Storage as "purchased_<name>"
 * = "true", which grantItem writes and isPurchased and isItemLocked read.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;

/**
 * What the game knows about every shop item: whether it is consumable, how many one purchase
 * gives, its power, whether it was bought, plus the live gadget values and the information texts
 * shown for levels and items. ItemBuilder registers the items.
 */
public class InformationCenter {

    /** One shop item. */
    public static class Item {
        /**
         * The name is the key in items and in infoByKey.
         */
        public String name;
        /** A non-consumable is owned once bought (a gun, double cash); a consumable is counted. */
        public boolean consumable;
        /** How many one purchase or grant gives, per currency slot (index 0 and 1). */
        public float[] quantity;
        public float power;
        /** Bought with currency type priceType (0 premium, 1 regular). */
        public float price;
        public int priceType;
        public String info;

        public Item(String name, boolean consumable, float quantity, float power, float price, int priceType, String info) {
            this.name = name;
            this.consumable = consumable;
            // Both currency slots get the same quantity.
            this.quantity = new float[]{quantity, quantity};
            this.power = power;
            this.price = price;
            this.priceType = priceType;
            this.info = info;
        }
    }

    /**
     * Registering a name again replaces its item.
     */
    public static DictionaryKeyValue<String, Item> items = new DictionaryKeyValue<String, Item>();
    /** Live values of gadgets in play (adrenaline, airstrike, the equipped gadgets' charge). */
    public static DictionaryKeyValue<String, Float> values = new DictionaryKeyValue<String, Float>();
    /** Information texts by key and by value. */
    public static DictionaryKeyValue<String, String> infoByKey = new DictionaryKeyValue<String, String>();
    public static DictionaryKeyValue<Float, String> infoByValue = new DictionaryKeyValue<Float, String>();

    public static void init() {
        // init starts empty maps and calls ItemBuilder.load, which returns at once while
        // ItemBuilder.loaded is true; a second init therefore needs ItemBuilder.clear first, or
        // items stays empty.
        items = new DictionaryKeyValue<String, Item>();
        values = new DictionaryKeyValue<String, Float>();
        infoByKey = new DictionaryKeyValue<String, String>();
        infoByValue = new DictionaryKeyValue<Float, String>();
        ItemBuilder.load();
    }

    public static void deallocate() {
        // Only the live values are dropped; items and texts stay for the next level.
        values.clear();
    }

    public static void register(Item item) {
        items.put(item.name, item);
        // An item without info gets no text, and an item registered again without info keeps the
        // text it had.
        if (item.info != null) {
            infoByKey.put(item.name, item.info);
        }
    }

    public static void setValue(String key, float value) {
        values.put(key, value);
    }

    /** The power of a gun or item; 0 for an unknown id. */
    public static float getGunPower(Object id) {
        if (id == null) return 0;
        // The id is matched by its toString, so any object that names an item works: "machineGun"
        // gives 64, an unknown id gives 0.
        Item item = items.get(id.toString());
        return item == null ? 0 : item.power;
    }

    /** The information text of the key, or null when there is none. */
    public static String getInfoByKey(Object key) {
        return key == null ? null : infoByKey.get(key.toString());
    }

    public static String getInfoByValue(float value) {
        return infoByValue.get(value);
    }

    /** The first line of the item's information text, or null. */
    public static String getPrimaryInfo(Object itemKey) {
        String info = getInfoByKey(itemKey);
        if (info == null) return null;
        // Returns the text before the first newline: "Gold\nA handful of gold" gives "Gold", and a
        // text without a newline comes back whole.
        return info.split("\n")[0];
    }

    /** The rest of the item's information text after the first line, or null. */
    public static String getSecondaryInfo(Object itemKey) {
        String info = getInfoByKey(itemKey);
        // Returns everything after the first newline, later newlines included: the same text gives
        // "A handful of gold", and a one-line text gives null.
        if (info == null || !info.contains("\n")) return null;
        return info.substring(info.indexOf('\n') + 1);
    }

    /** How many of the item one purchase gives in currency slot index; 0 for an unknown item. */
    public static float getItemQuantity(int index, String name) {
        Item item = items.get(name);
        // index must be 0 or 1, the two slots of quantity; any other index throws.
        return item == null ? 0 : item.quantity[index];
    }

    public static boolean isShopItem(String name) {
        return items.containsKey(name);
    }

    public static boolean isNonConsumable(String name) {
        Item item = items.get(name);
        return item != null && !item.consumable;
    }

    /** A non-consumable item that was bought or granted (saved as "purchased_<name>"). */
    public static boolean isPurchased(String name) {
        // Storage's default "false" makes an item that was never saved count as not bought.
        return "true".equals(Storage.getValue("purchased_" + name, "false"));
    }

    /** An item that must be bought before use; unknown names are locked. */
    public static boolean isItemLocked(String name) {
        Item item = items.get(name);
        if (item == null) return true;
        // A free item is never locked: machineGun (price 0) is open, while doubleCash (price 20)
        // stays locked until "purchased_doubleCash" is "true".
        return item.price > 0 && !isPurchased(name);
    }

    /**
     * Gives the item without payment: a non-consumable becomes owned, a currency pack fills the
     * wallet, an energy drink or an inventory item is counted up by its quantity.
     */
    public static void grantItem(String name) {
        Item item = items.get(name);
        if (item == null) return;
        if (!item.consumable) {
            Storage.save("purchased_" + name, "true");
            // Every non-consumable grant ends with updateCashMultiplier, which runs after the flag
            // has been saved.
            PlayerProfile.updateCashMultiplier();
            return;
        }
        // The count is quantity[0] truncated to a whole number; the two currency branches pass the
        // float itself.
        int amount = (int) item.quantity[0];
        // Names are tested in this order, so smallGoldPack adds 50 to currency slot 0 and
        // smallCashPack adds 500 to slot 1; a name holding both "Gold" and "Cash" counts as gold.
        if (name.contains("Gold")) {
            PlayerWallet.addCurrency(item.quantity[0], 0);
        } else if (name.contains("Cash")) {
            PlayerWallet.addCurrency(item.quantity[0], 1);
        } else if (name.equals(StoreConstants.Gadgets.energyDrink)) {
            PlayerProfile.addEnergyDrinks(amount);
        } else {
            PlayerInventory.add(name, amount, true);
        }
    }
}
