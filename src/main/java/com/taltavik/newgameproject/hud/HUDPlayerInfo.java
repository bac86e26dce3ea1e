/*
 * Holds the bitmaps and screen positions for the player panel of the HUD. All positions are
 * fractions of the background bitmap's size. Ride icons are kept in a map keyed by ride ID, and
 * setRideIcon chooses which one is current; resetRideIcon switches back to the single rideIcon.
 * deallocate disposes every bitmap and the font, then clears the references, so the object must
 * not be drawn afterwards.
 */
package com.taltavik.newgameproject.hud;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

public class HUDPlayerInfo {

    public Bitmap background = new Bitmap("Images/GUI/GamePlayView/HUD/bg.png");

    public static void load() {
    }

    public static void unload() {
    }

    public Bitmap rideIcon, currentRideIcon, lifeIcon = new Bitmap("Images/GUI/GamePlayView/HUD/life.png"), extraBitmap;
    public Bitmap enemyDeathBoxBackground = new Bitmap("Images/GUI/GamePlayView/HUD/enemyDeathBoxBG.png");
    public Bitmap enemyDeathBoxFill = new Bitmap("Images/GUI/GamePlayView/HUD/enemyDeathBoxFill.png");
    public Bitmap enemyDeathBoxFrame = new Bitmap("Images/GUI/GamePlayView/HUD/enemyDeathBoxFrame.png");
    public Bitmap comboBarFill = new Bitmap("Images/GUI/GamePlayView/HUD/comboBarFill.png");
    public Bitmap rideHealthBarBackground = new Bitmap("Images/GUI/GamePlayView/HUD/rideHealthBarBG.png");
    public Bitmap rideHealthBarFill = new Bitmap("Images/GUI/GamePlayView/HUD/rideHealthBarFill.png");
    public Bitmap rideHealthBarBlueFrame = new Bitmap("Images/GUI/GamePlayView/HUD/rideHealthBarBlueFrame.png");

    public GameFont font = HUDManager.font;
    public Point segmentPositions[];
    public Point offset = new Point(5, 0);

    /**
     * Field initializers run from top to bottom, so background must stay declared above these
     * positions, which read its size. For a 400 by 200 background, enemyDeathBoxPosition is (238,
     * 108). rideIconPosition reads rideHealthPosition, so it must come after that line.
     */
    public Point lifePosition = new Point(0, background.getHeight() * 0.65f);
    public Point enemyDeathBoxPosition = new Point(background.getWidth() * 0.595f, background.getHeight() * 0.54f);
    public Point rideHealthPosition = new Point(background.getWidth() * 0.18f, background.getHeight() * 0.71f);
    public Point rideIconPosition = new Point(background.getWidth() * 0.48f, rideHealthPosition.y + 11);
    /**
     * Maps a ride ID to its icon. The map owns these bitmaps: deallocate disposes each entry.
     */
    public DictionaryKeyValue<Integer, Bitmap> rideIcons;

    public HUDPlayerInfo() {
        // Runs after all field initializers, so enemyDeathBoxPosition and enemyDeathBoxBackground
        // are already set when the segments are laid out.
        initSegmentPositions();

        // Centre of the life icon is computed but not stored; lifePosition keeps its value
        new Point(lifePosition.x + (lifeIcon.getWidth() * 0.5f), lifePosition.y + (lifeIcon.getHeight() * 0.5f));
        rideIcons = new DictionaryKeyValue<>();
    }

    /**
     * Switches the current icon back to the default rideIcon; a bitmap taken from rideIcons stays
     * owned by the map.
     */
    public void resetRideIcon() {
        currentRideIcon = rideIcon;
    }

    /**
     * Builds five points in a row, starting at the centre of the enemy death box background and
     * spaced 15 apart. For example, a centre of (250, 120) gives x values 250, 265, 280, 295 and
     * 310, all at y 120.
     */
    public final void initSegmentPositions() {
        this.segmentPositions = new Point[5];
        float referenceX = enemyDeathBoxPosition.x + enemyDeathBoxBackground.getWidth() / 2;
        float referenceY = enemyDeathBoxPosition.y + enemyDeathBoxBackground.getHeight() / 2;
        for (int i = 0; i < this.segmentPositions.length; i++) {
            this.segmentPositions[i] = new Point();
            this.segmentPositions[i].x = referenceX + i * 15;
            this.segmentPositions[i].y = referenceY;
        }
    }

    public void deallocate() {
        background.dispose();
        if (rideIcon != null) rideIcon.dispose();
        // currentRideIcon is disposed here only when it is neither rideIcon nor a value in
        // rideIcons, because those are disposed by the rideIcon line above and the map loop below;
        // this keeps one bitmap from being disposed twice.
        if (currentRideIcon != null && currentRideIcon != rideIcon && !rideIcons.map.containsValue(currentRideIcon)) currentRideIcon.dispose();
        lifeIcon.dispose();
        if (extraBitmap != null)
            extraBitmap.dispose();
        enemyDeathBoxBackground.dispose();
        enemyDeathBoxFill.dispose();
        enemyDeathBoxFrame.dispose();
        rideHealthBarBackground.dispose();
        rideHealthBarBlueFrame.dispose();
        comboBarFill.dispose();
        rideHealthBarFill.dispose();
        font.dispose();
        // Any exception while disposing the ride icons is caught and ignored, so the references
        // below are still cleared.
        try {
            if (rideIcons != null) {

                // Each key is cast to int to fetch its bitmap, which is disposed before the key is
                // removed through the iterator.
                Iterator k = rideIcons.keys();
                while (k.hasNext()) {
                    rideIcons.get((int) k.next()).dispose();
                    k.remove();
                }

                rideIcons.clear();
            }
        } catch (Exception e) {
        }
        background = null;
        rideIcon = null;
        currentRideIcon = null;
        lifeIcon = null;
        extraBitmap = null;
        enemyDeathBoxBackground = null;
        enemyDeathBoxFill = null;
        enemyDeathBoxFrame = null;
        rideHealthBarBackground = null;
        rideHealthBarBlueFrame = null;
        comboBarFill = null;
        font = null;
        rideIcons = null;
        offset = null;
        lifePosition = null;
        rideHealthBarFill = null;
    }

    /**
     * An unknown ride ID logs a message at level 2 and leaves currentRideIcon as it was.
     */
    public void setRideIcon(int rideID, boolean sync) {
        if (rideIcons.containsKey(rideID)) {
            this.currentRideIcon = rideIcons.get(rideID);
        } else {
            Debug.print("COULD NOT FIND ICON FOR RIDE: " + rideID, (short) 2);
        }
    }
}
