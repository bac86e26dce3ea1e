package com.taltavik.newgameproject;

/**
 * The fixed texts of the shooter's screens, in English.
 */
public class GameStrings {

    /** the level clear's heading, over the victory stars */
    public static String missionComplete = "Mission Complete";
    /** the level clear's caption of the score */
    public static String score = "Score";
    /** the level clear's caption of the enemies destroyed */
    public static String enemiesDestroyed = "Enemies Destroyed";
}
