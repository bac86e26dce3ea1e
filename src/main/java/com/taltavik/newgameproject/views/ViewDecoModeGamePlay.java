/*
 * Runs a decoration round: a reference pizza reveals ingredient positions read from a JSON set
 * file, and the player then taps matching ingredients onto a second pizza. loadSkeletons must run
 * before initialize, because loadLevel builds the ingredient buttons from bones of pizzaSkeleton.
 * Progress is a chain of Spine animation completions handled in onAnimationComplete, plus three
 * timers ticked in updateScene. The reference queue is revealed, the player places pieces,
 * matchIngredients pairs each ordered piece with its nearest placed one, and after three repeats
 * evaluateRound awards stars or fails. Overlay screens are static and switched through a deferred
 * request that applyScreenChange commits at the start of an unpaused update; while a screen is
 * current it gets all input and drawing instead of the round.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.EntityLifecycleListener;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Selector;
import com.taltavik.gamemanager.StaticInitializer;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.particleEngine.ParticleEffectManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.PizzaGame.BurstingConfettiGenerator;
import com.taltavik.newgameproject.PizzaGame.DecoModeTutorialManager;
import com.taltavik.newgameproject.PizzaGame.GUI.HUDManagerPizzaGame;
import com.taltavik.newgameproject.PizzaGame.GUI.ScreenDecorationAnim;
import com.taltavik.newgameproject.PizzaGame.GUI.ScreenLevelClearPizzaGame;
import com.taltavik.newgameproject.PizzaGame.GUI.ScreenLevelFailPizzaGame;
import com.taltavik.newgameproject.PizzaGame.GUI.ScreenPausePizzaGame;
import com.taltavik.newgameproject.PizzaGame.GameObjects.Ingredient;
import com.taltavik.newgameproject.PizzaGame.GameObjects.IngredientButton;
import com.taltavik.newgameproject.PizzaGame.ScoreManagerPizzaGame;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.menu.StackOfViewsEntered;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.screens.ScreenDecoModeLoading;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Music;
import com.taltavik.platform.MusicEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

/**
 * Animation completions of the pizza skeleton drive the round, and the static fields below are
 * shared with the screens, which receive the current instance.
 */
public class ViewDecoModeGamePlay extends GameView implements EntityLifecycleListener , AnimationEventListener{

    /**
     * Set by the constructor before showLoadingScreen runs; createScreens and showLoadingScreen
     * pass it to every screen they build, so both need a constructed view.
     */
    public static ViewDecoModeGamePlay instance = null;

    /**
     * The bone and its Y as loaded. updateMatchThePizzaY always subtracts the offset from this
     * stored Y, so calling it repeatedly does not pile up the offset.
     */
    public static Bone matchThePizzaBone = null;
    public static float matchThePizzaY = 0f;

    // Screens
    public static Screen currentScreen = null;
    /**
     * Overlay screens built by createScreens and requested through setNextScreen.
     */
    public static Screen levelClearScreen = null;
    public static Screen pauseScreen = null;
    public static Screen levelFailScreen = null;
    public static Screen decorationAnimScreen = null;
    /** The gameplay itself has no screen: a null screen means the round is being played. */
    public static Screen gameplayScreen = null;
    /**
     * The separate flag is needed because a null nextScreen is a valid request meaning "return to
     * the round", so null alone cannot mean "no request".
     */
    public static boolean screenChangePending = false;
    public static Screen nextScreen = null;


    /**
     * One button per entry of ingredientTypes, rebuilt each round by createIngredientButtons.
     */
    public IngredientButton[] ingredientButtons;
    public static final int decoPizzaIdleAnim = PlatformService.getAnimationId("decoPizza_idle");
    public static final int decoPizzaOutAnim = PlatformService.getAnimationId("decoPizza_out");
    public static final int decoPizzaOutHoldAnim = PlatformService.getAnimationId("decoPizza_out_hold");
    /**
     * Pieces the player put on pizzaSlot; ingredientQueue holds the reference pieces for the
     * current set, attached to refPizzaSlot and revealed one per queueTimer tick.
     */
    public ArrayList<Ingredient> placedIngredients;
    public ArrayList<Ingredient> ingredientQueue;
    /**
     * True from matchIngredients until restartRound; while set, taps place nothing, and
     * updatePlacement runs the glow sequence.
     */
    public boolean matchingActive;
    /**
     * Cursor into placedIngredients for the glow sequence; queueIndex is the cursor into
     * ingredientQueue for the reveal. Both restart at 0 in restartRound.
     */
    public int ingredientIndex;
    public int queueIndex;
    public String setFilePath;

    /**
     * The "set" array of the level file, one element per round; setIndex points at the element the
     * next loadNextIngredientSet will use.
     */
    public JsonValue setData;
    public int setIndex;

    public Bitmap background;

    public SpineSkeleton pizzaSkeleton;
    public CollisionSpine collisionSpine;
    public IngredientButton selectedButton;
    public SpineSkeleton orderSkeleton;

