/*
 * init rebuilds the unlocked set from the stored comma list. Each id is trimmed, and duplicates
 * collapse into one entry of the set.
 */
package com.taltavik.newgameproject;

import com.taltavik.platform.Storage;

/**
 * The achievements already unlocked, saved as a comma list under "achievementsUnlocked".
 */
public class AchievementsStorageClass {

    public static java.util.HashSet<String> unlocked = new java.util.HashSet<String>();

    public static void init() {
        unlocked = new java.util.HashSet<String>();
        String saved = Storage.getValue("achievementsUnlocked", "");
        // An empty string would split into one "" entry, so it returns early and the set stays
        // empty.
        if (saved.length() == 0) return;
        String[] ids = saved.split(",");
        for (int i = 0; i < ids.length; i++) {
            // Trimming makes "a, b" yield "a" and "b".
            unlocked.add(ids[i].trim());
        }
    }
}
