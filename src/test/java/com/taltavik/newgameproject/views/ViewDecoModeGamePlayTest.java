/*
 * Tests decoration mode's round logic on ViewDecoModeGamePlay. setUp loads episode 1, takes its
 * first pizza_deco level, clears the Storage keys the tests write, starts that level and resets
 * the view's static screen fields. load builds the view and steps its loading screen. The tests
 * then put inline JSON into setData, call the round and scoring methods directly, and read
 * ratings, scores, stars, unlocks and screens from the view and from Storage. One test sends
 * Gdx.files through a proxy so the level loads a broken set file.
 */
package com.taltavik.newgameproject.views;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.taltavik.Headless;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.PizzaGame.GUI.ScreenLevelClearPizzaGame;
import com.taltavik.newgameproject.PizzaGame.GameObjects.Ingredient;
import com.taltavik.newgameproject.PizzaGame.ScoreManagerPizzaGame;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Storage;

/** Decoration mode (jobs.md D2, E2): round scoring, level stars, level clear, bad deco set files. */
class ViewDecoModeGamePlayTest {

    /**
     * The deco level found in setUp; removeKeys also uses it to name that level's star keys.
     */
    private Level level;
    private ViewDecoModeGamePlay view;

    @BeforeEach
    void setUp() {
        Headless.start();
        // JUnit creates a new test object for each test, so level is still null here and only the
        // fixed keys are removed. The second call, after the level is found, removes its star keys
        // too.
        removeKeys();
        LevelInfo.initEpisode(1);
        // The loop's only stop is finding a level, so if episode 1 had no pizza_deco level, get
        // would run past the end of the list and throw.
        for (int i = 0; level == null; i++) {
            if (LevelInfo.levelList.get(i).getGameMode() == Level.GAME_MODES.pizza_deco)
                level = LevelInfo.levelList.get(i);
        }
        removeKeys();
        PlayerWallet.init();
        LevelInfo.startLevelById(level.getIndex());
        // Static screen state can remain from an earlier test; clearing it makes the view start
        // from its own loading screen.
        ViewDecoModeGamePlay.currentScreen = null;
        ViewDecoModeGamePlay.nextScreen = null;
        ViewDecoModeGamePlay.screenChangePending = false;
    }

    @AfterEach
    void tearDown() {
        removeKeys();
    }

    private void removeKeys() {
        for (String key : new String[]{"lastLevelUnlocked_NEW", "walletCurrency0", "levelOneTutorialComplete",
                "tutorial_displayed"})
            Storage.remove(key);
        if (level != null) {
            Storage.remove("LevelStarInfo_Level" + level.getLevelNumber());
            Storage.remove("LevelStarInfo_LevelCurrent" + level.getLevelNumber());
        }
    }

    /** Builds the view and runs its loading screen (425) until the level's data is loaded. */
    private ViewDecoModeGamePlay load() {
        ViewDecoModeGamePlay v = new ViewDecoModeGamePlay();
        GameManager.currentView = v;
        ViewDecoModeGamePlay.currentScreen.update();
        ViewDecoModeGamePlay.currentScreen.update();
        return v;
    }

    /**
     * One round of four CHEESE spots; the player puts each piece 10, 45, 80 and 150 px right of its
     * spot. Returns the rating text (VFX id) of each piece, in placement order.
     */
    private int[] playRound() {
        int[] misses = {10, 45, 80, 150};
        // One CHEESE group of four spots, written as comma-separated "x|y" pairs at the corners of
        // a 300 px square.
        view.setData = new JsonReader().parse("{set:[{CHEESE:\"0|0,300|0,0|300,300|300\"}]}").get("set");
        view.restartRound();
        view.setSelectedButton(view.ingredientButtons[0]);
        for (int i = 0; i < misses.length; i++) {
            Ingredient spot = view.ingredientQueue.get(i);
            // The spot offset and the miss are subtracted from the pizza slot's world position in
            // x; y gets the slot position less the spot offset, with no miss.
            view.placeIngredient(Math.round(view.pizzaSlot.getWorldX() - spot.offset.x - misses[i]),
                    Math.round(view.pizzaSlot.getWorldY() - spot.offset.y));
        }
        assertTrue(view.matchingActive, "the last piece starts the matching");
        view.ingredientTimer.setDuration(0); // one glow per frame
        int[] ratings = new int[misses.length];
        for (int i = 0; i < misses.length; i++) {
            view.updatePlacement();
            // The rating is read as the VFX animation now playing on the placed piece's effect.
            ratings[i] = view.placedIngredients.get(i).effect.currentAnimation;
        }
        return ratings;
    }