    public static final int refPizzaIdleAnim = PlatformService.getAnimationId("refPizza_idle");
    public static final int refPizzaInAnim = PlatformService.getAnimationId("refPizza_in");
    public static final int refPizzaOutAnim = PlatformService.getAnimationId("reffPizza_out");

    /**
     * Bones cached by loadSkeletons: ingredients hang off refPizzaSlot and pizzaSlot, and
     * drawTimerText writes at timerSlot and countSlot.
     */
    public Bone refPizzaSlot;
    public Bone pizzaSlot;
    public Bone timerSlot;
    public Bone countSlot;

    /**
     * ingredientTimer paces the glow of placed pieces, queueTimer paces the reference reveal, and
     * finishTimer is the pause between the last glow and the deco pizza out animation.
     */
    public Timer ingredientTimer;
    public Timer queueTimer;
    public Timer finishTimer;

    // Counted down once per frame while the deco pizza is idle
    public int remainingTime;
    /**
     * Target score after scaling by the level's target percent; evaluateRound derives its star
     * thresholds from it.
     */
    public int maxScore;
    public String timeText = "";
    /**
     * Rounds left in the level, starting at 3 and shown at countSlot; it is decremented when the
     * deco pizza hold animation completes.
     */
    public int repeatCount;

    public NumberPool<String> musicPool;
    /**
     * Passed to MusicManager; loadMusicList sets -1 for a single track and 1 otherwise.
     */
    public int musicLoopMode = -1;

    public int score;

    /**
     * Incremented by each matchIngredients call and pushed to the score manager as the bonus.
     */
    public int roundCount;

    /**
     * When true, every ingredient type gets a button, placing ignores button counts, and
     * placeIngredient never starts matching.
     */
    public boolean isAltMode = false;
    public IngredientTypes[] ingredientTypes;

    public DecoModeTutorialManager tutorialManager;

    /**
     * Assigns instance before showLoadingScreen because the loading screen is built with it.
     */
    public ViewDecoModeGamePlay() {
        super("ViewDecoModeGamePlay");
        viewId = 531;
        instance = this;
        showLoadingScreen();
    }


    public static void resetGame() {
        GameManager.resumeGameplay();
    }

    /**
     * Needs instance set; the screens are only constructed here and are entered later via
     * setNextScreen.
     */
    public static void createScreens()
    {
        levelClearScreen = new ScreenLevelClearPizzaGame(404,instance);
        pauseScreen = new ScreenPausePizzaGame(401,instance);
        levelFailScreen = new ScreenLevelFailPizzaGame(405,instance);
        decorationAnimScreen = new ScreenDecorationAnim(426,instance);
    }

    /**
     * Example: a captured Y of 300 and a vertical offset of 40 give 260, and a second call still
     * gives 260.
     */
    public static void updateMatchThePizzaY()
    {
        if(matchThePizzaBone != null)
        {
            matchThePizzaBone.setY(matchThePizzaY - GameGDX.verticalOffset);
        }

    }

    /**
     * Unlike setNextScreen, this swaps screens immediately. It marks ScreenLoading as finished
     * first, and an analytics failure is only printed.
     */
    public static synchronized void showLoadingScreen()
    {
        if(currentScreen != null) currentScreen.onExit();
        ScreenLoading.loadingFinished = true;
        currentScreen = new ScreenDecoModeLoading(425,instance);
        currentScreen.initialize();
        currentScreen.onEnter();
        try {
            DictionaryKeyValue data = new DictionaryKeyValue();
            data.put("ScreenName", currentScreen.name);
            AnalyticsManager.logEvent("game_view_screen", data, false);
        }catch (Exception e)
        {
            Debug.print("Error While Creating Analytics View gamePlay Event");
        }
    }

    /**
     * Commits one pending request: exits the current screen, enters the next one, or, for a null
     * next, resumes gameplay. It logs the screen name either way and clears the request.
     */
    public static void applyScreenChange(){
        if(screenChangePending) {
            if (currentScreen != null) {
                currentScreen.onExit();
            }
            if (nextScreen != null) {
                nextScreen.onEnter();
                try {
                    DictionaryKeyValue data = new DictionaryKeyValue();
                    data.put("ScreenName", nextScreen.name);
                    AnalyticsManager.logEvent("game_view_screen", data, false);
                }catch (Exception e)
                {
                    Debug.print("Error While Creating Analytics View gamePlay Event");
                }
            }else {
                resetGame();
                try {
                    DictionaryKeyValue data = new DictionaryKeyValue();
                    data.put("ScreenName", "gameplayScreen");
                    AnalyticsManager.logEvent("game_view_screen", data, false);
                }catch (Exception e)
                {
                    Debug.print("Error While Creating Analytics View gamePlay Event");
                }
            }

            currentScreen = nextScreen;
            nextScreen = null;
            screenChangePending = false;
        }
    }

    /**
     * Called when a track completes, so each finished track starts the next playLevelMusic call.
     */
    public static void onMusicFinished(ViewDecoModeGamePlay viewGamePlay)
    {
        viewGamePlay.playLevelMusic();
    }

    public void showLevelFailScreen(){
        setNextScreen(levelFailScreen);
    }

