/*
 * Keeps the game's level state in static fields: the level list parsed from levelInfo.json, the
 * eight game modes, the current and next level, stars, the last unlocked level, and the pools for
 * boss rush and bonus replays. initEpisode builds this state in a fixed order: modes, level list,
 * areas, stars, default mode, then the random pool. Within loadLevelInfo, missionIndexMap must be
 * filled before loadRankString can decode old saves. startLevelById, startPrologue and the random
 * pool all end in setCurrentLevel, while the boss rush sets currentLevel from its own pool, and
 * initLevel prepares the chosen level's attributes at load time. Progress lives in Storage under
 * fixed keys, and getMapPath and getCurrentMapPath turn the mode and level into the map file to
 * load.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.GameMode;
import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.PizzaGame.CustomerInfoLoader;
import com.taltavik.newgameproject.PizzaGame.ScoreManagerPizzaGame;
import com.taltavik.newgameproject.menu.AreaInfo;
import com.taltavik.newgameproject.menu.SideMissionSpots;
import com.taltavik.newgameproject.menu.buttonAction.ButtonAction;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

import java.io.File;
import java.net.URISyntaxException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelInfo {

    /**
     * Filled by loadLevelInfo, which gives each level its list position as its id.
     * unlockNextLevel, getNextLevel, getFirstPlayableLevel and loadRankString work by position,
     * while the lookups work by getIndex.
     */
    public static ArrayList<Level> levelList;
    public static GameMode currentMode;
    /**
     * While true, startLevelById does nothing and getNextLevel and getFirstPlayableLevel return
     * null, so story navigation can't replace the boss rush level.
     */
    public static boolean bossRushActive;
    /**
     * The boss rush levels built by setupBossRushLevels; pickNextBossRushLevel draws from it.
     */
    public static NumberPool<Level> levelPool;
    public static NumberPool<Integer> randomLevelPool; // The pool of random levels ids to be played
    /**
     * The same array given to randomLevelPool, kept so restoreRandomPoolDisplayNames can reach
     * every level a bonus replay may have renamed.
     */
    public static Integer[] randomLevelPoolIds;
    public static int playType;
    /**
     * Stored under lastLevelUnlocked_NEW; loadLevelInfo makes every level whose index is not above
     * it available.
     */
    public static int lastUnlockedLevel;
    /**
     * Set by loadLevelInfo to the last list position; initLevel flags the level with this index as
     * the last one.
     */
    public static int lastLevelIndex;
    public static Level currentLevel;
    /**
     * Only the boss rush uses it: the level that advanceBossRushLevel makes current next.
     */
    public static Level nextLevel;
    /**
     * Two digits per level after the first, read by loadRankString into each level's spareIndex.
     */
    public static StringBuffer rankString;
    /**
     * A story patch held until applyPendingStoryJson merges it into the matching levels and clears
     * it.
     */
    public static JsonValue pendingStoryJson;

    public static ArrayList<GameMode> gameModeList = new ArrayList<>();
    /**
     * Maps keys such as AREA2_MISSION05 to the list position of that mission; decodeRankString
     * reads it through getMissionIndex.
     */
    public static DictionaryKeyValue<String, Integer> missionIndexMap = new DictionaryKeyValue<>();
    /**
     * Stars by level index; loadStarInfo fills it from Storage, and the star setters update it
     * before saving.
     */
    public static DictionaryKeyValue<Integer, Integer> levelStars = new DictionaryKeyValue<>();
    /**
     * Boss rush steps taken so far, reset by startBossRush; level names are built from it plus
     * one.
     */
    public static int bossRushCount = 0;

    /**
     * Counts one more boss rush step, then draws the following level from levelPool. If the draw
     * has the current level's index it draws once more, and it loads that level's asset bundle
     * before returning it.
     */
    public static Level pickNextBossRushLevel() {
        bossRushCount++;
        int index = currentLevel.getIndex();
        Level levelToBePlayed = levelPool.takeRandom();
        if (levelToBePlayed.getIndex() == index) {
            levelToBePlayed = levelPool.takeRandom();
        }
        // The bundle is found from the folder part of the level id, the text before its last
        // slash: for a/b/c that is a/b.
        AssetsBundleManager.loadBundle(AssetsBundleManager.getBundleName(levelToBePlayed.getLevelId().substring(0, levelToBePlayed.getLevelId().lastIndexOf("/"))), true, true);
        return levelToBePlayed;
    }

    /**
     * Moves to the prefetched level: it becomes current, is renamed after the count plus one, and
     * a new next level is drawn. The rename reads bossRushCount before pickNextBossRushLevel
     * increments it.
     */
    public static void advanceBossRushLevel() {
        currentLevel = nextLevel;
        currentLevel.setName("Boss Rush " + (bossRushCount + 1));
        nextLevel = pickNextBossRushLevel();
        // the HUD's wave counter shows the boss the rush has reached
        PlayerProfile.incrementRetryCount();
    }

    /**
     * Starts a random level from randomLevelPool as a bonus level. startLevelById makes it current
     * in story mode, then it is marked dirty and given the names Bonus Level and Bonus Level
     * <area>-<mission>. That display name is what restoreRandomPoolDisplayNames resets for pool
     * levels.
     */
    public static void startLevelInRandomPlayMode() {
        int bonusLevelId = randomLevelPool.takeRandom();
        Debug.log("" + bonusLevelId);
        LevelInfo.startLevelById(bonusLevelId);
        currentLevel.dirty = true;
        currentLevel.setDisplayName("Bonus Level " + currentLevel.getAreaText() + "-" + currentLevel.getMission());
        currentLevel.setName("Bonus Level");
    }

    /**
     * Builds Game.maxAttempts levels with ids from 990 upward and prepares each one's asset
     * bundle. It picks a random starting level among those whose bundle is available; index 0
     * always counts, so any non-empty set has a candidate. All built levels go into levelPool
     * regardless, and the next level is drawn at once with its bundle loaded.
     */
    public static void setupBossRushLevels() {
        ArrayList<Level> candidates = new ArrayList<>();

        Level[] bossRushLevels = new Level[Game.maxAttempts];
        for (int i = 0; i < bossRushLevels.length; i++) {
            bossRushLevels[i] = Level.createFromParts(990 + i, "Boss Rush " + (i + 1), "0", "" + (i + 1), "Boss Rush " + (i + 1));
            AssetsBundleManager.prepareBundle(bossRushLevels[i].getLevelId().substring(0, bossRushLevels[i].getLevelId().lastIndexOf("/")));
            // Only levels whose bundle is available (and always the first one) can be picked as the starting level
            if (AssetsBundleManager.isBundleAvailable(AssetsBundleManager.getBundleName(bossRushLevels[i].getLevelId().substring(0, bossRushLevels[i].getLevelId().lastIndexOf("/")))) || i == 0) {
                candidates.add(bossRushLevels[i]);
            }
        }
        levelPool = new NumberPool<>(bossRushLevels);
        if (candidates.size() > 0) {
            // With a single candidate, index 0 is taken without a random call.
            currentLevel = candidates.get(candidates.size() > 1 ? PlatformService.getRandom(0, candidates.size() - 1) : 0);
        } else {
            currentLevel = levelPool.takeRandom();
        }
        // bossRushCount is 0 here after startBossRush, so the first level is named Boss Rush 1.
        currentLevel.setName("Boss Rush " + (bossRushCount + 1));
        nextLevel = pickNextBossRushLevel();
    }

    /**
     * Story mode (1001) returns to view 506, every other mode to view 500.
     */
    public static void returnToMenu() {
        if (currentMode.id == 1001) {
            Game.changeView(506);
        } else {
            Game.changeView(500);
        }
    }

    /** the prologue made apart from the level list, when levelInfo.json holds none */
    public static Level prologue;

    /**
     * Matches by name, ignoring case, so it also recognizes the prologue that startPrologue makes
     * apart from the list.
     */
    public static boolean isPrologue(Level level) {
        return level != null && "prologue".equalsIgnoreCase(level.getName());
    }

    /**
     * Makes the story's opening level, named "prologue", the current one in story mode: the one in
     * the level list if there is one, else a level made apart from the list, so that it takes no
     * number in level select. Its map is maps/episode1/prologue/prologue.map (getMapPath).
     */
    public static void startPrologue() {
        Level level = null;
        // The loop stops at the first level named prologue.
        for (int i = 0; i < levelList.size() && level == null; i++)
            if (isPrologue(levelList.get(i)))
                level = levelList.get(i);
        // Story mode is selected before the level is set, as in startLevelById.
        selectModeById(1001);
        if (level == null) {
            // The separate prologue is made once and reused by later calls.
            if (prologue == null)
                prologue = Level.createFromParts(-1, "prologue", "0", "0", "Prologue");
            level = prologue;
        }
        setCurrentLevel(level);
    }

    /**
     * Precondition: levelList holds a level with id 0, since getLevelById returns null otherwise.
     */
    public static void unlockFirstLevel() {
        getLevelById(0).setAvailable(true);
    }

    /**
     * Makes the level after the current one (by list position) available. It raises
     * lastUnlockedLevel to that level's index only when the index lies above the current value, so
     * replaying an old level never lowers it. The current level must not be the last in the list.
     */
    public static void unlockNextLevel() {
        Level nextLevel = levelList.get(currentLevel.getIndex() + 1);
        if (isLevelUnlocked(nextLevel.getIndex())) {
            setLastUnlockedLevel(nextLevel.getIndex());
        }
        levelList.get(currentLevel.getIndex() + 1).setAvailable(true);
        nextLevel.setAvailable(true);
    }

    /**
     * Clears the per-run level state. gameModeList, levelStars, nextLevel, bossRushCount and the
     * random pool are kept as they are.
     */
    public static void resetLevelInfo() {
        levelList = new ArrayList<>();
        bossRushActive = false;
        levelPool = null;

        currentMode = null;
        currentLevel = null;

        lastUnlockedLevel = 0;
        playType = 0;
        lastLevelIndex = 0;
        rankString = null;
    }

    public static void deleteAllExtractedMaps() {
        deleteAssetBundles();
    }

    /**
     * Runs the bundle deletion on a new thread and then saves FORCE_CLEAR_STORAGE. Because the
     * flag is saved after the catch, it is set even when the deletion throws, and
     * checkForceClearStorage then does not start the deletion again.
     */
    public static void deleteAllMapsAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    System.out.println(">>>>>>>>>deleteAllExtractedMaps..... ");
                    System.out.println("deleteAllExtractedMaps");
                    LevelInfo.deleteAllExtractedMaps();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Storage.save("FORCE_CLEAR_STORAGE", "true");
                System.out.println(">>>>>>>>>deletedOldMaps..... " + "true");
            }
        }).start();
    }

    /**
     * Deletes each bundle listed in preloaded_assets_bundles, then the whole
     * assets_bundles_extracted folder, then the list key. Entries in the stored list are split by
     * | and the first comma field of each is the bundle name: for a,1|b,2 the bundles a and b are
     * deleted. A failure on one bundle is printed and the loop goes on.
     */
    public static void deleteAssetBundles() {
        String preloadedBundles = Storage.getValue("preloaded_assets_bundles", null);
        // Single bundles are deleted only while the extracted folder still exists.
        if (preloadedBundles != null && Gdx.files.local("assets_bundles_extracted").exists()) {
            String[] preloadedAssetsBundles = preloadedBundles.split("\\|");
            for (int i = 0; i < preloadedAssetsBundles.length; i++) {
                String assetName = preloadedAssetsBundles[i].split(",")[0];
                try {
                    AssetsBundleManager.deleteBundle(assetName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The folder and the list key are removed even when no list was stored.
        try {
            FileHandle dir = Gdx.files.local("assets_bundles_extracted");
            if (dir.exists()) {
                dir.deleteDirectory();
            }
            Storage.remove("preloaded_assets_bundles");
            System.out.println(">>>> Deleting ALL FILES...................................");
        } catch (Exception e) {
            System.out.println(">>>>> ERROR.... Deleting ALL FILES...................................");
            e.printStackTrace();
        }
    }

    /**
     * Starts the async deletion only when FORCE_CLEAR_STORAGE was never saved and Game.mapsVersion
     * is not -999; after one run the saved flag blocks it.
     */
    public static void checkForceClearStorage() {
        System.out.println(">>>>>>>deleteMaps..1 " + Storage.getValue("FORCE_CLEAR_STORAGE", null));
        if (Storage.getValue("FORCE_CLEAR_STORAGE", null) == null && Game.mapsVersion != -999) {
            System.out.println(">>>>>>>FORCE_CLEAR_STORAGE..... ");
            deleteAllMapsAsync();
        }
    }

    /**
     * Pads with one leading zero below 10, so 7 gives 07 and 12 gives 12; getMissionIndex uses it
     * for the mission part of its keys.
     */
    public static String formatTwoDigits(int i) {
        if (i < 10) {
            return "0" + i;
        }
        return i + "";
    }

    /**
     * Linear search of gameModeList by id; an unknown id gives the empty string.
     */
    public static String getModeName(int i) {
        for (int i2 = 0; i2 < gameModeList.size(); i2++) {
            if (i == gameModeList.get(i2).id) {
                return gameModeList.get(i2).name;
            }
        }
        return "";
    }

    public static int getLastUnlockedLevel() {
        return lastUnlockedLevel;
    }

    /**
     * True for every fifth id counting from 1: ids 4, 9, 14 and so on.
     */
    public static boolean isBonusLevelId(int i) {
        return (i + 1) % 5 == 0;
    }

    /**
     * True when the index lies above lastUnlockedLevel: with lastUnlockedLevel 5, index 6 gives
     * true and 5 gives false. loadLevelInfo negates it to set availability, and unlockNextLevel
     * uses it to decide when to raise lastUnlockedLevel.
     */
    public static boolean isLevelUnlocked(int i) {
        return i > lastUnlockedLevel;
    }

    /**
     * The flag is set first so startLevelById ignores calls during the rush, and mode 1008 is
     * selected before the levels are built.
     */
    public static void startBossRush() {
        bossRushActive = true;
        bossRushCount = 0;
        PlayerProfile.resetRetryCount();
        selectModeById(1008);
        setupBossRushLevels();
    }

    /**
     * Persists at once under the key that loadLastUnlockedLevel reads.
     */
    public static void setLastUnlockedLevel(int i) {
        lastUnlockedLevel = i;
        Storage.save("lastLevelUnlocked_NEW", "" + i);
    }

    /**
     * Finds the level by id, not list position, switches to story mode (1001) and makes it
     * current. An unknown id shows an error and leaves the current level unchanged.
     */
    public static void startLevelById(int i) {
        if (bossRushActive) {
            return;
        }
        for (int i2 = 0; i2 < levelList.size(); i2++) {
            Level levelByIdFromList = levelList.get(i2);
            if (i == levelByIdFromList.getIndex()) {
                selectModeById(1001);
                setCurrentLevel(levelByIdFromList);
                return;
            }
        }
        GameError.showError("Level not found in list: " + i);
    }

    /**
     * Stores stars under two 1-based keys. LevelStarInfo_LevelCurrent<n> always takes the latest
     * result; LevelStarInfo_Level<n> is written only when the stored best is not higher. For index
     * 4 with a best of 2, a new 1 writes LevelStarInfo_LevelCurrent5 = 1 and keeps
     * LevelStarInfo_Level5 = 2, while a new 3 updates both. levelStars itself always takes the new
     * value.
     */
    public static void setStarsForCurrentLevel(int stars) {
        levelStars.put(Integer.valueOf(currentLevel.getIndex()), Integer.valueOf(stars));
        Storage.save("LevelStarInfo_LevelCurrent" + (currentLevel.getIndex() + 1), levelStars.get(Integer.valueOf(currentLevel.getIndex())) + "");
        if (Storage.getValue("LevelStarInfo_Level" + (currentLevel.getIndex() + 1), "0") == null || Integer.parseInt(Storage.getValue("LevelStarInfo_Level" + (currentLevel.getIndex() + 1), "0")) <= levelStars.get(Integer.valueOf(currentLevel.getIndex())).intValue()) {
            Storage.save("LevelStarInfo_Level" + (currentLevel.getIndex() + 1), levelStars.get(Integer.valueOf(currentLevel.getIndex())) + "");
        }
    }

    public static boolean isPlayTypeThirtyThree() {
        return playType == 33;
    }

    public static boolean isPlayTypeEleven() {
        return playType == 11;
    }

    /**
     * Each child of the story array is matched by its name against the levels' source file names,
     * and children with no match are skipped. The field is cleared afterwards so a patch applies
     * once, and a null field makes the call a no-op.
     */
    public static void applyPendingStoryJson() {
        JsonValue storyJson;
        if (pendingStoryJson == null) return;
        for (int i = 0, n = (storyJson = pendingStoryJson.get("story")).size; i < n; i++) {
            JsonValue child = storyJson.get(i);
            Level target = getLevelByName(child.name);
            if (target != null) {
                Level.applyStoryData(child, target);
            }
        }
        pendingStoryJson = null;
    }

    /**
     * Empties the gun slots and equipment, refills lives only when none are left, and zeroes
     * adrenaline and both gadget values. resetGadgetsAndInventory does the same and also clears
     * the selected item and airstrike.
     */
    public static void resetGadgets() {
        GunSlotAndEquip.resetSlots();
        GunSlotAndEquip.resetEquipment();
        if (PlayerProfile.getLives() <= 0) {
            PlayerProfile.refillLives();
        }
        InformationCenter.setValue("adrenaline", 0.0f);
        InformationCenter.setValue(StoreConstants.Gadgets.PRIMARY_GADGET, 0.0f);
        InformationCenter.setValue(StoreConstants.Gadgets.SECONDARY_GADGET, 0.0f);
    }

    public static void resetGadgetsAndInventory() {
        GunSlotAndEquip.resetSlots();
        GunSlotAndEquip.resetEquipment();
        if (PlayerProfile.getLives() <= 0) {
            PlayerProfile.refillLives();
        }
        PlayerInventory.setSelectedItem(null);
        InformationCenter.setValue("airstrike", 0.0f);
        InformationCenter.setValue("adrenaline", 0.0f);
        InformationCenter.setValue(StoreConstants.Gadgets.PRIMARY_GADGET, 0.0f);
        InformationCenter.setValue(StoreConstants.Gadgets.SECONDARY_GADGET, 0.0f);
    }

    /**
     * Calls restoreDisplayName on every level whose id was put in the random pool. Ids without a
     * level are skipped, and nothing happens before buildRandomPool has run.
     */
    public static void restoreRandomPoolDisplayNames() {
        if (randomLevelPoolIds == null) {
            return;
        }
        for (int i = 0; i < randomLevelPoolIds.length; i++) {
            Level levelById = LevelInfo.getLevelById(randomLevelPoolIds[i]);
            if (levelById != null) {
                levelById.restoreDisplayName();
            }
        }
    }

    public static void clearCurrentLevel() {
        currentLevel = null;
    }

    /**
     * Precondition: level is not null. Besides the current level, it sets GameManager.currentArea
     * and resolves the level's four info fields from InformationCenter by its keys. When a lookup
     * yields null, the field falls back to the level's own default, so all four are refreshed on
     * every selection.
     */
    public static void setCurrentLevel(Level level) {
        currentLevel = level;
        com.taltavik.gamemanager.GameManager.currentArea = level.area;
        currentLevel.info = InformationCenter.getInfoByKey(currentLevel.infoKey);
        if (currentLevel.info == null) {
            currentLevel.info = currentLevel.defaultInfo;
        }
        currentLevel.primaryInfo = InformationCenter.getPrimaryInfo(currentLevel.itemKey);
        if (currentLevel.primaryInfo == null) {
            currentLevel.primaryInfo = currentLevel.defaultPrimaryInfo;
        }
        currentLevel.secondaryInfo = InformationCenter.getSecondaryInfo(currentLevel.itemKey);
        if (currentLevel.secondaryInfo == null) {
            currentLevel.secondaryInfo = currentLevel.defaultSecondaryInfo;
        }
        currentLevel.valueInfo = InformationCenter.getInfoByValue(currentLevel.infoValue);
        if (currentLevel.valueInfo == null) {
            currentLevel.valueInfo = currentLevel.defaultValueInfo;
        }
    }

    /**
     * The old key InGameRankKeyEpisode1 wins over InGameRankKeyEpisode1_NEW while it exists;
     * decodeRankString removes it after converting. An empty string becomes 00 per level. A string
     * shorter than the level count minus 4 is taken as the old per-area form and decoded, and any
     * other string is read as it is.
     */
    public static void loadRankString() {
        if (Storage.getValue("InGameRankKeyEpisode1", null) != null) {
            rankString = new StringBuffer(Storage.getValue("InGameRankKeyEpisode1", ""));
        } else {
            rankString = new StringBuffer(Storage.getValue("InGameRankKeyEpisode1_NEW", ""));
        }

        if (rankString.toString().equals("")) {
            for (int i = 0; i < levelList.size(); i++) {
                rankString.append("00");
            }
        } else if (rankString.length() < levelList.size() - 4) {
            rankString = new StringBuffer(decodeRankString(rankString));
        }
        String str;
        int cnt = 0;
        // List position 0 is skipped: for 0312, position 1 gets spareIndex 3 and position 2 gets
        // 12, and a nonzero value makes the level visible. The string needs two digits for each
        // position from 1 on.
        for (int i = 1; i < levelList.size(); i++) {
            str = "" + rankString.charAt(cnt++) + rankString.charAt(cnt++);
            levelList.get(i).spareIndex = Integer.parseInt(str);
            if (levelList.get(i).spareIndex > 0) {
                levelList.get(i).setVisible(true);
            }
        }
    }

    public static void loadLastUnlockedLevel() {
        // Reads the saved value with 0 as the default and writes it straight back, so the key
        // exists after the first load.
        lastUnlockedLevel = Integer.parseInt(Storage.getValue("lastLevelUnlocked_NEW", "0"));
        Storage.save("lastLevelUnlocked_NEW", "" + lastUnlockedLevel);
    }

    public static void loadStarInfo() {
        // Reads the best stars for a fixed 70 indexes, 0 to 69, from the 1-based keys
        // LevelStarInfo_Level1 to LevelStarInfo_Level70, with 0 for missing keys.
        for (int i = 0; i < 70; i++) {
            levelStars.put(i, Integer.valueOf(Integer.parseInt(Storage.getValue("LevelStarInfo_Level" + (i + 1), "0"))));
        }
    }

    /**
     * Matches by name rather than id. Unlike selectModeById, it also tells GunSlotAndEquip about
     * the mode and, outside story mode, runs two unhide actions on the PolygonMap instance.
     */
    public static void selectGameModeByName(String mode) {
        for (int i = 0; i < gameModeList.size(); i++) {

            if (gameModeList.get(i).name.equals(mode)) {
                currentMode = gameModeList.get(i);
                gameModeList.get(i).onSelected();
                GunSlotAndEquip.onGameModeSelected(currentMode.id);
                if (currentMode.id != 1001) {
                    ButtonAction[] onclick = Utility.parseButtonActions("unhide>s_GUNS.048,unhide>s_GUNS.043", (GUIButtonAbstract) null);
                    for (int j = 0; j < onclick.length; j++) {
                        onclick[j].execute(PolygonMap.getInstance(), null);
                    }
                }
            }
        }
    }

    /**
     * Modes come first so selectDefaultMode finds 1001, and the level list must exist before
     * buildRandomPool, which sizes itself from it. Only episode 1 rebuilds levelList here; other
     * values keep whatever list is already loaded.
     */
    public static void initEpisode(int i) {
        initGameModes();
        reserveEpisodeInit(i);
        CustomerInfoLoader.load();
        switch (i) {
            case 1:
                loadLevelInfo();
                break;
            case 2:
                reserveEpisodeTwo();
                break;
            default:
                break;
        }
        AreaInfo.load();
        loadStarInfo();
        selectDefaultMode();
        buildRandomPool(Game.minRandomLevel, Game.maxRandomLevel);
    }

    /**
     * Replaces the list with a fresh one, so repeated calls make new GameMode objects, and a mode
     * held in currentMode from before is no longer in the list.
     */
    public static void initGameModes() {
        gameModeList = new ArrayList<>();
        gameModeList.add(new GameMode(1001));
        gameModeList.add(new GameMode(1002));
        gameModeList.add(new GameMode(1004));
        gameModeList.add(new GameMode(1005));
        gameModeList.add(new GameMode(1007));
        gameModeList.add(new GameMode(1006));
        gameModeList.add(new GameMode(1008));
        gameModeList.add(new GameMode(1009));
    }

    public static void selectDefaultMode() {
        selectModeById(1001);
        // Also clears bossRushActive, ending any rush as far as startLevelById is concerned.
        bossRushActive = false;
    }

    /**
     * Story mode, or no mode at all, goes through getMapPath for the current level. Other modes
     * have fixed maps, with low-memory devices getting their _1GB variants. Modes 1006 and 1007
     * take the path from the side mission spots in AreaInfo.currentSpots, 1008 returns only the
     * folder that getMapPath completes per boss fight, and an unknown mode gives null.
     */
    public static String getCurrentMapPath() {
        if (currentMode != null && currentMode.id != 1001) {
            switch (currentMode.id) {
                case 1008:
                    return "maps/bossRush/";

                case 1002:
                    if (PlatformService.isLowMemoryDevice())
                        return "maps/survival/saviour_1GB/saviour.map";
                    return "maps/survival/saviour/saviour.map";

                case 1004:
                    if (PlatformService.isLowMemoryDevice())
                        return "maps/survival/mercenary_1GB/mercenary.map";
                    return "maps/survival/mercenary/mercenary.map";

                case 1005:
                    return "maps/survival/bossAreas/bossAreas.map";

                case 1009:
                    return "maps/survival/timeTrial/timeTrial.map";

                case 1007:
                case 1006:
                    return ((SideMissionSpots) AreaInfo.currentSpots).mapPath;

                default:
                    return null;
            }
        }

        return getMapPath(getCurrentLevel());
    }

    public static String getLevelNameById(int spareIndex) {
        Level level = getLevelByIdFromList(spareIndex);
        // the boss rush's levels are not in the list; the one asked for is the current one
        return (level != null ? level : currentLevel).getAreaText();
    }

    public static Level getCurrentLevel() {
        return currentLevel;
    }

    /**
     * Turns a score into stars: below 40 is 1, below 70 is 2, otherwise 3, so 39.9 gives 1, 40
     * gives 2 and 70 gives 3. Saving then works like setStarsForCurrentLevel: the latest result is
     * always written, the best only when it is not lower than before.
     */
    public static void saveStarsForScore(float score) {

        if (!currentLevel.milestone && !isBossRushActive()) {
            if (score < 40f) {
                levelStars.put(currentLevel.getIndex(), 1);
            } else if (score < 70f) {
                levelStars.put(currentLevel.getIndex(), 2);
            } else {
                levelStars.put(currentLevel.getIndex(), 3);
            }
        } else {       // Milestone or boss rush levels always get 3 stars
            levelStars.put(currentLevel.getIndex(), 3);
        }

        Storage.save("LevelStarInfo_LevelCurrent" + (currentLevel.getIndex() + 1), levelStars.get(currentLevel.getIndex()) + "");
        if (Storage.getValue("LevelStarInfo_Level" + (currentLevel.getIndex() + 1), "0") == null || Integer.parseInt(Storage.getValue("LevelStarInfo_Level" + (currentLevel.getIndex() + 1), "0")) <= levelStars.get(currentLevel.getIndex()).intValue()) {
            Storage.save("LevelStarInfo_Level" + (currentLevel.getIndex() + 1), levelStars.get(currentLevel.getIndex()) + "");
        }
    }

    /**
     * Builds the key that loadLevelInfo wrote: area 2 and mission 5 give AREA2_MISSION05. It only
     * finds missions whose getMission text has two digits.
     */
    public static int getMissionIndex(int area, int level) {
        return missionIndexMap.get("AREA" + area + "_MISSION" + formatTwoDigits(level)).intValue();
    }

    /**
     * Searches by the level's id, not its position, and returns null when none matches;
     * getLevelByIdFromList does the same.
     */
    public static Level getLevelById(int id) {
        for (int i = 0; i < levelList.size(); i++) {
            Level levelData = levelList.get(i);
            if (id == levelData.getIndex()) {
                return levelData;
            }
        }
        return null;
    }

    /**
     * Works by list position: at the last position, or during a boss rush, there is no next level.
     * A current level outside the list, such as a prologue made apart, gives position -1 and so
     * returns the first entry.
     */
    public static Level getNextLevel() {
        if (bossRushActive) {
            return null;
        }
        int indexOfCurrent = levelList.indexOf(currentLevel);

        if (indexOfCurrent == levelList.size() - 1) {
            return null;
        }
        return levelList.get(indexOfCurrent + 1);
    }

    public static boolean isPlayTypeTwentyTwo() {
        return playType == 22;
    }

    /**
     * Returns 0 for an index with no entry.
     */
    public static int getStarsForLevel(int index) {
        if (levelStars != null && levelStars.get(Integer.valueOf(index)) != null) {
            return levelStars.get(Integer.valueOf(index)).intValue();
        }
        return 0;
    }

    // Expands the old rank string (one entry per area split) into one entry per level
    public static String decodeRankString(StringBuffer s) {
        // The first 4 characters are dropped; the rest holds two digits per entry of
        // levelSplit.json.
        String rankStr = s.substring(4);
        String levelString;
        JsonReader jsonReader = new JsonReader();
        JsonValue jsonBase = jsonReader.parse(Gdx.files.internal("jsonFiles/levelSplit.json"));
        String left = "";
        int levelStartIndex = 0;
        int areaNameIndex = 0;

        // Each levelSplit.json entry is an area-mission pair whose mission position marks the end
        // of a span. Its two digits are copied once per level from the previous end up to that
        // position. With pairs 1-5 and 2-3 at positions 5 and 8, 0302 becomes 03 five times, then
        // 02 three times.
        for (int i = 0; i < rankStr.length(); ) {
            levelString = jsonBase.getString(areaNameIndex);
            String[] areaMission = Utility.splitString(levelString, "-");
            areaNameIndex++;
            // area and mission numbers
            int area = Integer.parseInt(areaMission[0]);
            int mission = Integer.parseInt(areaMission[1]);

            int levelEndIndex = getMissionIndex(area, mission);
            String stars = rankStr.substring(i, i + 2);
            i += 2;
            for (int j = 0; j < levelEndIndex - levelStartIndex; j++) {
                left += stars;
            }
            levelStartIndex = levelEndIndex;

        }
        // The converted string is saved under the new key and the old key removed, so
        // loadRankString reads the new form from then on.
        Storage.remove("InGameRankKeyEpisode1");
        Storage.save("InGameRankKeyEpisode1_NEW", left);
        return left;
    }

    /**
     * Selects every mode with this id and calls onSelected on it; an unknown id leaves currentMode
     * as it was.
     */
    public static void selectModeById(int modeId) {
        for (int i = 0; i < gameModeList.size(); i++) {
            if (gameModeList.get(i).id == modeId) {
                currentMode = gameModeList.get(i);
                gameModeList.get(i).onSelected();
            }
        }
    }

    public static GameMode getModeById(int modeId) {
        for (int i = 0; i < gameModeList.size(); i++) {
            if (modeId == gameModeList.get(i).id) {
                return gameModeList.get(i);
            }

        }
        return null;
    }

    /**
     * For version 1, area text 2 and mission 05 this gives maps/episode1/area02/mission05; the 0
     * before the area is fixed text.
     */
    public static String getLevelFolder(Level l) {
        return "maps/episode" + l.getVersion() + "/area0" + l.getAreaText() + "/mission" + l.getMission();
    }

    public static String getMapPath(Level level) {
        // When interstitials are off and level info has loaded, a test map beside the running
        // code's location is returned. The path is the folder part of that location up to its last
        // backslash, plus testmap/test.map, with backslashes turned into slashes. A URI error
        // falls through to the normal paths.
        if (!Game.interstitialEnabled && Game.levelInfoLoaded) {
            try {
                File f = new File(LevelInfo.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                String path = f.getPath();
                String loc = path.substring(0, path.lastIndexOf("\\"));
                String tempMapPath = (loc + "\\testmap\\test.map").replace("\\", "/");
                return tempMapPath;

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        // Outside story mode, the mode folder from getCurrentMapPath is joined with the mission: a
        // boss rush level with mission 3 gives maps/bossRush/bossFight3/bossFight3.map.
        if (currentMode != null && currentMode.id != 1001) {
            return getCurrentMapPath() + "bossFight" + level.getMission() + "/bossFight" + level.getMission() + ".map";
        }

        if (currentMode != null && currentMode.id != 1001) {
            return getCurrentMapPath();
        }

        // The prologue has its own fixed map. Other story levels use mission<m>.map inside
        // getLevelFolder, such as maps/episode1/area02/mission05/mission05.map.
        if (level.getName().equalsIgnoreCase("prologue")) {
            return "maps/episode1/prologue/prologue.map";
        }

        String mapPath = getLevelFolder(level) + "/mission" + level.getMission() + ".map";


        return mapPath;
    }

    /**
     * Compares area text and mission text as strings, so 5 and 05 differ. The first match is
     * started through startLevelById.
     */
    public static void startLevelByAreaAndMission(String s, String m) {
        for (int i = 0; i < levelList.size(); i++) {
            Level l = levelList.get(i);
            if (m.equals(l.getMission()) && s.equals(l.getAreaText())) {
                startLevelById(l.getIndex());
                return;
            }
        }
        GameError.showError("Level not found in list: " + s + "mission " + m);
    }

    public static Level getFirstPlayableLevel() {
        if (bossRushActive) {
            return null;
        }
        // List position 0 is skipped, as in loadRankString.
        return levelList.get(1);
    }

    public static boolean isBossRushActive() {
        return bossRushActive;
    }

    /**
     * Compares the source file name, ignoring case, rather than the level's name;
     * applyPendingStoryJson uses it to match story patch entries.
     */
    public static Level getLevelByName(String name) {
        for (int i = 0; i < levelList.size(); i++) {
            Level l = levelList.get(i);
            if (l.sourceFile.equalsIgnoreCase(name)) {
                return l;
            }
        }
        return null;
    }

    public static int getSpareIndex(Level l) {
        return l.spareIndex;
    }

    public static void setSpareIndex(Level l, int depth) {
        levelList.indexOf(l);
        l.spareIndex = depth;
    }

    public static void loadLevelInfo() {
        missionIndexMap = new DictionaryKeyValue<>();
        levelList = new ArrayList<>();

        //PARSE LEVEL INFO AND CREATE ALL levels
        JsonReader jsonReader = new JsonReader();
        // Position i in the first array of levelInfo.json becomes the level's id and its
        // missionIndexMap value.
        JsonValue jsonBase = jsonReader.parse(Gdx.files.internal("jsonFiles/levelInfo.json"));//array level wise
        for (int i = 0; i < jsonBase.get(0).size; i++) {
            Level level = Level.loadFromConfig(i, jsonBase.get(0).get(i));
            missionIndexMap.put("AREA" + level.getAreaText() + "_MISSION" + level.getMission(), Integer.valueOf(i));
            levelList.add(level);
        }
        // The order from here on matters. loadRankString needs missionIndexMap and levelList,
        // availability needs lastUnlockedLevel, and the remote objects and speeds are laid over
        // the parsed levels last.
        lastLevelIndex = levelList.size() - 1;
        loadLastUnlockedLevel();
        loadRankString();
        for (int i = 0; i < levelList.size(); i++) {
            // A level is available when its index is at most lastUnlockedLevel.
            levelList.get(i).setAvailable(!isLevelUnlocked(levelList.get(i).getIndex()));
        }
        LevelGoldValue.load();
        loadLevelJsonObjects(Game.remoteConfigJson);
        loadLevelSpeeds(Game.defaultConfigJson);
    }

    /**
     * Each key names one level number or a range a-b of 1-based numbers, and its value is parsed
     * as the default speed: key 3-5 sets ids 2, 3 and 4. A JSONException on one level is printed
     * and the range goes on.
     */
    public static void loadLevelSpeeds(JSONObject json) {
        if (json == null)
            return;
        Iterator<String> it = json.keys();
        String[] splt;
        int start;
        int end;
        String key;
        while (it.hasNext()) {
            key = it.next();

            splt = key.split("-");
            ////LEVEL STARTS FROM 0, LEVEL NUMBER STARTS FROM 1.So, add -1
            start = Integer.parseInt(splt[0]);

            // A key without a dash covers just that one level.
            end = splt.length >= 2 ? Integer.parseInt(splt[1]) : start;
            while (start <= end) {
                try {
                    LevelInfo.getLevelById(start - 1).defaultSpeed = Float.parseFloat(json.getString(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                start++;
            }
        }
        System.out.println("TESt...");
    }

    /**
     * Uses the same key scheme as loadLevelSpeeds, storing the value object as each level's
     * jsonData, which initLevel copies into levelAttributes. A key 7 sets id 6 only.
     */
    public static void loadLevelJsonObjects(JSONObject json) {
        if (json == null)
            return;
        Iterator<String> it = json.keys();
        String[] splt;
        int start;
        int end;
        String key;
        while (it.hasNext()) {
            key = it.next();

            splt = key.split("-");
            ////LEVEL STARTS FROM 0, LEVEL NUMBER STARTS FROM 1.So, add -1
            start = Integer.parseInt(splt[0]);

            end = splt.length >= 2 ? Integer.parseInt(splt[1]) : start;
            while (start <= end) {
                try {
                    LevelInfo.getLevelById(start - 1).jsonData = json.getJSONObject(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                start++;
            }
        }
        System.out.println("TESt...");
    }

    /**
     * Fills randomLevelPool with zero-based ids for level numbers firstId to lastId. firstId is at
     * least 10, a max below it means the whole span from 10 to the list size, and lastId never
     * exceeds the list size. With start 5, max 30 and 60 levels the pool holds ids 9 to 29; with
     * start 20 and max 15 it holds ids 9 to 59.
     */
    public static void buildRandomPool(int startLevelId, int maxLevelId) {
        // Set the starting and ending levels
        int firstId = startLevelId;
        if (firstId < 10) firstId = 10;
        int lastId;

        if (maxLevelId < firstId) {      // If the range is empty, use everything up to the last level
            lastId = levelList.size();
            firstId = 10;
        } else {
            lastId = maxLevelId;
        }
        if (lastId > levelList.size()) lastId = levelList.size();

        // The count is lastId - firstId + 1, since both ends are included.
        Integer[] indexes = new Integer[lastId - firstId + 1];
        for (int i = firstId; i <= lastId; i++) {
            indexes[i - firstId] = i - 1;    // Level ids are zero based
        }


        randomLevelPool = new NumberPool<>(indexes);
        randomLevelPoolIds = indexes;
    }

    public static Level getLevelByIdFromList(int id) {
        for (int i = 0; i < levelList.size(); i++) {
            if (id == levelList.get(i).getIndex()) {
                return levelList.get(i);
            }
        }
        return null;
    }

    public static void reserveEpisodeTwo() {
    }

    public static void reserveEpisodeInit(int i) {
    }

    /**
     * Attributes of the current level that override a game object's defaults: the level's
     * per-level remote config object (jsonData), as text. Filled by initLevel.
     */
    public static DictionaryKeyValue<String, String> levelAttributes = new DictionaryKeyValue<>();

    /** The level being played; the pizza objects ask it for the game mode and producing times. */
    public static Level getInstance() {
        return getCurrentLevel();
    }

    public static int getUnlockedLevel() {
        return getLastUnlockedLevel();
    }

    public static int getUnlockedLevelId() {
        return getLastUnlockedLevel();
    }

    /** The best stars stored for the level index, 0 when it was never cleared. */
    public static int getStars(int index) {
        return getStarsForLevel(index);
    }

    public static void setStarsEarned(int stars) {
        setStarsForCurrentLevel(stars);
    }

    public static void saveLevelStars(int stars) {
        setStarsForCurrentLevel(stars);
    }

    /** Makes the level with this index the current one; an unknown index shows an error. */
    public static void setCurrentLevel(int index) {
        Level level = getLevelById(index);
        if (level == null) {
            GameError.showError("Level not found in list: " + index);
            return;
        }
        setCurrentLevel(level);
    }

    /**
     * After the last level, with replay on: the previous bonus level gets its own name back and a
     * random level from the pool becomes the current one, as a bonus level.
     */
    public static void selectReplayLevel() {
        restoreRandomPoolDisplayNames();
        startLevelInRandomPlayMode();
    }

    /** The deco loading screen prepares the level the same way the pizza loading screen does. */
    public static void applyPendingStory() {
        initLevel();
    }

    /**
     * Prepares the current level when its loading starts: a pending story patch is applied, the
     * last unlocked level is taken when none was selected, the last level of the list is flagged,
     * and levelAttributes is filled from the level's remote config object.
     */
    public static void initLevel() {
        applyPendingStoryJson();
        if (currentLevel == null && levelList != null && levelList.size() > 0) {
            // With no selection, the level at list position lastUnlockedLevel is taken, clamped
            // into 0 to lastLevelIndex: 12 with a last index of 9 gives position 9.
            setCurrentLevel(levelList.get(Math.max(0, Math.min(lastUnlockedLevel, lastLevelIndex))));
        }
        // A fresh map each time, so keys of an earlier level never carry over.
        levelAttributes = new DictionaryKeyValue<>();
        // The score manager is started even when no level could be chosen.
        ScoreManagerPizzaGame.startLevel();
        if (currentLevel == null) {
            return;
        }
        // Never true in a boss rush.
        currentLevel.isLastLevel = !bossRushActive && currentLevel.getIndex() == lastLevelIndex;
        if (currentLevel.jsonData != null) {
            Iterator<String> it = currentLevel.jsonData.keys();
            while (it.hasNext()) {
                String key = it.next();
                levelAttributes.put(key, currentLevel.jsonData.optString(key));
            }
        }
    }
}
