/*
 * Groups, in nested static classes, the keys and amounts that the shop, the rewards and the
 * gadgets look up by name. The names are final. The three reward amounts are plain statics that
 * other code can change, and init puts them back to the numbers their fields start with.
 */
package com.taltavik.newgameproject.shop;

/**
 * Names and amounts the shop, the rewards and the gadgets share.
 */
public class StoreConstants {

    /** One-time rewards of premium currency; each key is saved "done" once it was given. */
    public static class FreePremiumCurrency {
        public static final String firstRewardKey = "freePremiumCurrency1";
        public static final String secondRewardKey = "freePremiumCurrency2";
        public static final String thirdRewardKey = "freePremiumCurrency3";
        /**
         * Premium currency given for each of the three one-time rewards.
         */
        public static int rewardAmount = 10;
    }

    /** Gadget item names; the two slots hold the charge of the equipped gadgets. */
    public static class Gadgets {
        public static final String PRIMARY_GADGET = "primaryGadget";
        public static final String SECONDARY_GADGET = "secondaryGadget";
        /**
         * The item name that ItemBuilder registers and InformationCenter.grantItem matches for
         * energy drinks.
         */
        public static final String energyDrink = "EnergyDrink";
    }

    /** What a rewarded video gives when its place name contains one of these keys. */
    public static class RewardsOnAdReturn {
        public static final String premiumCurrencyKey = "premiumCurrency";
        /**
         * The amount each rewarded video gives; its place name is matched against the keys in this
         * class.
         */
        public static int premiumCurrencyAmount = 5;
        public static final String energyKey = "energy";
        public static int energyAmount = 5;
    }

    /** The shop view that sells gadgets and energy drinks (Game.createView id). */
    public static final int GADGET_SHOP_VIEW = 517;

    /** Puts the reward amounts back to their defaults at start-up. */
    public static void init() {
        // These equal the field initializers, so a run that changed them starts again from 10, 5
        // and 5.
        FreePremiumCurrency.rewardAmount = 10;
        RewardsOnAdReturn.premiumCurrencyAmount = 5;
        RewardsOnAdReturn.energyAmount = 5;
    }
}