    /**
     * Counts every comma-separated position in the first three sets and gives each 100 points.
     * Example: sets with 4, 5 and 6 positions give 1500, and a target of 80% makes maxScore 1200.
     */
    public final void calculateMaxScore() {
        int total = 0;

        // loadLevel plays three rounds starting at set 0, so these three sets are the ones
        // counted.
        for (int i = 0; i < 3; i++) {
            JsonValue round = setData.get(i);
            for (int j = 0; j < round.size; j++) {
                String ingredient = round.getString(j);
                String[] positions = ingredient.split(",");

                for (int k = 0; k < positions.length; k++) {
                    total++;
                }
            }
        }

        maxScore = total * 100;
        // With no current level the percent falls back to 100, leaving the total unchanged.
        maxScore  = (int)(maxScore * ((LevelInfo.getCurrentLevel() != null ? LevelInfo.getCurrentLevel().getTargetScorePercent() : 100)/100f));

        ScoreManagerPizzaGame.setLabel(getScoreText());

    }

    /**
     * Normal mode uses the types of the current set; alt mode uses every enum constant. Each
     * button is tied to a skeleton bone found by name.
     */
    public final void createIngredientButtons() {

        if(isAltMode) {
            ingredientTypes = new IngredientTypes[IngredientTypes.values().length];
            ingredientTypes = IngredientTypes.values();
        }
        ingredientButtons = new IngredientButton[ingredientTypes.length];
        for (int i = 0; i < ingredientTypes.length; i++) {
            // Alt mode looks up bones "1", "2", ...; normal mode looks up "D1", "D2", ..., by
            // index.
            String bone = isAltMode ? "" +(i + 1) :  "D" + (i + 1);
            Bone currentSlot = pizzaSkeleton.skeleton.findBone(bone);
            // Buttons are laid out in a row 130 pixels apart from 10% of the screen width at 90%
            // of the height; for example, index 2 on a 1280-wide screen sits at x 388.
            ingredientButtons[i] = new IngredientButton(ingredientTypes[i], new Point((float) (GameManager.screenWidth * 0.1 + (i * 130)), 0.9f * GameManager.screenHeight), currentSlot);
        }
    }

    /**
     * When an interstitial is shown, this method does not request the clear screen; it only sets
     * Game.rewardCooldown to 53 (the fail path uses 52) and, for "start", preloads "middle" and
     * "end".
     */
    public void showLevelClearAd()
    {
        // Levels below the cap go straight to the clear screen without ads.
        boolean showAd = LevelInfo.getUnlockedLevelId() < Game.interstitialLevelCap;
        if (showAd)
        {
            showLevelClearScreen();
            return;
        }

        if(!Game.adsDisabled && AdManager.isAdReady("start"))
        {
            Game.rewardCooldown = 53;
            AdManager.showAd("start");
            AdManager.loadAd("middle");
            AdManager.loadAd("end");
        }
        else if(!Game.adsDisabled && AdManager.isAdReady("middle"))
        {
            Game.rewardCooldown = 53;
            AdManager.showAd("middle");
        }
        else
        {
            showLevelClearScreen();
        }
    }

    public void showLevelClearScreen()
    {
        // The guard keeps PlatformService.levelCleared and the ad preload from repeating while the
        // clear screen is already current.
        if (currentScreen != levelClearScreen)
        {
            PlatformService.levelCleared();

            // Preloads "middle" only when it is neither loading nor ready.
            if((!Game.adsDisabled && !AdManager.isAdLoading("middle"))&& !AdManager.isAdReady("middle"))
            {
                AdManager.loadAd("middle");
            }

            setNextScreen(levelClearScreen);
        }
    }

    /**
     * Fails below a tenth of maxScore, since oneFifthScore is a fifth of half. Example with
     * maxScore 1200: a score under 120 fails, 120–599 gives 1 star, 600–1199 gives 2 stars and
     * 1200 or more gives 3.
     */
    public final void evaluateRound() {
        updateScoreManager();
        float halfScore = maxScore * 0.5f;
        float oneFifthScore = halfScore * 0.2f;
        // This local float shadows the score field.
        float score = getScore();
        if(score < oneFifthScore){
            showLevelFailAd();
        }
        else {
            if (score >= maxScore) {
                LevelInfo.saveLevelStars(3);
            } else if (score >= halfScore) {
                LevelInfo.saveLevelStars(2);
            } else if (score >= oneFifthScore) {
                LevelInfo.saveLevelStars(1);
            }

            showLevelClearAd();
        }
    }

    public final void resetRound() {
        selectedButton = null;
        loadNextIngredientSet();
        createIngredientButtons();
    }

