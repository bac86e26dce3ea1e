/*
 * Builds the list of areas from the area numbers in LevelInfo.levelList and holds the area being
 * played, so a mode can scale enemy HP and test wave counts against it. load must run after the
 * level list is filled; until it runs, currentArea is null and isAreaComplete gives false.
 */
package com.taltavik.newgameproject.menu;

import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.platform.ArrayList;

/**
 * The areas of the game (the "area" of levelInfo.json). In an area mode the enemies of later
 * areas have more HP, and an area is complete after WAVES_PER_AREA waves per area number.
 */
public class AreaInfo {

    public static final int WAVES_PER_AREA = 5;

    public static class Area {
        public int number;
        public float hpMultiplier;
        public int wavesToComplete;

        public Area(int number) {
            this.number = number;
            // Each area adds a quarter: area 1 gives 1.0 and area 3 gives 1.5. Area 3 also needs
            // 15 waves.
            this.hpMultiplier = 1f + 0.25f * (number - 1);
            this.wavesToComplete = WAVES_PER_AREA * number;
        }
    }

    public static ArrayList<Area> areas = new ArrayList<Area>();
    public static Area currentArea;
    /** The side-mission spots chosen in the menu (modes 1006 and 1007 play their map). */
    public static SideMissionSpots currentSpots;

    /** One area per area number found in the level list, the first one current. */
    public static void load() {
        areas = new ArrayList<Area>();
        for (int i = 0; i < LevelInfo.levelList.size(); i++) {
            int number = LevelInfo.levelList.get(i).area;
            boolean known = false;
            // This linear search keeps areas unique, in the order each number first appears in the
            // level list.
            for (int j = 0; j < areas.size(); j++) {
                if (areas.get(j).number == number) known = true;
            }
            if (!known) areas.add(new Area(number));
        }
        // With no levels, a stand-alone Area(1) becomes current without being added to areas.
        currentArea = areas.size() > 0 ? areas.get(0) : new Area(1);
    }

    public static boolean isAreaComplete(int wavesSurvived) {
        return currentArea != null && wavesSurvived >= currentArea.wavesToComplete;
    }
}
