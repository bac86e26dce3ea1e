/*
 * Reads the level of each of the four skills from Storage into levels, keyed by skill name; a
 * skill that was never saved starts at 0.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;

/**
 * The player's skill levels, saved as "skill_<name>".
 */
public class SkillsTracker {

    public static final String[] SKILLS = {"health", "damage", "speed", "magnet"};

    public static DictionaryKeyValue<String, Integer> levels = new DictionaryKeyValue<String, Integer>();

    public static void init() {
        levels = new DictionaryKeyValue<String, Integer>();
        for (int i = 0; i < SKILLS.length; i++) {
            // A stored value that is not a whole number makes parseInt throw, and the remaining
            // skills are not read.
            levels.put(SKILLS[i], Integer.parseInt(Storage.getValue("skill_" + SKILLS[i], "0")));
        }
    }
}