    /**
     * Each set maps an ingredient type name to a string of "x|y" points. Example: "CHEESE" :
     * "10|20,30|40" queues two CHEESE pieces at (10,20) and (30,40) on refPizzaSlot and records
     * CHEESE once in ingredientTypes.
     */
    public final void loadNextIngredientSet() {
        ingredientQueue.clear();
        // Wraps to the first set once every set has been used.
        if (setIndex >= setData.size) setIndex = 0;

        JsonValue currentSet = setData.get(setIndex++);

        ingredientTypes =  new IngredientTypes[currentSet.size];

        for (int j = 0; j < currentSet.size; j++) {

            // The key must match an IngredientTypes constant exactly, or valueOf throws
            // IllegalArgumentException; a non-numeric coordinate makes parseFloat throw
            // NumberFormatException.
            IngredientTypes type = IngredientTypes.valueOf(currentSet.get(j).name);
            String[] ingredient = currentSet.getString(j).split(",");

            for (int k = 0; k < ingredient.length; k++) {
                String[] parts = ingredient[k].split("\\|");
                float x = Float.parseFloat(parts[0]);
                float y = Float.parseFloat(parts[1]);
                Ingredient newIngredient = new Ingredient(type, new Point(x, y), refPizzaSlot, true, false);
                ingredientQueue.add(newIngredient);
            }
            ingredientTypes[j] = type;
        }
    }

    public final void updateScoreManager()
    {

        ScoreManagerPizzaGame.setScore(score);
        ScoreManagerPizzaGame.setBonus(roundCount);
    }

    /**
     * Each ingredientTimer tick glows the next placed piece. The tick after the last one stops
     * that timer, starts finishTimer and plays sound 165, and when finishTimer fires the deco
     * pizza out animation begins.
     */
    public final void updatePlacement() {
        // Because of the short-circuit, ingredientTimer.update is only called while matching is
        // active.
        if (matchingActive && ingredientTimer.update()) {
            if (ingredientIndex < placedIngredients.size()) {
                placedIngredients.get(ingredientIndex).playGlowEffect();
            } else {
                ingredientTimer.stop();
                finishTimer.start();
                SoundManager.playSound(165,false);
            }
            ingredientIndex++;
        }

        if (finishTimer.update()) {
            finishTimer.stop();
            pizzaSkeleton.playAnimation(decoPizzaOutAnim,false);
        }
    }

    /**
     * Runs the three sequencers first, then updates every button, ingredient, both skeletons, the
     * collision helper and the optional tutorial.
     */
    public void updateScene() {
        updateCountdown();
        updateRefPizzaPlacement();
        updatePlacement();

        for (int i = 0; i < ingredientButtons.length; i++)
        {
            ingredientButtons[i].update();
        }

        for (int i = 0; i < placedIngredients.count(); i++)
        {
            placedIngredients.get(i).update();
        }

        for (int i = 0; i < ingredientQueue.size(); i++)
        {
            ingredientQueue.get(i).update();
        }

        orderSkeleton.update();
        pizzaSkeleton.update();
        collisionSpine.update();
        if(tutorialManager != null)
        {
            tutorialManager.update();
        }
    }

    /**
     * Reveals one queued reference piece per queueTimer tick. On the tick after the last one it
     * plays the reference pizza out animation and stops the timer, which onAnimationComplete
     * restarted at refPizzaIdleAnim.
     */
    public final void updateRefPizzaPlacement() {
        if (queueTimer.update()) {
            if (queueIndex < ingredientQueue.size()) {
                ingredientQueue.get(queueIndex).show();
                queueIndex++;
            } else {
                pizzaSkeleton.playAnimation(refPizzaOutAnim,false);
                queueTimer.stop();
            }
        }
    }

    public final void updateCountdown() {
        // Counts only while the deco pizza idles and no overlay screen is current, so reveal,
        // matching and pauses do not use up time.
        if(pizzaSkeleton.currentAnimation == decoPizzaIdleAnim && currentScreen == null)
        {
            remainingTime--;
        }
        // Example: remainingTime 3600 gives "01:00", and 3599 gives "00:59".
        int hours = remainingTime / 3600;
        int minutes = (remainingTime / 60) % 60;

        timeText = String.format("%02d", hours) + ":" + String.format("%02d", minutes);

        // This fires on every update while time is at or below zero, until a requested screen
        // takes over.
        if (remainingTime <= 0) {
           evaluateRound();
        }
    }

    /**
     * With an overlay up, the key goes to that screen; otherwise it requests the pause screen.
     */
    @Override
    public void backKeyPressed() {
        if (currentScreen != null) {
            currentScreen.backKeyPressed();
        }
        else
        {
            setNextScreen(pauseScreen);
        }
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y)
    {
        if (currentScreen != null)
        {
            currentScreen.pointerReleased( pointerId, x, y);
        }

    }

    /**
     * Applying the pending change first lets a request made during the last frame decide this
     * frame's branch; while the game is paused, requests wait.
     */
    @Override
    public void update() {

        if(!GameGDX.instance.paused) {
            applyScreenChange();
        }

        if(currentScreen != null)
        {
            currentScreen.update();
        }
        else
        {
            ScoreManagerPizzaGame.setLabel(getScoreText());
            updateScene();
            HUDManagerPizzaGame.update();
        }

    }

    public void addScore(int scoreToAdd){
        score = score + scoreToAdd;
    }

