/*
 * Shows the level-fail panel over the gameplay scene, with close, restart and skip buttons.
 * onEnter starts the in animation, sets the three star slots, suspends music, plays a sound and
 * logs a Level_Fail event. A button tap only starts its click animation; the action runs in
 * onAnimationComplete when that animation ends. Restart and close then change the view, while skip
 * logs Level_Skipped and moves past the level through completeLevel and advanceLevel.
 */
package com.taltavik.newgameproject.PizzaGame.GUI;

import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.PizzaGame.ScoreManagerPizzaGame;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.views.ViewDecoModeGamePlay;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public class ScreenLevelFailPizzaGame extends Screen {
    public SpineSkeleton skeleton;
    public CollisionSpine collisions;
    /**
     * Bones looked up in initialize; paint draws the coin count, the delivered count and the
     * mission name at their positions.
     */
    public Bone coinBone, pizzaDeliveredBone, missionNameBone;
    public int coinCount, pizzaDeliveredCount, starCount;

    /**
     * Looked up once when the class loads; onAnimationComplete compares finished animations
     * against these ids to choose the next step.
     */
    public static final int IN = PlatformService.getAnimationId("in");
    public static final int IDLE = PlatformService.getAnimationId("idle");
    public static final int CLOSE_CLICK = PlatformService.getAnimationId("closeClick");
    public static final int SKIP_CLICK = PlatformService.getAnimationId("skipClick");
    public static final int RESTART_CLICK = PlatformService.getAnimationId("restartClick");

    static {
        // the "out" animation id is looked up but not kept
        PlatformService.getAnimationId("out");
    }

    public ScreenLevelFailPizzaGame(int instanceId, GameView view) {
        super(instanceId, view);
        initialize();
    }

    @Override
    public void paintBackground(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch) {
        GameView gameView = this.gameView;
        if (gameView instanceof ViewGameplay) {
            ((ViewGameplay) gameView).paintScene(batch);
        }

    }

    @Override
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch) {
        GameView gameView = this.gameView;
        if (gameView instanceof ViewDecoModeGamePlay) {
            ((ViewDecoModeGamePlay) gameView).paintScene(batch);
        }
        // This overlay uses alpha 100, lighter than the 170 on the level-clear screen, and covers
        // 20 percent beyond every screen edge.
        Bitmap.fillRect(batch, -GameManager.screenWidth * 0.2f, -GameManager.screenHeight * 0.2f, GameManager.screenWidth * 1.4f, GameManager.screenHeight * 1.4f, 0, 0, 0, 100);
        SpineSkeleton.render(batch, this.skeleton.skeleton);
        // The numbers come from the fields, not from live score queries.
        Game.gameFont.drawOnBone(batch, "" + coinCount, coinBone, 1.5f);
        Game.gameFont.drawOnBone(batch, "" + pizzaDeliveredCount, pizzaDeliveredBone, 1.5f);
        Game.gameFont.drawOnBone(batch, LevelInfo.getCurrentLevel().getMissionName(), missionNameBone, 2f);
    }

    @Override
    public void pointerPressed(int id, int x, int y) {

    }

    @Override
    public void pointerDragged(int id, int x, int y) {

    }

    @Override
    public void pointerReleased(int id, int x, int y) {
        // Each recognised box only starts its click animation, and names other than these three
        // are ignored; the button's effect waits for that animation to complete.
        switch (collisions.getCollisionBoxName(x, y)) {
            case "closeBox":
                skeleton.setAnimation(CLOSE_CLICK, false);
                break;
            case "restartBox":
                skeleton.setAnimation(RESTART_CLICK, false);
                break;
            case "skipBox":
                skeleton.setAnimation(SKIP_CLICK, false);
                break;
        }
    }

    @Override
    public void keyPressed(int keyCode) {

    }

    @Override
    public void initialize() {
        // Loaded at scale 0.6 and centred; the collision boxes are then built from this same
        // skeleton.
        skeleton = new SpineSkeleton(this, new SkeletonResources("Images\\GUI\\PizzaGameGUI\\LevelFail\\", 0.6f));
        skeleton.skeleton.setPosition(GameManager.screenWidth / 2.0f, GameManager.screenHeight / 2.0f);

        collisions =  new CollisionSpine(skeleton.skeleton);
        coinBone = skeleton.skeleton.findBone("coin");
        pizzaDeliveredBone = skeleton.skeleton.findBone("pizzaDelivered");
        missionNameBone = skeleton.skeleton.findBone("missionName");
        // In deco mode, the customers slot shows the pizzaBase attachment.
        if(gameView instanceof ViewDecoModeGamePlay)skeleton.skeleton.setAttachment("customers", "pizzaBase");
    }

    @Override
    public void onButtonSelected(String buttonName) {

    }

    @Override
    public void onExternalResult(int dialogId, int buttonIndex, String[] returnedStringData) {

    }

    @Override
    public void onAnimationComplete(int animId) {
        // In leads to a looping idle; restart then requests view 500, close view 505, and skip
        // runs completeLevel. Any other id, such as idle's loops, does nothing.
        if (animId == IN) {
            skeleton.setAnimation(IDLE, true);
        } else if (animId == RESTART_CLICK) {
            Game.changeView(500);
        } else if (animId == CLOSE_CLICK) {
            Game.changeView(505);
        } else if (animId == SKIP_CLICK) {
            completeLevel();
        }
    }

    public final void completeLevel() {
        // Sent first, while the current level is still the skipped one.
        sendLevelSkippedEvent();
        // At index 69 or above the level does not advance: with randomLevelsAfterComplete a replay
        // level is picked and view 500 opens, otherwise view 505 opens.
        if(LevelInfo.getCurrentLevel().getIndex() >= 69){
            if(Game.randomLevelsAfterComplete){
                LevelInfo.selectReplayLevel();
                Game.changeView(500);
            }else Game.changeView(505);
        }else {
            advanceLevel();
            // levelAdvanced is raised after advanceLevel has already requested the view change.
            GameManager.levelAdvanced = true;
        }
    }

    @Override
    public void onEnter() {
        // The in animation starts on each entry, and its completion starts the idle loop.
        skeleton.setAnimation(IN, false);
        updateStarSkins();
        MusicManager.suspendMusic();
        // Plays sound 166 once, with looping off.
        SoundManager.playSound(166, false);
        sendLevelFailEvent();
    }

    @Override
    public void onExit() {

    }

    @Override
    public void update() {
        skeleton.update();
        collisions.update();
    }

    @Override
    public void backKeyPressed() {

    }

    @Override
    public void keyReleased(int keyCode) {

    }

    @Override
    public void deallocate() {

    }

    public final void sendLevelFailEvent(){
        // Carries the same fields as Level_Skipped; an exception is caught and printed, so onEnter
        // still finishes.
        try {
            DictionaryKeyValue dictionaryKeyValue = new DictionaryKeyValue();
            dictionaryKeyValue.put("currency", "" + PlayerWallet.getBalance(0));
            dictionaryKeyValue.put("level", "" + LevelInfo.getCurrentLevel().getLevelName());
            dictionaryKeyValue.put("count", "" + ScoreManagerPizzaGame.getPizzasDelivered());
            dictionaryKeyValue.put("unlockedLevel", Integer.valueOf(LevelInfo.getUnlockedLevel()));
            dictionaryKeyValue.put("gameMode", "" + LevelInfo.getCurrentLevel().getGameMode());
            AnalyticsManager.logEvent("Level_Fail", dictionaryKeyValue, false);
        } catch (Exception e) {
            Debug.print("Error While Creating Analytics Level clear Event");
        }
    }
    public final void sendLevelSkippedEvent() {
        try {
            DictionaryKeyValue dictionaryKeyValue = new DictionaryKeyValue();
            dictionaryKeyValue.put("currency", "" + PlayerWallet.getBalance(0));
            dictionaryKeyValue.put("level", "" + LevelInfo.getCurrentLevel().getLevelName());
            dictionaryKeyValue.put("count", "" + ScoreManagerPizzaGame.getPizzasDelivered());
            dictionaryKeyValue.put("unlockedLevel", Integer.valueOf(LevelInfo.getUnlockedLevel()));
            dictionaryKeyValue.put("gameMode", "" + LevelInfo.getCurrentLevel().getGameMode());
            AnalyticsManager.logEvent("Level_Skipped", dictionaryKeyValue, false);
        } catch (Exception e) {
            Debug.print("Error While Creating Analytics Level clear Event");
        }
    }
    public final void advanceLevel(){
        // Unlike the clear screen's version, this also unlocks the next level. That is needed
        // because a skipped level never reaches the clear screen's onEnter unlock, and the unlock
        // has to happen before getNextLevel is read.
        LevelInfo.getCurrentLevel().setCleared(true);
        LevelInfo.unlockNextLevel();
        LevelInfo.setCurrentLevel(LevelInfo.getNextLevel().getIndex());
        Game.changeView(500);
    }
    public final void updateStarSkins() {
        // Slots numbered above starCount get blankStar and the rest get star: with starCount 0 all
        // three are blank, and with 2, star1 and star2 show star while star3 shows blankStar.
        for(int i = 1; i <= 3; i++){
            skeleton.skeleton.setAttachment("star" + i, i > starCount ? "blankStar" : "star");
        }
    }
}
