/*
 * Records in two static fields which item and which button asked for the shop, then pushes the
 * gadget shop view (517) so the shop finds them when it opens. A null item leaves no item
 * requested.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.newgameproject.Game;

/**
 * Opens the shop at a given item.
 */
public class ShopManagerV2 {

    /** The item the shop should show first, and the button that asked for it (or null). */
    public static String requestedItem;
    public static Object requestingButtonId;

    public static void openShop(Object itemName, Object buttonId) {
        requestedItem = itemName == null ? null : itemName.toString();
        requestingButtonId = buttonId;
        Game.pushView(StoreConstants.GADGET_SHOP_VIEW);
    }
}
