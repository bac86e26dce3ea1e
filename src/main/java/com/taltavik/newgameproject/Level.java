package com.taltavik.newgameproject;

import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

import java.util.Iterator;

import org.json.JSONObject;

public class Level {
    public static int instanceSerial;
    public MODE mode;
    public boolean useRandomSequence;
    public String name;
    public String levelId;
    public String savedDisplayName;
    public String intervalBetweenTwoCustomerSpawn;
    public String intervalBetweenStack;
    public String version;
    public String areaText;
    public String customerStack;
    public String stackPattern;
    public DictionaryKeyValue<Integer, ArrayList<String>> stackLists;
    public JSONObject jsonData;
    public boolean dirty;
    public String sourceFile;

    public float priceGoal;

    public String timerForCustomer;

    public int area;

    public int customerCount;

    public String mission;


    public float doubleOrderChance;

    public int reservedValue;
    public int requiredPower1;
    public int requiredPower2;
    public int requiredPower3;
    public String reservedText1;
    public String reservedText2;
    public String reservedText3;
    public String reservedText4;
    public String reservedText5;
    public String reservedText6;
    public String reservedText7;
    public String reservedText8;

    public int index;
    public float defaultSpeed = 10F;
    public boolean available;
    public boolean visible;
    public String displayName;
    public int[] unusedSlots = new int[4];
    public ArrayList<String> tags;
    public boolean locked;
    public boolean milestone;
    public String revealTime;
    public int difficulty = 1;
    public ArrayList<String> shops;
    public DictionaryKeyValue<String, Float> shopPrices;
    public String customerSet;
    public DictionaryKeyValue<String, Integer> specialCustomers;
    public int timeLimit;
    public String hideTime;
    public GAME_MODES gameMode = GAME_MODES.normal;
    public String set;
    public ArrayList<String> musicSegments;
    public ArrayList<String> musicList;

    public String decoAnimScreenInfo;
    public TerrainType terrainType;

    // true when an equipped gun falls below the power this level or game mode asks for
    public static boolean needsMoreGuns() {
        Level level = LevelInfo.getCurrentLevel();
        // An empty first primary slot reports true before any mode or level is looked at.
        if (GunSlotAndEquip.getPrimaryGun(0) == null) {
            return true;
        }
        // Modes 1004 and 1008 check against the mode's required powers, not the level's. Each
        // threshold is the required power divided by 1.6, and a gun must be strictly above it, so
        // requiredPower1 = 80 needs power above 50; exactly 50 counts as too weak.
        if (LevelInfo.currentMode.id == 1004 || LevelInfo.currentMode.id == 1008) {
            if (InformationCenter.getGunPower(GunSlotAndEquip.getPrimaryGun(0).id) > LevelInfo.currentMode.requiredPower1 / 1.6F) {
                // The second primary gun is checked only when its slot is unlocked and holds a
                // gun; otherwise the first gun alone decides.
                if (InformationCenter.isItemLocked("secondPrimaryGunSlot") || GunSlotAndEquip.getPrimaryGun(1) == null) {
                    if (InformationCenter.getGunPower(GunSlotAndEquip.getSecondaryGun(0).id) > LevelInfo.currentMode.requiredPower2 / 1.6F) {
                        // The special item is the last check, so a result of false means every
                        // equipped piece cleared its threshold.
                        return InformationCenter.getGunPower(GunSlotAndEquip.getSpecialItemId()) <= LevelInfo.currentMode.requiredPower3 / 1.6F;
                    } else {
                        return true;
                    }
                } else {
                    if (InformationCenter.getGunPower(GunSlotAndEquip.getPrimaryGun(1).id) > LevelInfo.currentMode.requiredPower1 / 1.6F) {
                        if (InformationCenter.getGunPower(GunSlotAndEquip.getSecondaryGun(0).id) > LevelInfo.currentMode.requiredPower2 / 1.6F) {
                            return InformationCenter.getGunPower(GunSlotAndEquip.getSpecialItemId()) <= LevelInfo.currentMode.requiredPower3 / 1.6F;
                        } else {
                            return true;
                        }
                    } else {
                        return true;
                    }
                }
            } else {
                return true;
            }
        } else if (LevelInfo.currentMode.checkGunStatus) {
            // Any equipped piece whose status is anything other than "ok" gives true, with the
            // second primary skipped under the same slot rule as above.
            return !GunSlotAndEquip.getGunStatus(GunSlotAndEquip.getPrimaryGun(0).id).equals("ok") ||
                    !(InformationCenter.isItemLocked("secondPrimaryGunSlot") || GunSlotAndEquip.getPrimaryGun(1) == null) &&
                            !GunSlotAndEquip.getGunStatus(GunSlotAndEquip.getPrimaryGun(1).id).equals("ok") ||
                    !GunSlotAndEquip.getGunStatus(GunSlotAndEquip.getSecondaryGun(0).id).equals("ok") || !GunSlotAndEquip.getGunStatus(GunSlotAndEquip.getSpecialItemId()).equals("ok");
        } else {
            // Without a current level the default branch reports false, while the mode branches
            // above never read the level.
            if (level == null) {
                return false;
            }
            if (InformationCenter.getGunPower(GunSlotAndEquip.getPrimaryGun(0).id) > level.requiredPower1 / 1.6F) {
                if (InformationCenter.isItemLocked("secondPrimaryGunSlot") || GunSlotAndEquip.getPrimaryGun(1) == null) {
                    if (InformationCenter.getGunPower(GunSlotAndEquip.getSecondaryGun(0).id) > level.requiredPower2 / 1.6F) {
                        return InformationCenter.getGunPower(GunSlotAndEquip.getSpecialItemId()) <= level.requiredPower3 / 1.6F;
                    } else {
                        return true;
                    }
                } else {
                    if (InformationCenter.getGunPower(GunSlotAndEquip.getPrimaryGun(1).id) > level.requiredPower1 / 1.6F) {
                        if (InformationCenter.getGunPower(GunSlotAndEquip.getSecondaryGun(0).id) > level.requiredPower2 / 1.6F) {
                            return InformationCenter.getGunPower(GunSlotAndEquip.getSpecialItemId()) <= level.requiredPower3 / 1.6F;
                        } else {
                            return true;
                        }
                    } else {
                        return true;
                    }
                }
            } else {
                return true;
            }
        }
    }

