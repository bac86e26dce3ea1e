/*
 * Builds a mode's settings from its id alone: the constructor's switch sets the name, whether it
 * plays in areas, its lives and its three power levels, and every id not listed keeps the defaults
 * (three default lives, no area play, all powers 0). onSelected then hands the start of play to
 * PlayerProfile, which resets the player's lives.
 */
package com.taltavik;

import com.taltavik.newgameproject.player.PlayerProfile;

/**
 * One way of playing the game, known by its id (LevelInfo.initGameModes builds the list):
 * 1001 story levels, 1002 and 1004 the two survival maps, 1005 the boss areas, 1006 and 1007 the
 * side missions, 1008 boss rush and 1009 time trial.
 */
public class GameMode {

    public int id;
    /** The same number as id; PlayerProfile reads it under this name. */
    public int modeId;
    public String name;

    /** Survival modes play in areas, whose enemies grow stronger as the areas go by. */
    public boolean isAreaMode;
    /** With this set, a level only needs every equipped gun to be "ok" rather than strong enough. */
    public boolean checkGunStatus;
    /** When false the mode's own lives are used instead of the default 3. */
    public boolean useDefaultLives = true;
    /**
     * Set to 1 by each mode that clears useDefaultLives; the 3 kept otherwise matches the default
     * count.
     */
    public int lives = 3;
    public float requiredPower1;
    public float requiredPower2;
    public float requiredPower3;

    public GameMode(int id) {
        this.id = id;
        this.modeId = id;
        // Only the ids below change the defaults. Survival, mercenary and time trial give a single
        // life, while mercenary (80) and boss rush (100) put the same value on all three power
        // levels; other modes leave the powers at 0.
        switch (id) {
            case 1001:
                name = "story";
                break;
            case 1002:
                name = "survival";
                isAreaMode = true;
                useDefaultLives = false;
                lives = 1;
                break;
            case 1004:
                name = "mercenary";
                isAreaMode = true;
                useDefaultLives = false;
                lives = 1;
                requiredPower1 = 80;
                requiredPower2 = 80;
                requiredPower3 = 80;
                break;
            case 1005:
                name = "bossAreas";
                checkGunStatus = true;
                break;
            case 1006:
                name = "sideMission";
                break;
            case 1007:
                name = "sideMissionTimed";
                break;
            case 1008:
                name = "bossRush";
                requiredPower1 = 100;
                requiredPower2 = 100;
                requiredPower3 = 100;
                break;
            case 1009:
                name = "timeTrial";
                useDefaultLives = false;
                lives = 1;
                break;
            default:
                // An id not listed still gets a readable name, e.g. id 1003 becomes "mode1003", so
                // toString never returns null.
                name = "mode" + id;
                break;
        }
    }

    /** Called when LevelInfo makes this the current mode: the player starts with its lives. */
    public void onSelected() {
        PlayerProfile.resetLivesFromLevel();
    }

    @Override
    public String toString() {
        return name;
    }
}
