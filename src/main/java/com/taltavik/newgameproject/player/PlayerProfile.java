/*
 * Holds the player's profile as static fields shared across the game: lives, energy drinks, loot
 * crates, volumes, display and vibration settings, tutorials seen and per-run counters. The loot
 * crate, energy drink, volume, fullscreen, vibration and controller setters write their value
 * straight to Storage under a fixed key. resetProfile reads the volume and vibration values back
 * from those keys and sets the rest to defaults, which puts a fresh session into a known state.
 * Rewards arrive through grantAdReward and giveReward, which route a string key to the wallet, the
 * inventory, the shop catalogue or the counters here. Energy drinks are spent through useGadget,
 * which opens the shop when none are left.
 */
package com.taltavik.newgameproject.player;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.GameMode;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.menu.InGameRankCalculater;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.screens.ScreenPause;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewGunTry;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

import java.util.Arrays;
import java.util.HashSet;

public class PlayerProfile {
    /**
     * Upper energy value; refillEnergy passes it on as the amount to restore.
     */
    public static int maxEnergy = 10;
    public static int commonLootCrates = 0;
    public static int rareLootCrates;
    public static int legendaryLootCrates;
    public static int energyDrinks;

    public static int bonusCount = 1, stars = 1;
    public static float sfxVolume = 1.0f, musicVolume = 1.0f;
    public static int currentWorld = 1;
    public static int lives;

    public static float volumeBackup, elapsedTime;
    public static int retryCount;

    public static int healthPacks;
    public static boolean adrenalineActive;
    public static int bossKills;

    public static boolean levelCompleted, fullscreenMode, vibrationEnabled = true;
    public static boolean initialized;
    /**
     * Ids of tutorials already shown, rebuilt by resetProfile from the stored bracketed list.
     */
    public static HashSet<String> tutorialsDisplayed;

    public static int controllerPreference;

    /**
     * Factor 2 when the doubleCash item is purchased, otherwise 1, as set by updateCashMultiplier.
     */
    public static int cashMultiplier;

    public static int gems;
    public static int coinsCollected;
    public static int gemsCollected;

    public static void initializeDefaults() {
    }

    public static void setupCursor() {
        GameManager.setCursorOffset(100.0f, 100.0f);
        GameManager.setCursor("cursor.png");
    }

    public static void updateCashMultiplier() {
        cashMultiplier = InformationCenter.isPurchased("doubleCash") ? 2 : 1;
    }

    public static void loseLife() {
        lives--;
    }

    public static boolean isMusicEnabled() {
        return musicVolume != 0;
    }

    public static boolean isSfxEnabled() {
        return sfxVolume != 0;
    }

    public static HashSet<String> getTutorialsDisplayed() {
        return tutorialsDisplayed;
    }

    /**
     * Passes maxEnergy to onIntEventF as the amount to restore, then restarts StaminaRecharger.
     */
    public static void refillEnergy() {
        onIntEventF(maxEnergy);
        StaminaRecharger.restart();
    }

    /**
     * Loot crate counts are stored as decimal strings. Each add or remove method below calls the
     * matching save, so storage matches memory after every change.
     */
    public static void saveCommonLootCrates() {
        Storage.setValue("commonLootCrate", commonLootCrates + "");
    }

    public static void saveRareLootCrates() {
        Storage.setValue("rareLootCrate", rareLootCrates + "");
    }

    public static void saveLegendaryLootCrates() {
        Storage.setValue("legendaryLootCrate", legendaryLootCrates + "");
    }

    public static void removeCommonLootCrates(int amount) {
        commonLootCrates = commonLootCrates - amount;
        saveCommonLootCrates();
    }

    public static void removeRareLootCrates(int amount) {
        rareLootCrates = rareLootCrates - amount;
        saveRareLootCrates();
    }

    public static void removeLegendaryLootCrates(int amount) {
        legendaryLootCrates = legendaryLootCrates - amount;
        saveLegendaryLootCrates();
    }

