/*
 * A plain holder of a side mission's name and map path; AreaInfo.currentSpots keeps the one
 * picked.
 */
package com.taltavik.newgameproject.menu;

/**
 * A side mission picked on the menu map: its name and the map it plays.
 */
public class SideMissionSpots {

    public String name;
    public String mapPath;

    public SideMissionSpots(String name, String mapPath) {
        this.name = name;
        this.mapPath = mapPath;
    }
}