    /**
     * Draws back to front. The background is scaled by 0.7 and centered, e.g. width 1280 with a
     * 2000-pixel image gives x = 640 − 700 = −60; the selected button is drawn a second time so it
     * sits above the other buttons.
     */
    public void paintScene(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch spriteBatch) {

        Bitmap.draw(spriteBatch , background, GameManager.screenWidth*0.5f - (background.getWidth() * 0.7f) * 0.5f, GameManager.screenHeight * 0.5f - (background.getHeight() * 0.7f) * 0.5f, 0.7f);

        SpineSkeleton.draw(spriteBatch, orderSkeleton.skeleton);
        SpineSkeleton.draw(spriteBatch, pizzaSkeleton.skeleton);

        for (int i = 0; i < ingredientButtons.length; i++)
        {
            ingredientButtons[i].paint(spriteBatch,Point.ZERO);
        }

        if (selectedButton != null)
        {
            selectedButton.paint(spriteBatch,Point.ZERO);
        }

        for (int i = 0; i < placedIngredients.count(); i++)
        {
            placedIngredients.get(i).paint(spriteBatch,Point.ZERO);
        }

        for (int i = 0; i < ingredientQueue.size(); i++)
        {
            ingredientQueue.get(i).paint(spriteBatch,Point.ZERO);
        }

        drawTimerText(spriteBatch);
        if(tutorialManager != null)
        {
            tutorialManager.render(spriteBatch);
        }
    }

    @Override
    public void deallocate()
    {
        matchThePizzaBone = null;
        nextScreen = null;
        screenChangePending = false;
        ListsToDisposeLists.disposeAll();
        Bitmap.disposeAll();
        Bitmap.clearCache();
        deallocateView();
        DeallocateStatic.deallocateAll();
        SoundManager.disposeAll();
        ParticleEffectManager.instance = null;
        MusicManager.deallocate();
        PlayerInventory.deallocate();
        StackOfViewsEntered.clear();
        PlayerProfile.resetRetryCount();
        StaticInitializer.reset();
        InformationCenter.deallocate();
        Bitmap.setPacking(Bitmap.Packing.NONE);
        BurstingConfettiGenerator.destroy();
    }

