/*
 * Gives each player a fresh record of lives and health packs for a level. loadConfig must come
 * first: it clears the records and reads the starting values from the profile. initSupplies then
 * makes a record for a player from those values.
 */
package com.taltavik.newgameproject;

import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * What each player starts a level with: lives and health packs.
 */
public class PlayerSupplies {

    public static class Supplies {
        public int lives;
        public int healthPacks;
    }

    /** The supplies a player gets at the start of a level. */
    public static int startLives = 3;
    public static int startHealthPacks;

    public static DictionaryKeyValue<Player, Supplies> supplies = new DictionaryKeyValue<Player, Supplies>();

    /** Takes the starting supplies from the profile (lives of the game mode, health packs held). */
    public static void loadConfig() {
        // Every player's record is dropped here, so initSupplies has to run again for each player
        // afterwards.
        supplies = new DictionaryKeyValue<Player, Supplies>();
        // A profile value of 0 or less falls back to 3. Example: a mode giving 5 lives starts
        // players with 5, and one giving 0 starts them with 3.
        startLives = PlayerProfile.getLives() > 0 ? PlayerProfile.getLives() : 3;
        startHealthPacks = PlayerProfile.healthPacks;
    }

    public static void initSupplies(Player player) {
        // Each call makes a new record, so the counts start from the starting values again.
        Supplies s = new Supplies();
        s.lives = startLives;
        s.healthPacks = startHealthPacks;
        supplies.put(player, s);
    }
}