    /**
     * Availability is the negation of LevelInfo.isLevelUnlocked, and with interstitials disabled
     * every level is made available regardless.
     */
    public static Level loadFromConfig(int index, JsonValue configs) {
        Level level = new Level(index);
        populateFromConfig(configs, level);
        level.available = !LevelInfo.isLevelUnlocked(level.index);
        if (!Game.interstitialEnabled) level.available = true;
        if (level.getAreaText().equalsIgnoreCase("2") && (level.getMission().equalsIgnoreCase("5") )) {
        } else if (level.getAreaText().equalsIgnoreCase("3") && level.getMission().equalsIgnoreCase("1")) {
        }
        return level;
    }

    public Level(int index) {
        this.index = index;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public boolean getVisible() {
        return visible;
    }

    public boolean getAvailable() {
        return available;
    }

    public boolean getUseRandomSequence() {
        return useRandomSequence;
    }

    /**
     * A locked level ignores every change to availability.
     */
    public void setAvailable(boolean val) {
        if (locked) return;
        available = val;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDecoAnimScreenInfo(String s) {
        decoAnimScreenInfo = s;
    }

    /**
     * Puts back the display name captured at load time and clears the dirty flag.
     */
    public void restoreDisplayName() {
        setDisplayName(savedDisplayName);
        dirty = false;
    }

    public static Level createFromParts(int index, String name, String area, String mission, String displayName) {
        Level level = new Level(index);
        level.name = name;
        level.displayName = displayName;
        level.version = "1";
        level.areaText = area;
        level.area = Integer.parseInt(level.areaText);
        // Missions below 10 get a leading zero ("7" becomes "07"), unlike populateFromConfig,
        // which keeps the raw text; levelId is built only after this padding.
        level.mission = (Integer.parseInt(mission) < 10) ? "0" + mission : mission;
        level.milestone = true;
        level.levelId = LevelInfo.getMapPath(level);
        level.savedDisplayName = level.displayName;
        level.available = true;
        return level;
    }

    /**
     * Counts only musicList; segment-based music reports false.
     */
    public boolean hasMusicTracks() {
        return musicList.size() > 0;
    }

    public GAME_MODES getGameMode() {
        return gameMode;
    }

    public enum MODE {NORMAL,}

    public enum TerrainType {
        CITY, CITYSNOW, DESERT, EGYPT, HEAVEN, ICE, ISLAND, NIGHTCITY, NIGHTICE, SEA, SNOW, TRAIN, VILLAGE
    }

    public enum GAME_MODES {
        normal, sequence, memory, pizza_deco
    }


    public int getCustomerCount() {
        return customerCount;
    }

    public String getStackPattern() {
        return stackPattern;
    }

    public DictionaryKeyValue<Integer, ArrayList<String>> getStackLists() {
        return stackLists;
    }

    public String getDecoAnimScreenInfo() {
        return decoAnimScreenInfo;
    }

    public String getSet() {
        return set;
    }

    public String getTitle() {
        return name;
    }

    public float getDoubleOrderChance() {
        return doubleOrderChance;
    }

    public String getVersion() {
        return version;
    }

    public String getHideTime() {
        return hideTime;
    }

    public int getIndex() {
        return index;
    }

    public String getIntervalBetweenStack() {
        return intervalBetweenStack;
    }

    public String getIntervalBetweenTwoCustomerSpawn() {
        return intervalBetweenTwoCustomerSpawn;
    }

    public String getMission() {
        return mission;
    }

    public String getName() {
        return name;
    }

    public String getLevelId() {
        return levelId;
    }

    public ArrayList<String> getShops() {
        return shops;
    }

    public float getPriceGoal() {
        return priceGoal;
    }

    public DictionaryKeyValue<String, Float> getShopPrices() {
        return shopPrices;
    }

    @Override
    public String toString() {
        return version + "-" + getTitle();
    }

    public ArrayList<String> getMusicList() {
        return musicList;
    }

    public String getRevealTime() {
        return revealTime;
    }

    public ArrayList<String> getMusicSegments() {
        return musicSegments;
    }

    public DictionaryKeyValue<String, Integer> getSpecialCustomers() {
        return specialCustomers;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public String getTimerForCustomer() {
        return timerForCustomer;
    }

    // Entries of the form "position_a,b,c" keep only the position in the pattern;
    // their lists are stored under the entry's index.
    public final void parseCustomerStack(String stackSequence) {
        stackLists = new DictionaryKeyValue<Integer, ArrayList<String>>();
        StringBuilder sb = new StringBuilder("");
        String[] seqSet = stackSequence.split("\\|");

        for (int i = 0; i < seqSet.length; i++) {
            String set = seqSet[i];
            if (set.contains("_")) {
                String[] multiSequencesStr = set.split("_");
                String positionStr = multiSequencesStr[0];
                String[] subseqStr = multiSequencesStr[1].split(",");
                ArrayList<String> seqLists = new ArrayList<String>();
                for (int j = 0; j < subseqStr.length; j++) {
                    seqLists.add(subseqStr[j]);
                }
                sb.append(positionStr);
                sb.append("|");

                stackLists.put(i, seqLists);
            } else {
                sb.append(set);
                sb.append("|");
            }
        }
        stackPattern = sb.toString();
    }

    public static void populateFromConfig(JsonValue configPack, Level level) {
        level.name = configPack.f("name");
        level.displayName = configPack.f("displayName");
        level.sourceFile = configPack.e;
        level.version = "1";
        level.areaText = configPack.f("area");
        level.area = Integer.parseInt(level.areaText);
        level.mission = configPack.f("Mission");
        level.mode = MODE.NORMAL;
        // Mission must be numeric or parseInt throws; every fifth mission (5, 10, 15 ...) is a
        // milestone.
        level.milestone = Integer.parseInt(level.mission) % 5 == 0;
        // levelId is computed only after name, area and mission are filled in, since the whole
        // level is passed in.
        level.levelId = LevelInfo.getMapPath(level);
        level.savedDisplayName = level.displayName;
        level.tags = new ArrayList<String>();

        level.customerCount = Integer.parseInt(readStringOrDefault(configPack, "customerCount", "50"));
        level.timerForCustomer = readStringOrDefault(configPack, "timerForCustomer", "10-10");

        level.customerStack = readStringOrDefault(configPack, "customerStack", "3-3");
        level.parseCustomerStack(level.customerStack);

        level.intervalBetweenTwoCustomerSpawn = readStringOrDefault(configPack, "intervalBetweenTwoCustomerSpawn", "3-3");
        level.intervalBetweenStack = readStringOrDefault(configPack, "intervalBetweenStack", "3-3");
        // A percentage such as "50%" is stored as the number 50, not 0.5; the same holds for
        // doubleOrderChance.
        level.priceGoal = Float.parseFloat(readStringOrDefault(configPack, "priceGoal", "50%").replace("%", ""));
        level.customerSet = configPack.a("customerSet", "customer1,customer2,customer3");
        level.useRandomSequence = Boolean.parseBoolean(configPack.a("useRandomSequence", "false"));
        level.specialCustomers = new DictionaryKeyValue<>();
        level.doubleOrderChance = Float.parseFloat(configPack.a("doubleOrderChance", "0%").replace("%", ""));
        String music = configPack.a("music", "---");
        level.musicSegments = new ArrayList<>();
        level.musicList = new ArrayList<>();
        // Terrain is upper-cased, so "city" works; gameMode below is not, and must match the
        // lowercase constants exactly or valueOf throws IllegalArgumentException.
        level.terrainType = TerrainType.valueOf(configPack.a("terrainType", "CITY").toUpperCase());
        level.setDeliveryVanSkin(configPack.a("deliveryVanSkin", "default"));
        level.setDecoAnimScreenInfo(configPack.a("decoAnimScreenInfo", "DONT_CARE-999"));
        // A comma list fills musicList; otherwise the "-" split fills musicSegments, and the other
        // list stays empty. The default "---" splits into no elements at all, so both lists end up
        // empty and hasMusicTracks is false.
        if (music.contains(",")) {
            String[] subTokens = music.split(",");
            level.musicList = new ArrayList<String>();
            for (int xx = 0; xx < subTokens.length; xx++) {
                level.musicList.add(subTokens[xx]);
            }
        } else {
            level.musicSegments = new ArrayList<String>();
            String[] parts = music.split("-");
            for (int xx = 0; xx < parts.length; xx++) {
                level.musicSegments.add(parts[xx]);
            }
        }
        JsonValue arr = configPack.a("specialCustomers");
        if (arr != null) {
            Iterator ll = arr.iterator();
            while (ll.hasNext()) {
                JsonValue xx = (JsonValue) ll.next();
                // Each child's name becomes the key and its value an int with "%" stripped, so
                // "20%" is stored as 20.
                level.specialCustomers.put(xx.e, Integer.parseInt(xx.j().replace("%", "")));
            }
        }
        level.shops = new ArrayList<>();
        level.shopPrices = new DictionaryKeyValue<>();
        arr = configPack.a("shops");
        if (arr != null) {
            for (int ii = 0; ii < arr.j; ii++) {
                // "pepperoni-12.5" adds shop "pepperoni" with price 12.5 under key "PEPPERONI". An
                // entry with no dash or several dashes is added whole, with price -1 under its
                // upper-cased first part.
                String[] temp = arr.p(ii).split("-");
                if (temp.length == 2) {
                    level.shops.add(temp[0]);
                    level.shopPrices.put(temp[0].toUpperCase(), Float.valueOf(temp[1]));
                } else {
                    level.shops.add(arr.p(ii));
                    level.shopPrices.put(temp[0].toUpperCase(), -1F);
                }
            }
        } else {
            // With no shops entry, the level gets the single shop "cheeze" and no price entry.
            level.shops.add("cheeze");
        }

        level.gameMode = GAME_MODES.valueOf(configPack.a("gameMode", "normal"));
        level.hideTime = configPack.a("hideTime", "3-3");
        level.revealTime = configPack.a("revealTime", "3-3");
        level.timeLimit = Integer.parseInt(configPack.a("timeLimit", "60"));
        level.set = configPack.a("set", "1");
    }

    /**
     * The default is used only when the key is absent; a present key returns its value unchanged,
     * even if empty.
     */
    public static String readStringOrDefault(JsonValue configPack, String key, String defaultVal) {
        if (configPack.g(key)) return configPack.f(key);
        else return defaultVal;
    }

    public void setVisible(boolean b) {
        visible = b;
    }

    public String getAreaText() {
        return areaText;
    }

    public void setDeliveryVanSkin(String deliveryVanSkin) {

    }
}