    @Test
    void roundIsRatedPerfectGoodOkayOrWrongAndScored() {
        view = load();
        int p = VFX.perfectTextId, g = VFX.goodTextId, o = VFX.okayTextId, w = VFX.wrongTextId;

        // The first deco level teaches with the pointer: every window is twice as wide.
        assertNotNull(view.tutorialManager);
        int before = view.getScore();
        // Misses of 10, 45, 80 and 150 px are rated perfect, perfect, good and okay with the
        // tutorial's wide windows: 150+150+100+50 = 450 points.
        assertArrayEquals(new int[]{p, p, g, o}, playRound());
        assertEquals(150 + 150 + 100 + 50, view.getScore() - before);

        // Without the tutorial manager the windows are narrow. The same misses move down one
        // rating each, to perfect, good, okay and wrong, for 150+100+50-25 = 275 points.
        view.tutorialManager = null;
        before = view.getScore();
        assertArrayEquals(new int[]{p, g, o, w}, playRound());
        assertEquals(150 + 100 + 50 - 25, view.getScore() - before);
    }

    private String stars(String prefix) {
        // A default of null tells a key that was never saved apart from a stored value.
        return Storage.getValue(prefix + level.getLevelNumber(), null);
    }

    @Test
    void starsComeFromTheScoreAgainstTheMaxScore() {
        view = load();
        // 2 + 3 + 1 spots in the first three sets, 100 each, times the level's 50% target.
        view.setData = new JsonReader().parse("{set:[{CHEESE:\"0|0,1|1\"},{CORN:\"0|0,1|1\",OLIVE:\"2|2\"},"
                + "{HAM:\"0|0\"},{EGG:\"0|0,1|1,2|2,3|3\"}]}").get("set");
        level.priceGoal = 50;
        view.calculateMaxScore();
        // 600 for the spots times 50 percent gives a maximum score of 300.
        assertEquals(300, view.maxScore);

        view.score = 29; // below a tenth of the max: level failed, no stars saved
        view.evaluateRound();
        assertSame(ViewDecoModeGamePlay.levelFailScreen, ViewDecoModeGamePlay.nextScreen);
        assertNull(stars("LevelStarInfo_LevelCurrent"));

        // Worked against a maximum of 300: 30, a tenth, is the lowest score that clears, with 1
        // star; 149 still gives 1 star; 150, half, gives 2; the full 300 gives 3.
        int[][] scoreToStars = {{30, 1}, {149, 1}, {150, 2}, {300, 3}};
        for (int[] c : scoreToStars) {
            view.score = c[0];
            view.evaluateRound();
            assertSame(ViewDecoModeGamePlay.levelClearScreen, ViewDecoModeGamePlay.nextScreen);
            assertEquals("" + c[1], stars("LevelStarInfo_LevelCurrent"), "score " + c[0]);
        }
    }

    @Test
    void levelClearCreditsCoinsUnlocksTheNextLevelAndKeepsTheBestStars() {
        view = load();
        Level next = LevelInfo.levelList.get(level.getIndex() + 1);
        next.setAvailable(false);
        view.maxScore = 1000;
        view.score = 1000;
        view.evaluateRound();
        // evaluateRound only queues the clear screen as nextScreen; applyScreenChange makes it the
        // current screen, which gives starCount.
        ViewDecoModeGamePlay.applyScreenChange(); // the clear screen (404) is entered

        ScreenLevelClearPizzaGame clear = (ScreenLevelClearPizzaGame) ViewDecoModeGamePlay.currentScreen;
        assertSame(ViewDecoModeGamePlay.levelClearScreen, clear);
        assertEquals(3, clear.starCount);
        assertEquals("3", stars("LevelStarInfo_Level"));
        assertEquals("3", stars("LevelStarInfo_LevelCurrent"));
        // The unlock is saved as the next level's index, and that level becomes available again.
        // The wallet key holds 1000.0.
        assertEquals("" + next.getIndex(), Storage.getValue("lastLevelUnlocked_NEW", null));
        assertTrue(next.getAvailable());
        assertEquals("1000.0", Storage.getValue("walletCurrency0", null));

        // A worse replay is saved as the latest result; the best stays.
        view.score = 100;
        // The latest-result key drops to 1 star, while the best-result key keeps 3.
        view.evaluateRound();
        assertEquals("1", stars("LevelStarInfo_LevelCurrent"));
        assertEquals("3", stars("LevelStarInfo_Level"));
    }

