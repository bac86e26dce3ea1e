/*
 * Holds the settings of one game level (customers, timing, score goal, shops, music, terrain and
 * mode) and checks whether the equipped guns are strong enough for it. A new Level first gets
 * defaults from the instance initializer. populateFromConfig then overwrites them from a JSON
 * entry, or createFromParts sets a few fields by hand, and applyStoryData can later replace single
 * keys. parseCustomerStack turns the raw customerStack text into stackPattern and stackLists, so
 * every path that changes customerStack calls it again. needsMoreGuns is static and reads only
 * shared state from LevelInfo, GunSlotAndEquip and InformationCenter.
 */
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
    /**
     * Display name captured at load time (or by applyStoryData); restoreDisplayName puts it back.
     */
    public String savedDisplayName;
    public String intervalBetweenTwoCustomerSpawn;
    public String intervalBetweenStack;
    public String version;
    public String areaText;
    /**
     * Raw stack text; stackPattern and stackLists are derived from it by parseCustomerStack.
     */
    public String customerStack;
    public String stackPattern;
    /**
     * Keyed by the position of the entry in the '|'-separated customerStack, holding only entries
     * that carried a '_' list.
     */
    public DictionaryKeyValue<Integer, ArrayList<String>> stackLists;
    public JSONObject jsonData;
    /**
     * Cleared by restoreDisplayName once displayName matches savedDisplayName again.
     */
    public boolean dirty;
    public String sourceFile;

    /**
     * Percent as a plain number: "50%" in the config is stored as 50.0.
     */
    public float priceGoal;

    public String timerForCustomer;

    /**
     * Numeric copy of areaText, parsed with Integer.parseInt.
     */
    public int area;

    public int customerCount;

    public String mission;


    public float doubleOrderChance;

    public int reservedValue;
    /**
     * Power thresholds for primary, secondary and special item; needsMoreGuns compares gun power
     * against each divided by 1.6.
     */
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
    /**
     * When set, setAvailable leaves available unchanged.
     */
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
        // Read before any branch, but only the last branch (neither special mode id nor gun-status
        // check) uses it.
        Level level = LevelInfo.getCurrentLevel();
        // An empty first primary slot always counts as needing guns, whatever the mode.
        if (GunSlotAndEquip.getPrimaryGun(0) == null) {
            return true;
        }
        // Modes 1004 and 1008 take their thresholds from the current mode instead of the level.
        if (LevelInfo.currentMode.id == 1004 || LevelInfo.currentMode.id == 1008) {
            // A gun passes only when its power is strictly above the threshold: with
            // requiredPower1 = 160 the bar is 100, so a power of exactly 100 returns true.
            if (InformationCenter.getGunPower(GunSlotAndEquip.getPrimaryGun(0).id) > LevelInfo.currentMode.requiredPower1 / 1.6F) {
                // The second primary gun is checked only when its slot is unlocked and holds a
                // gun; otherwise the check goes straight to the secondary.
                if (InformationCenter.isItemLocked("secondPrimaryGunSlot") || GunSlotAndEquip.getPrimaryGun(1) == null) {
                    if (InformationCenter.getGunPower(GunSlotAndEquip.getSecondaryGun(0).id) > LevelInfo.currentMode.requiredPower2 / 1.6F) {
                        // Last test: the special item fails the check when its power is at or
                        // below requiredPower3 / 1.6.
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
            // && binds tighter than ||, so the second primary's status is read only when its slot
            // is unlocked and filled; any other slot whose status is not "ok" makes the result
            // true.
            return !GunSlotAndEquip.getGunStatus(GunSlotAndEquip.getPrimaryGun(0).id).equals("ok") ||
                    !(InformationCenter.isItemLocked("secondPrimaryGunSlot") || GunSlotAndEquip.getPrimaryGun(1) == null) &&
                            !GunSlotAndEquip.getGunStatus(GunSlotAndEquip.getPrimaryGun(1).id).equals("ok") ||
                    !GunSlotAndEquip.getGunStatus(GunSlotAndEquip.getSecondaryGun(0).id).equals("ok") || !GunSlotAndEquip.getGunStatus(GunSlotAndEquip.getSpecialItemId()).equals("ok");
        } else {
            // With no current level there are no thresholds to compare against, so no more guns
            // are asked for.
            if (level == null) {
                return false;
            }
            // Same chain as the mode branch above, but with the level's own requiredPower values.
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

    public static Level loadFromConfig(int index, JsonValue configs) {
        // The constructor runs the instance initializer, so populateFromConfig overwrites defaults
        // that are already in place.
        Level level = new Level(index);
        populateFromConfig(configs, level);
        // Set after population; when interstitials are disabled the next line forces it to true.
        level.available = !LevelInfo.isLevelUnlocked(level.index);
        if (!Game.interstitialEnabled) level.available = true;
        if (level.getAreaText().equalsIgnoreCase("2") && (level.getMission().equalsIgnoreCase("5") )) {
        } else if (level.getAreaText().equalsIgnoreCase("3") && level.getMission().equalsIgnoreCase("1")) {
        }
        return level;
    }

    /**
     * The instance initializer has already run when this body starts, so all default fields are
     * set before index.
     */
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

    public void setAvailable(boolean val) {
        // A locked level ignores the call, so its availability cannot be changed here.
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

    public void restoreDisplayName() {
        // Uses savedDisplayName, which populateFromConfig, createFromParts and applyStoryData keep
        // in step with displayName.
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
        // Missions below 10 get a leading zero: "7" becomes "07", "12" stays; a non-numeric
        // mission throws NumberFormatException.
        level.mission = (Integer.parseInt(mission) < 10) ? "0" + mission : mission;
        level.milestone = true;
        // getMapPath is handed the level after name, area and mission are filled in.
        level.levelId = LevelInfo.getMapPath(level);
        level.savedDisplayName = level.displayName;
        level.available = true;
        return level;
    }

    public boolean hasMusicTracks() {
        // Counts only musicList; a level whose music was given as segments reports false here but
        // true in hasCustomMusic.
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
        // version is always "1" from both loaders, so a level named "Pasta" prints "1-Pasta".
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
        // A fresh dictionary on each call, so lists from an earlier parse do not survive a
        // re-parse.
        stackLists = new DictionaryKeyValue<Integer, ArrayList<String>>();
        StringBuilder sb = new StringBuilder("");
        // The argument is a regex, hence the escaped pipe; "3|2_a,b|4" splits into "3", "2_a,b"
        // and "4".
        String[] seqSet = stackSequence.split("\\|");

        for (int i = 0; i < seqSet.length; i++) {
            String set = seqSet[i];
            // For "2_a,b" only "2" goes into the pattern and [a, b] is stored under key 1, its
            // position in the sequence; text after a second '_' is not read.
            if (set.contains("_")) {
                String[] multiSequencesStr = set.split("_");
                String positionStr = multiSequencesStr[0];
                String[] subseqStr = multiSequencesStr[1].split(",");
                ArrayList<String> seqLists = new ArrayList<String>();
                for (int j = 0; j < subseqStr.length; j++) {
                    seqLists.add(subseqStr[j]);
                }
                // Every entry, plain or not, is followed by '|', so the pattern always ends with
                // one: "3|2_a,b|4" gives "3|2|4|".
                sb.append(positionStr);
                sb.append("|");

                stackLists.put(i, seqLists);
            } else {
                sb.append(set);
                sb.append("|");
            }
        }
        // The default "3-3" has neither '|' nor '_' and yields the pattern "3-3|" with no lists.
        stackPattern = sb.toString();
    }

    public static void populateFromConfig(JsonValue configPack, Level level) {
        // getString without a default throws IllegalArgumentException in libGDX when the key is
        // absent, so name, displayName, area and Mission are required.
        level.name = configPack.getString("name");
        level.displayName = configPack.getString("displayName");
        level.sourceFile = configPack.name;
        level.version = "1";
        level.areaText = configPack.getString("area");
        level.area = Integer.parseInt(level.areaText);
        level.mission = configPack.getString("Mission");
        level.mode = MODE.NORMAL;
        // Every mission divisible by five is a milestone: "10" is, "07" is not; unlike
        // createFromParts, the mission is not zero-padded here.
        level.milestone = Integer.parseInt(level.mission) % 5 == 0;
        level.levelId = LevelInfo.getMapPath(level);
        level.savedDisplayName = level.displayName;
        level.tags = new ArrayList<String>();

        // readStringOrDefault and getString(key, default) both fall back when the key is missing;
        // only the parse calls can throw on bad text.
        level.customerCount = Integer.parseInt(readStringOrDefault(configPack, "customerCount", "50"));
        level.timerForCustomer = readStringOrDefault(configPack, "timerForCustomer", "10-10");

        level.customerStack = readStringOrDefault(configPack, "customerStack", "3-3");
        level.parseCustomerStack(level.customerStack);

        level.intervalBetweenTwoCustomerSpawn = readStringOrDefault(configPack, "intervalBetweenTwoCustomerSpawn", "3-3");
        level.intervalBetweenStack = readStringOrDefault(configPack, "intervalBetweenStack", "3-3");
        // The percent sign is stripped before parsing: "75%" gives 75.0, and "75" is accepted too.
        level.priceGoal = Float.parseFloat(readStringOrDefault(configPack, "priceGoal", "50%").replace("%", ""));
        level.customerSet = configPack.getString("customerSet", "customer1,customer2,customer3");
        level.useRandomSequence = Boolean.parseBoolean(configPack.getString("useRandomSequence", "false"));
        level.specialCustomers = new DictionaryKeyValue<>();
        level.doubleOrderChance = Float.parseFloat(configPack.getString("doubleOrderChance", "0%").replace("%", ""));
        // With the default "---", split("-") drops all trailing empty strings and yields no
        // segments, so both music lists stay empty.
        String music = configPack.getString("music", "---");
        level.musicSegments = new ArrayList<>();
        level.musicList = new ArrayList<>();
        // Upper-cased first, so "desert" maps to DESERT; a name outside TerrainType throws
        // IllegalArgumentException.
        level.terrainType = TerrainType.valueOf(configPack.getString("terrainType", "CITY").toUpperCase());
        level.setDeliveryVanSkin(configPack.getString("deliveryVanSkin", "default"));
        level.setDecoAnimScreenInfo(configPack.getString("decoAnimScreenInfo", "DONT_CARE-999"));
        // A comma marks a track list; any other text is read as '-'-separated segments, so a level
        // fills at most one of the two lists.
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
        JsonValue arr = configPack.get("specialCustomers");
        if (arr != null) {
            Iterator ll = arr.iterator();
            while (ll.hasNext()) {
                JsonValue xx = (JsonValue) ll.next();
                // Each child of the object becomes name to integer, with the percent sign
                // stripped: "vip": "20%" stores vip to 20.
                level.specialCustomers.put(xx.name, Integer.parseInt(xx.asString().replace("%", "")));
            }
        }
        level.shops = new ArrayList<>();
        level.shopPrices = new DictionaryKeyValue<>();
        arr = configPack.get("shops");
        if (arr != null) {
            for (int ii = 0; ii < arr.size; ii++) {
                // "oven-4.5" adds "oven" to shops and OVEN to 4.5 in shopPrices; Float.valueOf
                // throws if the part after the dash is not a number.
                String[] temp = arr.getString(ii).split("-");
                if (temp.length == 2) {
                    level.shops.add(temp[0]);
                    level.shopPrices.put(temp[0].toUpperCase(), Float.valueOf(temp[1]));
                } else {
                    // With no dash or more than one, the whole text is listed and the upper-cased
                    // first part gets -1: "a-b-c" lists "a-b-c" and maps A to -1.
                    level.shops.add(arr.getString(ii));
                    level.shopPrices.put(temp[0].toUpperCase(), -1F);
                }
            }
        } else {
            // A config without shops gets this single shop and an empty price table.
            level.shops.add("cheeze");
        }

        // Not upper-cased, unlike terrainType: the text must match a constant exactly, such as
        // "pizza_deco".
        level.gameMode = GAME_MODES.valueOf(configPack.getString("gameMode", "normal"));
        level.hideTime = configPack.getString("hideTime", "3-3");
        level.revealTime = configPack.getString("revealTime", "3-3");
        level.timeLimit = Integer.parseInt(configPack.getString("timeLimit", "60"));
        level.set = configPack.getString("set", "1");
    }

    public static String readStringOrDefault(JsonValue configPack, String key, String defaultVal) {
        // Returns the default only when the key is absent; a key present with an empty value is
        // returned as it stands.
        if (configPack.has(key)) return configPack.getString(key);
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

    /** The rank pair of this level in the rank string (two digits; above 0 the level is shown). */
    public int spareIndex;
    /** Set on the last level of the list; level clear then goes to replay or the menu. */
    public boolean isLastLevel;
    public boolean cleared;
    public boolean completed;

    // Information shown for the level, looked up in InformationCenter by LevelInfo.setCurrentLevel,
    // with these defaults when the center has none.
    public String infoKey;
    public String itemKey;
    public float infoValue;
    public String info;
    public String primaryInfo;
    public String secondaryInfo;
    public String valueInfo;
    public String defaultInfo = "";
    public String defaultPrimaryInfo = "";
    public String defaultSecondaryInfo = "";
    public String defaultValueInfo = "";

    // A level built from parts (createFromParts: the boss rush's) reads no config: it starts with
    // the defaults populateFromConfig gives a config that leaves the keys out.
    {
        // doubleOrderChance and the requiredPower fields are not set here and start at zero.
        mode = MODE.NORMAL;
        tags = new ArrayList<String>();
        customerCount = 50;
        timerForCustomer = "10-10";
        customerStack = "3-3";
        // Parsing here keeps stackPattern and stackLists consistent with the default customerStack
        // before any loader runs.
        parseCustomerStack(customerStack);
        intervalBetweenTwoCustomerSpawn = "3-3";
        intervalBetweenStack = "3-3";
        priceGoal = 50;
        customerSet = "customer1,customer2,customer3";
        specialCustomers = new DictionaryKeyValue<>();
        musicSegments = new ArrayList<>();
        musicList = new ArrayList<>();
        terrainType = TerrainType.CITY;
        decoAnimScreenInfo = "DONT_CARE-999";
        shops = new ArrayList<>();
        shops.add("cheeze");
        shopPrices = new DictionaryKeyValue<>();
        gameMode = GAME_MODES.normal;
        hideTime = "3-3";
        revealTime = "3-3";
        timeLimit = 60;
        set = "1";
    }

    /** Tracks played when a level names no music of its own (audio/pizzaDelivery/music/). */
    public static final String[] DEFAULT_MUSIC = {"pizzaTheme.wav"};

    /**
     * Applies a remote "story" entry to the level: any of the level's config keys present in the
     * entry replace the loaded values; the keys missing from it keep theirs.
     */
    public static void applyStoryData(JsonValue story, Level level) {
        // A null story or level leaves everything unchanged.
        if (story == null || level == null) return;
        if (story.has("name")) level.name = story.getString("name");
        if (story.has("displayName")) {
            level.displayName = story.getString("displayName");
            // Updated together so restoreDisplayName returns to the story's name, not the
            // config's.
            level.savedDisplayName = level.displayName;
        }
        if (story.has("customerCount")) level.customerCount = Integer.parseInt(story.getString("customerCount"));
        if (story.has("timerForCustomer")) level.timerForCustomer = story.getString("timerForCustomer");
        if (story.has("customerStack")) {
            level.customerStack = story.getString("customerStack");
            // Re-parsed so stackPattern and stackLists match the new stack text.
            level.parseCustomerStack(level.customerStack);
        }
        if (story.has("intervalBetweenTwoCustomerSpawn")) level.intervalBetweenTwoCustomerSpawn = story.getString("intervalBetweenTwoCustomerSpawn");
        if (story.has("intervalBetweenStack")) level.intervalBetweenStack = story.getString("intervalBetweenStack");
        if (story.has("priceGoal")) level.priceGoal = Float.parseFloat(story.getString("priceGoal").replace("%", ""));
        if (story.has("customerSet")) level.customerSet = story.getString("customerSet");
        if (story.has("doubleOrderChance")) level.doubleOrderChance = Float.parseFloat(story.getString("doubleOrderChance").replace("%", ""));
        if (story.has("decoAnimScreenInfo")) level.setDecoAnimScreenInfo(story.getString("decoAnimScreenInfo"));
        if (story.has("hideTime")) level.hideTime = story.getString("hideTime");
        if (story.has("revealTime")) level.revealTime = story.getString("revealTime");
        if (story.has("timeLimit")) level.timeLimit = Integer.parseInt(story.getString("timeLimit"));
        if (story.has("set")) level.set = story.getString("set");
        // Keys not read here, such as music, shops, specialCustomers, area and Mission, keep the
        // values from the config.
        if (story.has("gameMode")) level.gameMode = GAME_MODES.valueOf(story.getString("gameMode"));
        if (story.has("terrainType")) level.terrainType = TerrainType.valueOf(story.getString("terrainType").toUpperCase());
    }

    /** The title shown on the level screens. */
    public String getMissionName() {
        return displayName;
    }

    /** The level's name as analytics reports it. */
    public String getLevelName() {
        return name;
    }

    /** One-based number of the level: index 0 is level 1 (decoSet1.json). */
    public int getLevelNumber() {
        return index + 1;
    }

    /** "<name>-<seconds>" of the intro card; "DONT_CARE-..." when the level has none. */
    public String getTutorialKey() {
        return getDecoAnimScreenInfo();
    }

    public void setCleared(boolean cleared) {
        this.cleared = cleared;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /** The share of the best score needed, in percent (priceGoal "50%" gives 50). */
    public float getTargetScorePercent() {
        return priceGoal;
    }

    /**
     * 0 for the pizza delivery modes, 1 for a decoration level and 2 for the first decoration
     * level of the list, which teaches the decoration with a pointer.
     */
    public int getLevelType() {
        // Every mode other than pizza_deco counts as delivery and returns 0 without scanning the
        // list.
        if (gameMode != GAME_MODES.pizza_deco) return 0;
        // Scans in list order and stops at the first pizza_deco level: with deco levels at
        // positions 4 and 7, the one at 4 gets 2 and the one at 7 gets 1.
        for (int i = 0; i < LevelInfo.levelList.size(); i++) {
            Level level = LevelInfo.levelList.get(i);
            if (level.gameMode == GAME_MODES.pizza_deco) {
                return level == this ? 2 : 1;
            }
        }
        // Also reached when no pizza_deco level in the list is found, for example when this level
        // is not in levelList.
        return 1;
    }

    /** Per shop type (upper case), the production time in seconds given in the level's shops. */
    public DictionaryKeyValue<String, Float> getProducingTimes() {
        return shopPrices;
    }

    /** True when the level names its own music, as a shuffled list or as segments. */
    public boolean hasCustomMusic() {
        // A default config leaves both lists empty (see the "---" music default), so this is false
        // then.
        return musicList.size() > 0 || musicSegments.size() > 0;
    }

    public ArrayList<String> getCustomMusicList() {
        // Prefers the track list; when both are empty, the empty segment list is returned.
        return musicList.size() > 0 ? musicList : musicSegments;
    }

    public ArrayList<String> getDefaultMusicList() {
        // A new list on each call, so callers can change it without touching DEFAULT_MUSIC.
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < DEFAULT_MUSIC.length; i++) {
            list.add(DEFAULT_MUSIC[i]);
        }
        return list;
    }
}