    /**
     * In normal mode a button with no count left only plays sound 152; otherwise a piece of the
     * selected type is added at the touch point relative to pizzaSlot, and the button count is
     * decremented.
     */
    public final void placeIngredient(int x, int y)
    {
        if(!isAltMode && selectedButton.getCount() <= 0)
        {
            SoundManager.playSound(152,false);

        }
        else {

            SoundManager.playSound(164, false);
            Ingredient newIngredient = new Ingredient(selectedButton.type, new Point(x, y), pizzaSlot, false, true);
            placedIngredients.add(newIngredient);
            selectedButton.decrementCount();
            if(tutorialManager != null)
            {
                tutorialManager.highlightClosestIngredient(newIngredient);
            }
        }

        // Runs even when nothing was placed. As soon as every button count is zero in normal mode,
        // the player's pieces are matched automatically.
        boolean allZero = true;
        if(!isAltMode) {
            for (int i = 0; i < ingredientButtons.length; i++) {
                if (ingredientButtons[i].getCount() != 0) {
                    allZero = false;
                    break;
                }
            }

            if (allZero) {
                matchIngredients();
            }
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }


    /**
     * Time is the level's limit times 60, or 3600 without a level. Example: level 3 loads
     * "decoSet3.json".
     */
    public final void loadLevel()
    {
       if(LevelInfo.getCurrentLevel() != null)
       {
           remainingTime = LevelInfo.getCurrentLevel().getTimeLimit() * 60;
           setFilePath = "jsonFiles\\PizzaGame\\decoSet" + LevelInfo.getCurrentLevel().getLevelNumber() + ".json";
       }
       else
       {
           remainingTime = 3600;
           setFilePath = "jsonFiles\\PizzaGame\\decoSet1.json";
       }

        setData = new JsonReader().parse(Gdx.files.internal(setFilePath)).get("set");
        repeatCount = 3;
        setIndex = 0;
        roundCount = 0;
        // Order matters: resetRound fills the queue and buttons, and calculateMaxScore then reads
        // setData for the score label.
        resetRound();
        loadMusicList();
        playLevelMusic();
        calculateMaxScore();
        if(LevelInfo.getCurrentLevel() != null && LevelInfo.getCurrentLevel().getLevelType() == 2) {
            tutorialManager = new DecoModeTutorialManager();
        }

        // Cycles the backgrounds bg1 to bg4: a counter of 3 loads bg4 and becomes 4, and the next
        // call resets it to 0 and loads bg1.
        if(Game.counter > 3)
        {
            Game.counter = 0;
        }
        background = new Bitmap("Images\\GUI\\PizzaGameGUI\\DecoModeBg\\bg"+(Game.counter+1)+".png");
        Game.counter +=1;
    }

    /**
     * Takes the level's custom list when present, otherwise its default list, using a Level(0)
     * default when no level is current. The list is copied into the array NumberPool needs.
     */
    public final void loadMusicList() {
        ArrayList<String> musicList;
        if(LevelInfo.getCurrentLevel() != null && LevelInfo.getCurrentLevel().hasCustomMusic())
        {
            musicList = LevelInfo.getCurrentLevel().getCustomMusicList();
        }
        else
        {
            musicList = (LevelInfo.getCurrentLevel() != null ? LevelInfo.getCurrentLevel() : new Level(0)).getDefaultMusicList();
        }
        String[] musicFilesArray = new String[musicList.size()];
        for(int i=0;i<musicList.size();i++)
        {
            musicFilesArray[i] = musicList.get(i);
        }

        if(musicFilesArray.length == 1)
            musicLoopMode = -1;
        else
            musicLoopMode = 1;

        musicPool = new NumberPool<String>(musicFilesArray);
    }

    public int getScore() {
        return score;
    }

    public final String getScoreText() {
        return Utility.formatNumber(score) + "/" + Utility.formatNumber(maxScore);
    }

    /**
     * Creates the lists and timers before loadLevel uses them; the timers are built with 0.1, 0.1
     * and 0.6.
     */
    public void initialize() {
        placedIngredients = new ArrayList<>();
        ingredientQueue = new ArrayList<>();
        ingredientTimer = new Timer(0.1f);
        queueTimer = new Timer(0.1f);
        finishTimer = new Timer(0.6f);
        createScreens();
        loadLevel();
    }


    /**
     * For each queued reference piece in order, picks the closest placed piece of the same type
     * that is not yet hit, records the distance in elapsed and marks it hit. Earlier queue entries
     * claim first: an order at (0,0) then one at (10,0) against placed (9,0) and (30,0) pairs
     * distances 9 and 20.
     */
    public final void matchIngredients() {
        ArrayList<Ingredient> list = new ArrayList<>();
        for (int i = 0; i < ingredientQueue.count(); i++) {

            list.clear();

            Ingredient orderIngredient = ingredientQueue.get(i);
            for (int j = 0; j < placedIngredients.size(); j++) {
                if(placedIngredients.get(j).type.equals(orderIngredient.type) && !placedIngredients.get(j).isHit) {
                    list.add(placedIngredients.get(j));
                }
            }

            // The first candidate is taken before comparing, so each type needs at least as many
            // unhit placed pieces as queued entries.
            Ingredient chosenIngredient = list.get(0);
            float distance = Utility.distance(orderIngredient.offset,chosenIngredient.offset);
            for(int k=0;k<list.size();k++)
            {
                float newDistance = Utility.distance(orderIngredient.offset,list.get(k).offset);
                if(newDistance < distance)
                {
                    distance = newDistance;
                    chosenIngredient = list.get(k);
                }
            }
            chosenIngredient.elapsed = distance;
            chosenIngredient.isHit = true;
        }
        // After pairing, the glow sequence starts, and the tutorial is disabled until the next
        // reference reveal ends.
        roundCount++;
        matchingActive = true;
        ingredientTimer.start();
        if(tutorialManager != null)
        {
            tutorialManager.setDisabled(true);
        }
    }

    /**
     * With custom music, musicPool.takeFirst() is called before musicPool.current() is read. The
     * completion listener re-enters this method through onMusicFinished.
     */
    public final void playLevelMusic()
    {
        boolean isOtherLevelMusicAvailable = LevelInfo.getCurrentLevel() != null && LevelInfo.getCurrentLevel().hasCustomMusic();
        if(isOtherLevelMusicAvailable)
        {
            musicPool.takeFirst();
        }
        Music sound = MusicManager.playAtHalfVolume(1f,"audio/pizzaDelivery/music/"+musicPool.current(),musicLoopMode);
        if(sound != null)
        {
            sound.setCompletionListener(new MusicEventListener() {
                @Override
                public void onComplete() {
                    onMusicFinished(ViewDecoModeGamePlay.this);
                }
            });
        }
    }

    /**
     * Empties the player's pieces and calls reset on each reference piece.
     */
    public final void clearIngredients() {

        placedIngredients.clear();
        for (int i = 0; i < ingredientQueue.size(); i++)
        {
            ingredientQueue.get(i).reset();
        }
    }

    /**
     * Clears the per-round cursors and matching flag before resetRound loads the next set and
     * rebuilds the buttons.
     */
    public final void restartRound() {
        matchingActive = false;
        ingredientIndex = 0;
        queueIndex = 0;
        clearIngredients();
        resetRound();
    }


    /**
     * Must run before initialize. It caches the bones that loadLevel, ingredients and text
     * placement rely on, and starts the reference pizza in animation that begins the round chain.
     */
    public void loadSkeletons() {
        BitmapCacher.loadDecoModeAssets();
        pizzaSkeleton = new SpineSkeleton(this,BitmapCacher.decoModeSkeletonData);
        collisionSpine = new CollisionSpine(pizzaSkeleton.skeleton);
        pizzaSkeleton.playAnimationLooped(refPizzaInAnim,1);
        pizzaSkeleton.skeleton.setPosition(GameManager.screenWidth * 0.5f,GameManager.screenHeight * 0.5f);

        refPizzaSlot = pizzaSkeleton.skeleton.findBone("refPizza");
        pizzaSlot = pizzaSkeleton.skeleton.findBone("pizza");
        timerSlot = pizzaSkeleton.skeleton.findBone("timer");
        countSlot = pizzaSkeleton.skeleton.findBone("count");
        matchThePizzaBone = pizzaSkeleton.skeleton.findBone("matchThePizza");
        // Captured once here for updateMatchThePizzaY.
        matchThePizzaY = matchThePizzaBone.getY();

        BitmapCacher.loadOrderPlateAssets();
        orderSkeleton = new SpineSkeleton(this,BitmapCacher.orderPlateSkeletonData);
        orderSkeleton.playAnimation(PlatformService.getAnimationId("idle"),true);
        // The order plate starts with its ingredient, plate and number attachments hidden;
        // pointerPressed later shows the ingredients attachment as a drag preview.
        orderSkeleton.skeleton.setAttachment("ingredients",null);
        orderSkeleton.skeleton.setAttachment("orderPlate",null);
        orderSkeleton.skeleton.setAttachment("number",null);

        // A 0.2 alpha keeps that preview faint.
        orderSkeleton.skeleton.findSlot("ingredients").getColor().a = 0.2f;

    }


    /**
     * Mirrors showLevelClearAd but sets rewardCooldown to 52 and falls back to the fail screen.
     */
    public  void showLevelFailAd() {


        boolean showAd = LevelInfo.getUnlockedLevelId() < Game.interstitialLevelCap;
        if (showAd) {
            showLevelFailScreen();
        return;
        }

        if (!Game.adsDisabled && AdManager.isAdReady("start")) {
            Game.rewardCooldown = 52;
            AdManager.showAd("start");
            AdManager.loadAd("middle");
            AdManager.loadAd("end");
        } else if (!Game.adsDisabled && AdManager.isAdReady("middle")) {
            Game.rewardCooldown = 52;
            AdManager.showAd("middle");
        } else {
            showLevelFailScreen();
        }


    }

    public void setSelectedButton(IngredientButton selectedButton) {
        this.selectedButton = selectedButton;
    }

    /**
     * Only records the request; applyScreenChange performs it on the next unpaused update. If
     * called again before then, the last call wins, and a null request also turns the Selector
     * off.
     */
    public static void setNextScreen(Screen nextScreen) {

        if (nextScreen == null) {
            Selector.enabled = false;
        }

        screenChangePending = true;
        ViewDecoModeGamePlay.nextScreen = nextScreen;

    }

    /**
     * Draws the countdown at timerSlot and the rounds left at countSlot, both at scale 1.5.
     */
    public final void drawTimerText(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch spriteBatch) {
        Game.fontLevelClear.drawText(spriteBatch, timeText,timerSlot,1.5f);
        Game.fontLevelClear.drawText(spriteBatch, ""+repeatCount,countSlot,1.5f);
    }

    @Override
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch spriteBatch) {
        // An overlay screen replaces the whole round drawing, HUD included.
        if (currentScreen != null) {
            currentScreen.paint(spriteBatch);
        }
        else
        {
            drawGameplay(spriteBatch);
            HUDManagerPizzaGame.render(spriteBatch);
        }
    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {
        // An overlay screen takes every press exclusively.
        if (currentScreen != null) {
            currentScreen.pointerPressed(pointerId, x, y);
            return;
        }

        HUDManagerPizzaGame.handleNextLevelTouch(pointerId,x,y);
        // A pause hit does not return, so the same press can still reach the placement code below.
        if(HUDManagerPizzaGame.isPauseButtonHit(x,y))
        {
            Game.playButtonSound();
            setNextScreen(pauseScreen);
        }

        // Presses after matching starts place nothing until restartRound.
        if(matchingActive)
        {
               return;
        }

        boolean doIngredientBtnsContains = false;
        for (int i = 0; i < ingredientButtons.length; i++)
        {
            if(ingredientButtons[i].isTouchedAt(x,y))
            {
                doIngredientBtnsContains = true;
            }
        }

        String bone = collisionSpine.getCollidingBoneName(x,y);

        // Presses on a button are left to the buttons. A press on the "pizzaBox" bone places the
        // selected piece, and any other spot moves the faint preview to the touch point.
        if(!doIngredientBtnsContains)
        {
            if(bone.equals("pizzaBox"))
            {
                orderSkeleton.skeleton.setAttachment("ingredients",null);
                if (selectedButton != null)
                    placeIngredient(x, y);
            }
            else
            {
                if(selectedButton != null && selectedButton.getCount() > 0)
                {
                    // The attachment name is the lowercase enum name; for example, GREEN_CHILLY
                    // becomes "green_chilly".
                    orderSkeleton.skeleton.setAttachment("ingredients",selectedButton.type.name().toLowerCase());
                    orderSkeleton.skeleton.setPosition(x, y);
                }
            }
        }
    }
    @Override
    public void keyPressed(int eventCode, int value)
    {
        // Event 156 dumps the player's layout as lines such as "CHEESE" : "10|20,30|40", with
        // coordinates truncated to ints, which is the key/value shape loadNextIngredientSet
        // parses.
        if(eventCode == 156){
            // Prints the placed ingredient positions, grouped by type, in the deco set format
            com.taltavik.platform.DictionaryKeyValue<String, ArrayList<String>> dic = new com.taltavik.platform.DictionaryKeyValue<>();
            for (int i = 0; i < placedIngredients.count(); i++) {

                ArrayList<String> containerList = new ArrayList<>();
                Ingredient ingredient = placedIngredients.get(i);
                Point offset = ingredient.getTargetOffset();

                if(dic.containsKey(ingredient.type.name()))
                {
                    // An existing key gets the point appended; the new containerList is only
                    // stored when the type first appears.
                    dic.get(ingredient.type.name()).add((int)offset.x + "|" +(int) offset.y);
                }
                else
                {
                    containerList.add((int)offset.x + "|" +(int) offset.y);
                    dic.put(ingredient.type.name(), containerList);
                }
            }

            Object[] all = dic.getAllKeys();

            log("{");

            for (int j = 0; j < all.length; j++)
            {
                ArrayList<String> value1 = dic.get((String)all[j]);
                    StringBuilder sb = new StringBuilder("");
                for (int k = 0; k < value1.size(); k++)
                {
                        if(k == (value1.size() - 1))
                            sb.append(value1.get(k));
                        else {
                            sb.append(value1.get(k));
                            sb.append(",");
                        }
                }
                // Every entry except the last ends with a comma.
                if(j == (all.length - 1))
                {
                    log("\""+all[j]+"\"" + " : \"" + sb + "\"");
                }
                else {
                    log("\""+all[j]+"\"" + " : \"" + sb + "\",");
                }
            }

           log("},");


        }
        else if (eventCode == 167)
        {
            // Event 167 clears only the player's pieces, 159 ends the round at once, and 153
            // requests the decoration animation screen.
            placedIngredients.clear();
        }
        else if(eventCode == 159)
        {
            evaluateRound();
        }
        else if(eventCode == 153) {
            setNextScreen(decorationAnimScreen);
        }

    }

    public void log(String v)
    {
        System.out.println(v);
    }


    @Override
    public void paintShapes(ShapeRenderer renderer)
    {
    }

    @Override
    public void onEntityCreated(Entity entity) {

    }

    @Override
    public void onEntityDestroyed(Entity entity)
    {

    }

    @Override
    public void keyReleased(int keyCode, int value) {

    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void scrolled(int amountX, int amountY) {
    }

    @Override
    public void onNamedEvent(int id, String name) {
    }

    @Override
    public void paintWithAlpha(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch spriteBatch, float alpha) {
    }

    @Override
    public void mouseMoved(int x, int y) {
    }


    @Override
    public void onAnimationEvent(int id, float trackTime, String event) {

    }

    @Override
    public void onExternalResult(int requestCode, int resultCode, String[] data) {
        // External results are forwarded only when an overlay screen is current.
        if (currentScreen != null) {
            currentScreen.onExternalResult(requestCode, resultCode, data);
        }

    }


    /**
     * Steps the round: the reference pizza in animation leads to its idle, the idle starts the
     * reveal, and the out animation starts the looped deco idle and re-enables the tutorial. The
     * deco pizza out animation leads to its hold, and the end of the hold finishes a repeat.
     */
    @Override
    public void onAnimationComplete(int animationState) {
        if(animationState == refPizzaInAnim)
        {
            pizzaSkeleton.playAnimation(refPizzaIdleAnim,false);
        }
        else if(animationState == refPizzaIdleAnim)
        {
            queueTimer.start();
        }
        else if(animationState == refPizzaOutAnim)
        {
            SoundManager.playSound(Constants.SOUND.REF_PIZZA_OUT,false);
            pizzaSkeleton.playAnimation(decoPizzaIdleAnim,true);
            if(tutorialManager != null) {
                tutorialManager.setDisabled(false);
            }
        }
        else if(animationState == decoPizzaOutAnim)
        {
            pizzaSkeleton.playAnimation(decoPizzaOutHoldAnim,false);
            // After the second matched round the tutorial is dropped for the rest of the level.
            if(roundCount == 2)
            {
                tutorialManager = null;
            }
        }
        else if(animationState == decoPizzaOutHoldAnim)
        {
            // Three repeats in total: the last one evaluates the level, and the others load the
            // next set and replay the reference pizza in animation.
            repeatCount--;
            if(repeatCount <= 0)
            {
                evaluateRound();
            }
            else {
                restartRound();
                pizzaSkeleton.playAnimation(refPizzaInAnim, false);
            }
        }
    }

    /**
     * Constant names must equal the keys in the deco set files because of valueOf, and their
     * lowercase forms are used as order plate attachment names.
     */
    public enum IngredientTypes {
       BECON, CAPSICUM, CASHEWNUT, CHEESE, CORN, GREEN_CHILLY, MUSHROOM, OLIVE, ONION, PEPPERONI, RED_CHILLY, STRAWBERRY, TOMATO,
        CAKE, CUPCAKE, DONUT, ICECREAM, MILKSHAKE, ORANGE_JUICE, WAFFLE, CHICKEN, CHICKENLEG,EGG,FISH,GARLIC,HAM,SAUSAGE,SHELLFISH,SHRIMP,SPINACH, SQUID,ZUCCHINI

    }
}