    /**
     * A set entry whose name is not an IngredientTypes constant (valueOf), or that has no "x|y"
     * position, throws out of loadLevel; the loading screen catches it and never leaves.
     */
    @ParameterizedTest
    @ValueSource(strings = {"{set:[{PINEAPPLE:\"0|0\"},{CORN:\"0|0\"},{HAM:\"0|0\"}]}",
            "{set:[{CHEESE:\"\"},{CORN:\"0|0\"},{HAM:\"0|0\"}]}"})
    void badIngredientInTheSetFileKeepsTheLoadingScreen(String set, @TempDir Path dir) throws Exception {
        Path file = Files.writeString(dir.resolve("decoSet.json"), set);
        com.badlogic.gdx.Files real = Gdx.files;
        // The proxy compares with equals, so this string must match, backslashes included, the
        // path the view asks for.
        String path = "jsonFiles\\PizzaGame\\decoSet" + level.getLevelNumber() + ".json";
        // Only internal() with that exact path is sent to the temp file; every other call goes to
        // the real Files object.
        Gdx.files = (com.badlogic.gdx.Files) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{com.badlogic.gdx.Files.class}, (proxy, method, args) ->
                        method.getName().equals("internal") && path.equals(args[0])
                                ? real.absolute(file.toString()) : method.invoke(real, args));
        GameGDX game = GameGDX.instance;
        GameGDX.instance = new GameGDX(); // the running game's, read by the loading screen's catch
        try {
            view = load();
            ScreenLoading loading = (ScreenLoading) ViewDecoModeGamePlay.currentScreen;
            loading.update(); // every frame tries again
            // After one more update the data is still not loaded and no screen change is pending.
            // The ingredient buttons were never built, and calling loadLevel directly shows the
            // IllegalArgumentException.
            assertFalse(loading.gameDataLoaded);
            assertFalse(ViewDecoModeGamePlay.screenChangePending);
            assertNull(view.ingredientButtons);
            assertThrows(IllegalArgumentException.class, view::loadLevel);
        } finally {
            // Restored in finally, so later tests get the real files and game even when an
            // assertion fails.
            Gdx.files = real;
            GameGDX.instance = game;
        }
    }

    /** With no level current, loadLevel falls back to an hour and set 1, whose spots count in full. */
    @Test
    void withNoCurrentLevelLoadLevelTakesItsFallback() {
        view = load();
        LevelInfo.clearCurrentLevel();
        view.loadLevel();
        // With no current level, loadLevel falls back to 3600 seconds and a maximum score of 1000.
        assertEquals(3600, view.remainingTime);
        assertEquals(1000, view.maxScore);
    }

    /** A set of nine types has one button more than the pizza's bones D1 to D8: it stays where it was spawned. */
    @Test
    void aButtonWithNoBoneOnThePizzaStaysAtItsSpawnPoint() {
        view = load();
        view.setData = new JsonReader().parse("{set:[{CHEESE:\"0|0\",CORN:\"0|0\",OLIVE:\"0|0\",HAM:\"0|0\",EGG:\"0|0\","
                + "FISH:\"0|0\",GARLIC:\"0|0\",SQUID:\"0|0\",ONION:\"0|0\"}]}").get("set");
        view.restartRound();
        view.updateScene(); // a frame of play
        assertNull(view.ingredientButtons[8].target);
        // The ninth button (index 8) has no bone to aim for, so it keeps its spawn x: a tenth of
        // the screen width plus 130 px for each of the 8 buttons before it.
        assertEquals(GameManager.screenWidth * 0.1f + 8 * 130, view.ingredientButtons[8].position.x, 0.01f);
    }
}