    /**
     * Test builds report zero crates, while the real count is kept and is still saved by add and
     * remove.
     */
    public static int getCommonLootCrates() {
        if (Game.isTestBuild) return 0;
        return commonLootCrates;
    }

    public static int getRareLootCrates() {
        if (Game.isTestBuild) return 0;
        return rareLootCrates;
    }

    public static int getLegendaryLootCrates() {
        if (Game.isTestBuild) return 0;
        return legendaryLootCrates;
    }

    public static void addCommonLootCrates(int amount) {
        commonLootCrates = commonLootCrates + amount;
        saveCommonLootCrates();
    }

    public static void addRareLootCrates(int amount) {
        rareLootCrates = rareLootCrates + amount;
        saveRareLootCrates();
    }

    public static void addLegendaryLootCrates(int amount) {
        legendaryLootCrates = legendaryLootCrates + amount;
        saveLegendaryLootCrates();
    }

    public static int getStars() {
        return stars;
    }

    public static int getMaxEnergy() {
        return maxEnergy;
    }

    public static int getEnergyDrinks() {
        return energyDrinks;
    }

    /**
     * A negative count spends drinks, as useGadget does with -1. The new total is persisted at
     * once.
     */
    public static void addEnergyDrinks(int energyDrinksCount) {
        energyDrinks += energyDrinksCount;
        Storage.setValue("storageEnergyDrink", energyDrinks + "");
    }

    public static void setCurrentWorld(int currentWorld) {
        PlayerProfile.currentWorld = currentWorld;
    }

    public static void restoreCurrentWorld(int world) {
        currentWorld = world;
    }

    public static int getCurrentWorld() {
        return currentWorld;
    }

    public static int getLives() {
        return lives;
    }

    public static void addLives(int additionalValue) {
        lives += additionalValue;
    }

    public static void setLives(int lives) {
        PlayerProfile.lives = lives;
    }

    /**
     * Maps true to full volume 1 and false to 0 through setSfxVolume, so the toggle and the slider
     * share one stored multiplier.
     */
    public static void setSfxEnabled(boolean isEnabled) {
        setSfxVolume(isEnabled ? 1 : 0);
    }

    public static float getSfxVolume() {
        return sfxVolume;
    }

    public static float getMusicVolume() {
        return musicVolume;
    }

    /**
     * The volume is clamped to 0..1 before use, and reaching zero stops every playing sound. Two
     * keys are written: a true/false flag for whether sound is on, and the multiplier, which
     * resetProfile parses back into sfxVolume.
     */
    public static void setSfxVolume(float _volume) {
        sfxVolume = Utility.clamp(0.0f, 1.0f, _volume);
        if (sfxVolume == 0) SoundManager.stopAll();
        Storage.setValue("storageSFX", (_volume > 0) + "");
        Storage.setValue("storageSFXMultiplier", _volume + "");
    }

    public static void setMusicEnabled(boolean isEnabled) {
        setMusicVolume(isEnabled ? 1 : 0);
    }

    /**
     * Clamped like the effects volume. A positive volume pauses the music and restores its volume,
     * while zero suspends it. The on flag is taken from the clamped value, and the multiplier key
     * is read back by resetProfile.
     */
    public static void setMusicVolume(float _volume) {
        musicVolume = Utility.clamp(0.0f, 1.0f, _volume);
        if (musicVolume > 0) {
            MusicManager.pauseMusic();
            MusicManager.restoreVolume();
        } else {
            MusicManager.suspendMusic();
        }
        Storage.setValue("storageMusic", (musicVolume > 0) + "");
        Storage.setValue("storageMusicMultiplier", _volume + "");
    }

    /**
     * Applies the mode to the platform at once and persists it. resetProfile sets the field to
     * false rather than reading this key.
     */
    public static void setFullscreenMode(boolean _fullscreen) {
        fullscreenMode = _fullscreen;
        if (_fullscreen) PlatformService.enterFullscreen();
        else PlatformService.exitFullscreen();
        Storage.setValue("storageFullscreenMode", fullscreenMode + "");
    }

