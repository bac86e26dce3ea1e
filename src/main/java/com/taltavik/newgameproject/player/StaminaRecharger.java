/*
 * init loads the saved energy drinks and the time the recharge started, and restart moves that
 * start time to now and saves it.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.platform.Storage;

/**
 * The player's energy refills over time. The time of the last full refill is saved
 * ("staminaRechargeStart"); one point of energy comes back every RECHARGE_SECONDS after it.
 */
public class StaminaRecharger {

    /**
     * 600 seconds, so one point comes back every ten minutes.
     */
    public static final int RECHARGE_SECONDS = 600;
    public static long rechargeStartMillis;

    /** Reads the saved energy drinks and the time the recharge started. */
    public static void init() {
        PlayerProfile.energyDrinks = Integer.parseInt(Storage.getValue("storageEnergyDrink", "0"));
        // When no time is saved yet, the current time becomes the start and is saved at once, so
        // it stays fixed across later launches.
        rechargeStartMillis = Long.parseLong(Storage.getValue("staminaRechargeStart", "" + System.currentTimeMillis()));
        Storage.save("staminaRechargeStart", "" + rechargeStartMillis);
    }

    /** Energy is full now: the recharge counts again from this moment. */
    public static void restart() {
        rechargeStartMillis = System.currentTimeMillis();
        Storage.save("staminaRechargeStart", "" + rechargeStartMillis);
    }
}
