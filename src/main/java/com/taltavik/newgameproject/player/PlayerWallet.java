/*
 * Holds two float balances in a static array indexed by currency type. init loads them, and every
 * change is saved as text at once. addCoins and getCoins pass straight through to addCurrency and
 * getBalance.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.platform.Storage;

/**
 * The player's money: currency type 0 (the coins the pizza game pays and the HUD shows; premium
 * rewards) and type 1 (regular currency). Every change is saved at once as "walletCurrency<type>".
 */
public class PlayerWallet {

    public static float[] balances = new float[2];

    /** Reads both balances back from storage. */
    public static void init() {
        for (int type = 0; type < balances.length; type++) {
            balances[type] = Float.parseFloat(Storage.getValue("walletCurrency" + type, "0"));
        }
    }

    /** Adds the amount (a negative amount spends) and saves the new balance. */
    public static void addCurrency(float amount, int type) {
        // A type other than 0 or 1 throws ArrayIndexOutOfBoundsException; nothing stops a balance
        // from going below zero.
        balances[type] += amount;
        Storage.save("walletCurrency" + type, "" + balances[type]);
    }

    public static void addCoins(float amount, int type) {
        addCurrency(amount, type);
    }

    public static float getBalance(int type) {
        return balances[type];
    }

    public static float getCoins(int type) {
        return getBalance(type);
    }
}
