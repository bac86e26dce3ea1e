/*
 * Loads the HUD weapon slot art, meaning the normal and golden slot backgrounds, a quick buy icon
 * and a slot font. It also sets up empty maps for slot, secondary slot and bullet icons. Slot size
 * is derived from the background bitmap. setBulletIcon picks the bullet icon for a ride from
 * bulletIcons, and deallocate disposes the map entries and the loaded bitmaps before clearing the
 * references.
 */
package com.taltavik.newgameproject.hud;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.QuickShop;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

import java.io.IOException;

public class HUDSlots {
    public Bitmap slotIcon;
    public Bitmap slotBackground, slotBackgroundGolden, quickBuyIcon, bulletIcon;
    public GameFont font;
    public DictionaryKeyValue<Integer, Bitmap> slotIcons, secondarySlotIcons;
    public DictionaryKeyValue<Integer, Bitmap> bulletIcons;

    public float slotWidth, slotHeight;

    public HUDSlots() {
        // Must run first, because slotWidth and slotHeight read slotBackground.
        loadResources();

        // Slots are drawn at 70% of the background size; a 100 by 80 background gives 70 by 56.
        slotWidth = slotBackground.getWidth() * 0.7f;
        slotHeight = slotBackground.getHeight() * 0.7f;
        int screenWidth = GameManager.screenWidth;
        // Sets the static QuickShop font, so it is changed for every user of QuickShop, not just
        // this instance.
        QuickShop.font = Game.font2;
    }

    public void setBulletIcon(int rideID) {
        // An unknown ride ID logs at level 2 and keeps the previous bulletIcon.
        if (bulletIcons.containsKey(rideID)) {
            bulletIcon = bulletIcons.get(rideID);
        } else {
            Debug.print("COULD NOT FIND BULLET IMAGe FOR RIDE: " + rideID, (short) 2);
        }
    }

    /**
     * Backgrounds and font are loaded only if still null, so a repeat call keeps them. The quick
     * buy icon and the three maps are always recreated, so icons added earlier are dropped from
     * these maps.
     */
    public final void loadResources() {
        if (slotBackground == null) {
            slotBackground = new Bitmap("Images/GUI/GamePlayView/HUD/slotBG.png");
        }

        if (slotBackgroundGolden == null) {
            slotBackgroundGolden = new Bitmap("Images/GUI/GamePlayView/HUD/slotBG_golden.png");
        }

        if (font == null) {
            try {
                font = new GameFont("Images/GUI/GamePlayView/HUD/gunSlotFont");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        quickBuyIcon = new Bitmap("Images/GUI/GamePlayView/HUD/quickBuy.png");
        slotIcons = new DictionaryKeyValue<>();
        secondarySlotIcons = new DictionaryKeyValue<>();
        bulletIcons = new DictionaryKeyValue<>();
    }

    public void deallocate() {
        font.dispose();
        font = null;

        // For each map, every value is disposed before its key is removed through the iterator.
        // Keys are cast to int to look up the bitmap.
        Iterator k = slotIcons.keys();
        while (k.hasNext()) {
            slotIcons.get((int) k.next()).dispose();
            k.remove();
        }

        k = secondarySlotIcons.keys();
        while (k.hasNext()) {
            secondarySlotIcons.get((int) k.next()).dispose();
            k.remove();
        }

        k = bulletIcons.keys();
        while (k.hasNext()) {
            bulletIcons.get((int) k.next()).dispose();
            k.remove();
        }

        slotIcons.clear();
        bulletIcons = null;
        slotIcons = null;
        secondarySlotIcons = null;
        quickBuyIcon.dispose();
        quickBuyIcon = null;
        slotBackground.dispose();
        slotBackgroundGolden.dispose();
        if (slotIcon != null) slotIcon.dispose();
        slotBackground = null;
        slotBackgroundGolden = null;
        if (bulletIcon != null) bulletIcon.dispose();
        bulletIcon = null;
        slotIcon = null;
        bulletIcon = null;
    }

    public void clearBulletIcon() {
        // Drops the reference without disposing it. When it was set through setBulletIcon it is an
        // entry of bulletIcons, which deallocate disposes.
        this.bulletIcon = null;
    }

    public static void init() {

    }

    public void release() {
    }
}