    public static void setVibrationEnabled(boolean isEnabled) {
        vibrationEnabled = isEnabled;
        Storage.setValue("storageVibration", isEnabled + "");
    }

    public static boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    /**
     * Spends one energy drink to refill energy. If the current view has id 500 and its screen has
     * id 401, ScreenPause is notified of the refill. With no drinks, the shop opens on the energy
     * drink item, passing the button's id, or null when no button is given.
     */
    public static void useGadget(GUIButtonAbstract btn) {
        if (getEnergyDrinks() > 0) {
            addEnergyDrinks(-1);
            refillEnergy();
            if (GameManager.currentView != null && GameManager.currentView.viewId == 500 && ViewGameplay.currentScreen.screenId == 401) {
                ScreenPause.onEnergyRefilled();
            }
        } else {
            ShopManagerV2.openShop(StoreConstants.Gadgets.energyDrink, btn == null ? null : btn.id);
        }
    }

    public static void saveControllerPreference() {
        Storage.setValue("controllerPreference", controllerPreference + "");
    }

    /**
     * Dispatches a rewarded-ad result by its play type. The three free premium currency keys and
     * guntry are matched whole and case-insensitively; each free key grants the reward amount and
     * marks its key done in Storage. The later branches match by case-sensitive substring, so the
     * order of the chain decides which reward a type containing several keys gets. Any other type
     * the shop knows is granted as an item, with a thank-you message only for names containing
     * Gold or Cash.
     */
    public static void grantAdReward(String playType) {
        if (playType.equalsIgnoreCase(StoreConstants.FreePremiumCurrency.firstRewardKey)) {
            PlayerWallet.addCurrency((float) StoreConstants.FreePremiumCurrency.rewardAmount, 0);
            Storage.setValue(StoreConstants.FreePremiumCurrency.firstRewardKey, "done");

        } else if (playType.equalsIgnoreCase("guntry")) {
            ViewGunTry.startGunTry();

        } else if (playType.equalsIgnoreCase(StoreConstants.FreePremiumCurrency.secondRewardKey)) {
            PlayerWallet.addCurrency((float) StoreConstants.FreePremiumCurrency.rewardAmount, 0);
            Storage.setValue(StoreConstants.FreePremiumCurrency.secondRewardKey, "done");

        } else if (playType.equalsIgnoreCase(StoreConstants.FreePremiumCurrency.thirdRewardKey)) {
            PlayerWallet.addCurrency((float) StoreConstants.FreePremiumCurrency.rewardAmount, 0);
            Storage.setValue(StoreConstants.FreePremiumCurrency.thirdRewardKey, "done");

        } else if (playType.contains(StoreConstants.RewardsOnAdReturn.premiumCurrencyKey)) {
            PlayerWallet.addCurrency((float) StoreConstants.RewardsOnAdReturn.premiumCurrencyAmount, 0);
            //SHOW ALERT THANK YOU
            PlatformService.showMessage("Thank You", "You received " + GameFont.currencySymbol + " " + StoreConstants.RewardsOnAdReturn.premiumCurrencyAmount);

        } else if (playType.contains(StoreConstants.RewardsOnAdReturn.energyKey)) {
            onIntEventF(StoreConstants.RewardsOnAdReturn.energyAmount);
            PlatformService.showMessage("Thank You", "You received # # #");
        } else if (InformationCenter.isShopItem(playType)) {
            InformationCenter.grantItem(playType);
            if (playType.contains("Gold")) {
                PlatformService.showMessage("Thank You", "You received " + GameFont.currencySymbol + " " + StoreConstants.RewardsOnAdReturn.premiumCurrencyAmount);
            } else if (playType.contains("Cash")) {
                PlatformService.showMessage("Thank You", "You received  " + InformationCenter.getItemQuantity(0, playType));
            }
        }

    }

    public static boolean hasEnoughStars(int star) {
        return stars >= star;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static void incrementRetryCount() {
        retryCount++;
    }

    /**
     * Returns the session to defaults: lives become 3, and counters, crates and flags are zeroed.
     * Volumes and vibration are parsed back from storage with defaults "1", "1" and "true". A
     * stored volume that does not parse throws NumberFormatException.
     */
    public static void resetProfile() {
        InGameRankCalculater.reset();
        lives = 3;
        bonusCount = 0;
        stars = 0;
        gems = 0;
        coinsCollected = 0;
        gemsCollected = 0;
        bossKills = 0;
        sfxVolume = Float.parseFloat(Storage.getValue("storageSFXMultiplier", "1"));
        musicVolume = Float.parseFloat(Storage.getValue("storageMusicMultiplier", "1"));
        elapsedTime = 0;
        energyDrinks = 0;
        vibrationEnabled = Boolean.parseBoolean(Storage.getValue("storageVibration", "true"));
        fullscreenMode = false;
        commonLootCrates = 0;
        rareLootCrates = 0;
        legendaryLootCrates = 0;
        levelCompleted = false;
        adrenalineActive = false;
        healthPacks = 0;
        controllerPreference = 0;
        initialized = true;

        if (fullscreenMode) {
            PlatformService.enterFullscreen();
            setupCursor();
        } else PlatformService.exitFullscreen();

        if (getLives() <= 0) {
            resetLivesFromLevel();
        }

        restoreCurrentWorld(currentWorld);
        if (!initialized)
            initializeDefaults();
        tutorialsDisplayed = new HashSet<String>();
        // add all tutorials done in String format

        String temp = Storage.getValue("tutorial_displayed", "");
        // The stored set is in bracketed, comma-separated form, so brackets are stripped and each
        // piece trimmed: "[a, b]" becomes "a, b", splits into "a" and " b", and yields {a, b}. An
        // empty stored value yields a set holding one empty string.
        temp = temp.replace("[", "");
        temp = temp.replace("]", "");
        String[] tempArray = temp.split(",");
        for (int i = 0; i < tempArray.length; i++) {
            tempArray[i] = tempArray[i].trim();
        }
        tutorialsDisplayed.addAll(Arrays.asList(tempArray));
    }

    public static void resetRetryCount() {
        retryCount = 0;
    }

    public static void onIntEventF(int i) {
    }

    public static void onIntEventK(int i) {
    }

    public static void onIntEventO(int i) {
    }

    public static void onVolumeChanged(float value) {
    }

    public static void onStringEvent(String val) {
    }

    /**
     * Lives come from the current game mode, except when there is no mode, the mode id is 1001 or
     * the mode asks for default lives; each of those cases gives 3.
     */
    public static void resetLivesFromLevel() {

        GameMode currentMode = LevelInfo.currentMode;

        if (currentMode != null && currentMode.modeId != 1001 && !currentMode.useDefaultLives) {

            lives = currentMode.lives;

        } else {

            lives = 3;

        }

    }

    /**
     * Draws only in debug mode: lives and the counts of five inventory items, one per line. Lines
     * start at 60% of the screen width and 20% of its height, each 25 pixels below the last, so
     * the third line sits at 0.2 * screenHeight + 50.
     */
    public static void renderDebugInfo(PolygonSpriteBatch polygonSpriteBatch) {
        if (!Debug.debugMode) return;
        ArrayList<String> debugInfo = new ArrayList<String>();
        debugInfo.add("Lives: " + getLives());
        debugInfo.add("MG Drone: "+PlayerInventory.getCount("machineGunDrone", null));
        debugInfo.add("Heavy Drone: "+PlayerInventory.getCount("heavyDrone",null));
        debugInfo.add("ChaserF Drone: "+PlayerInventory.getCount("chaserDrone",null));
        debugInfo.add("Adrenaline: "+ PlayerInventory.getCount("adrenaline",null));
        debugInfo.add("Airstrike: "+PlayerInventory.getCount("airstrike",null));

        for (int i = 0; i < debugInfo.size(); i++) {
            Bitmap.drawString(polygonSpriteBatch, debugInfo.get(i), GameManager.screenWidth * 0.6f, GameManager.screenHeight * 0.2f + i * 25, 1.0f);

        }
    }

    /**
     * Grants a reward named by a string, with an amount string that Float.parseFloat turns into a
     * number; non-numeric text throws. A non-consumable item with amount exactly 1 is granted
     * whole. Otherwise the name is uppercased and compared against uppercased constants, so
     * matching ignores case: "mgdrone", "3" reaches addMachineGunDrone(3). Amounts for counted
     * items are truncated to int, and unknown names are only logged.
     */
    public static void giveReward(String rewardName, String amountstr) {
        float quantity = Float.parseFloat(amountstr);
        Debug.print("giveReward: " + rewardName + ", count: " + quantity);
        if(InformationCenter.isNonConsumable(rewardName) && quantity == 1) {
            InformationCenter.grantItem(rewardName);
            return;
        }
        rewardName = rewardName.toUpperCase();
        if(rewardName.equals(("HealthPack").toUpperCase())) {
            // health packs are not granted here
        } else if(rewardName.equals(("PremiumCurrency").toUpperCase())) {
            PlayerWallet.addCurrency(quantity, 0);
        } else if(rewardName.equals(("RegularCurrency").toUpperCase())) {
            PlayerWallet.addCurrency(quantity, 1);
        } else if(rewardName.equals("Adrenaline".toUpperCase()) || rewardName.equals("AdrenalinePack".toUpperCase())) {
            PlayerInventory.addAdrenaline((int)quantity, true, null);
        } else if(rewardName.equals(("AirStrike").toUpperCase())) {
            PlayerInventory.addAirStrike((int)quantity, true, null);
        } else if(rewardName.equals(("EnergyDrink").toUpperCase())) {
            // Truncated like the rewards above: "2.7" gives 2.
            addEnergyDrinks((int) quantity);
        } else if(rewardName.equals(("RefillEnergyBar").toUpperCase())) {
            refillEnergy();
        } else if(rewardName.equals(("chaserDrone").toUpperCase())) {
            PlayerInventory.addChaserDrone((int)quantity, true, null);
        }
        else if(rewardName.equals(("heavyDrone").toUpperCase())) {
            PlayerInventory.addHeavyDrone((int) quantity, true, null);
        } else if (rewardName.equals(("lives").toUpperCase())) {
            addLives((int) quantity);
        } else if (rewardName.equals(("mgDrone").toUpperCase()) || rewardName.equals(("machineGunDrone").toUpperCase())) {
            PlayerInventory.addMachineGunDrone((int) quantity, true, null);
        } else {
            Debug.log("REWARD NOT FOUND: " + rewardName + ", " + quantity, (short) 4);
        }
    }

    /** The submarine the player picked in the booster screen (1-based); loads its skeleton. */
    public static int playerType = 1;
    /** Waves survived in the current survival run; area mode completes an area by this count. */
    public static int wavesSurvived;

    /**
     * Returns the same set as getTutorialsDisplayed. Both hand out the field itself, so changes
     * made by callers show up for every reader.
     */
    public static HashSet<String> getDisplayedTutorials() {
        return getTutorialsDisplayed();
    }

    public static int getPlayerType() {
        return playerType;
    }

    public static void setPlayerType(int type) {
        playerType = type;
    }

    public static int getWavesSurvived() {
        return wavesSurvived;
    }

    public static void incrementWavesSurvived() {
        wavesSurvived++;
    }

    /** Gives back the lives the current game mode starts with. */
    public static void refillLives() {
        resetLivesFromLevel();
    }
}
