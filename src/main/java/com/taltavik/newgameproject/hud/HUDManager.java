/*
 * Holds all gameplay HUD state in static fields and drives it in three phases. init builds the
 * charge bar, optional wave info, pause button, coin icon, five power-up slot positions, one
 * button per power-up type and the tutorial hands. updateHud advances them each frame, and render
 * draws them in layer order. Collected power-ups arrive through addPowerUp, which fills slots in
 * powerUpSlotPoints order and counts pickups per type. Several methods dereference these fields
 * unchecked, so init must run before updateHud, render or addPowerUp.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.HumanRescue;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.QuickShop;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

public class HUDManager
{
	public static GUIObject pauseButton;
	/** the offer to buy or equip a stronger gun (PurchaseOrEquipGun), shown while the guns are too weak for the level */
	public static GUIObject gunOffer;
	public static QuickShop quickShop;
	public static GameFont font;
	public static HUDPlayerInfo playerInfo;
	public static HUDWaveInfo waveInfo;
	public static HUDSlots slots;
	public static HUDTimeElapsed timeElapsed;
	public static HudGoalInfo goalInfo;
	public static HUDChargeBar chargeBar;
    public static HUDThrowCoolDown throwCoolDown;
    public static Bitmap coinIcon;

    /**
     * Returned as a raw map, so GUIButtonPowerUp reads counts from it with an Integer cast.
     */
    public static DictionaryKeyValue getPowerUpCounts () {
        return powerUpCounts;
    }

    /**
     * Five slot centres built by init; their order decides which free slot addPowerUp fills first.
     */
    public static ArrayList<Point> powerUpSlotPoints;
    /**
     * Keys are the Point objects taken from powerUpSlotPoints, so a slot counts as occupied when
     * get on that same point returns a button.
     */
    public static DictionaryKeyValue<Point,GUIButtonPowerUp> powerUpButtonsByPoint;
    /**
     * Pickups per type name; a type gets its entry when first placed in a slot, and each later
     * pickup raises it by one.
     */
    public static DictionaryKeyValue<String,Integer> powerUpCounts;
    /**
     * One button per type, built once in init and reused, so the button placed in a slot is the
     * same one moved again on repeat pickups.
     */
    public static DictionaryKeyValue<String,GUIButtonPowerUp> powerUpsByName;
    public static SkeletonResources handSkeleton;
    public static Entity tutorialHandEntity;
    public static Entity powerUpHandEntity;
    /**
     * Loaded from Storage in init and saved as true by the first setTargetPosition, so the
     * power-up hand is only set up until one run has shown it.
     */
    public static boolean powerUpTutorialShown;
    /**
     * Resolved once when the class loads, so render can switch the power-up hand to this animation
     * without a string lookup each frame.
     */
    public static final int pressedAnimId;

    static {
        PlatformService.stringToId("tutorial");
        pressedAnimId = PlatformService.stringToId("pressed");
    }


    public static boolean isPowerUpTutorialShown () {
        return powerUpTutorialShown;
    }

    /**
     * Returns the value just assigned, like setTutorialHand.
     */
    public static boolean setPowerUpTutorialShown (boolean newValue) {
        return powerUpTutorialShown = newValue;
    }

    /**
     * The tutorial hand calls this with null once its animation completes, which stops updateHud
     * and render from using it.
     */
    public static Entity setTutorialHand (Entity tutorialHand) {
		return tutorialHandEntity = tutorialHand;
	}

	public static ArrayList<HumanRescue> rescues;

	/**
	 * Drops four references without calling their deallocate methods, unlike deallocate and
	 * releaseAll.
	 */
	public static void clearReferences()
	{
		pauseButton = null;
		playerInfo = null;
		slots = null;
		chargeBar = null;
	}

	/**
	 * Each component is deallocated and then nulled. pauseButton is used without a null check, so
	 * this expects init to have created it; releaseAll does the same work with that check. Neither
	 * method clears chargeBar, coinIcon, the power-up maps or rescues; the next init replaces
	 * those.
	 */
	public static void deallocate()
	{

        if(font!=null)
            font.dispose();

        font =null;

		if(playerInfo != null)
			playerInfo.deallocate();
		
		if(waveInfo != null)
			waveInfo.deallocate();
		
		waveInfo = null;
		playerInfo = null;
		
		if(slots != null)
			slots.deallocate();
		
		slots = null;

		if(timeElapsed != null)
			timeElapsed.deallocate();
		timeElapsed = null;

		pauseButton.deallocate();

		pauseButton = null;

		if(quickShop != null)
			quickShop.deallocate();

		quickShop = null;

		if(timeElapsed != null)
			timeElapsed.deallocate();

		timeElapsed = null;

		if(goalInfo != null)
			goalInfo.deallocate();

		goalInfo = null;

		if(tutorialHandEntity != null)
			tutorialHandEntity.deallocate();

		tutorialHandEntity = null;

        if(powerUpHandEntity != null)
            powerUpHandEntity.deallocate();

        powerUpHandEntity = null;

        if(handSkeleton != null)
            handSkeleton.dispose();

        handSkeleton = null;
	}

	/**
	 * Only raises the stopped flag; waveInfo stays allocated and is still updated and rendered.
	 */
	public static void finishWaveInfo()
	{
		if(waveInfo!=  null)
			waveInfo.stopped = true;
	}
	/** A survival wave starts: the wave counter shows the next wave. */
	public static void showSurvivalWaveStart()
	{
		if(waveInfo != null)
			waveInfo.showNextWave();
	}

	/** The wave counter shows the number of waves survived. */
	public static void showWaveProgress(int wavesSurvived)
	{
		if(waveInfo != null)
			waveInfo.showNumber(wavesSurvived);
	}

	/** The last wave has begun: "LAST WAVE" rises over the middle of the screen. */
	public static void showLastWave()
	{
		com.taltavik.gamemanager.PolygonMap.getInstance().addFloatingText("LAST WAVE", 2000, new Point(GameManager.screenWidth / 2f, GameManager.screenHeight / 2f), new Point(0, -1), 255, 80, 80, 1.5f, true, 60, true);
	}
	/**
	 * False when this mode has no time display.
	 */
	public static boolean isTimeElapsed()
	{
		if(timeElapsed != null)
			return timeElapsed.isTimeUp();
		return false;
	}
	public static void resetWaveInfo()
	{
		if(waveInfo != null)
			waveInfo.startIfPending();

	}

	/**
	 * playerInfo is used unchecked, so it must be assigned before this call; slots may be absent.
	 */
	public static void updatePlayerAndSlots()
	{

		playerInfo.resetRideIcon();
        if (slots != null)
            slots.clearBulletIcon();
	}
	
	public static void init()
	{
	    rescues = new ArrayList<>();

        Bitmap.loadPackage("Images/GUI/GamePlayView/HUD/package");

        BitmapCacher.cacheHudBitmaps();
		chargeBar = new HUDChargeBar();

        // Only the mode with id 1008 gets a wave counter here; while waveInfo stays null, the wave
        // methods above do nothing.
        if (LevelInfo.currentMode.id == 1008) {
            waveInfo = new HUDWaveInfo();
        }

        Bitmap pauseBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/pause.png");
        coinIcon = new Bitmap("Images/GUI/GamePlayView/HUD/coin.png");

        // The pause button is scaled by 1.5 and centred half a scaled width in from the right edge
        // and below the top offset, with both offsets using the width; a 60-pixel bitmap becomes
        // 90 pixels, centred at (screenWidth - 45, screenOffsetY + 45).
        pauseButton = GUIObject.createButton(111, GameManager.screenWidth - (pauseBitmap.getWidth() * 1.5f)/2, GameGDX.screenOffsetY + (pauseBitmap.getWidth() * 1.5f)/2, pauseBitmap, pauseBitmap.getWidth() * 1.5f, pauseBitmap.getHeight() * 1.5f);

        BitmapCacher.cacheGameplayBitmaps();

        // Slots sit at 10% of the screen width and climb from 80% to 40% of its height; on a
        // 1280x720 screen that is x 128 with y 576, 504, 432, 360 and 288.
        powerUpSlotPoints = new ArrayList<>();
        powerUpSlotPoints.add(new Point(GameManager.screenWidth * 0.1f, GameManager.screenHeight * 0.8f));
        powerUpSlotPoints.add(new Point(GameManager.screenWidth * 0.1f, GameManager.screenHeight * 0.7f));
        powerUpSlotPoints.add(new Point(GameManager.screenWidth * 0.1f, GameManager.screenHeight * 0.6f));
        powerUpSlotPoints.add(new Point(GameManager.screenWidth * 0.1f, GameManager.screenHeight * 0.5f));
        powerUpSlotPoints.add(new Point(GameManager.screenWidth * 0.1f, GameManager.screenHeight * 0.4f));
        powerUpButtonsByPoint = new DictionaryKeyValue<>();
        powerUpCounts = new DictionaryKeyValue<>();

        BitmapCacher.cachePowerUpBitmaps();

        powerUpsByName = new DictionaryKeyValue<>();
        // addPowerUp only places names registered in powerUpsByName, which init fills with these
        // five buttons, ids 100 to 104.
        GUIButtonPowerUp airstrikeButton = new GUIButtonPowerUp(100,"airstrike",BitmapCacher.getPowerUpIcon("airstrike"), BitmapCacher.getPowerUpIconPressed("airstrike"));
        powerUpsByName.put("airstrike", airstrikeButton);

        GUIButtonPowerUp magnetButton = new GUIButtonPowerUp(101,"magnet",BitmapCacher.getPowerUpIcon("magnet"), BitmapCacher.getPowerUpIconPressed("magnet"));
        powerUpsByName.put("magnet", magnetButton);

        GUIButtonPowerUp airstrikeManualButton = new GUIButtonPowerUp(102,"airstrikeManual",BitmapCacher.getPowerUpIcon("airstrikeManual"), BitmapCacher.getPowerUpIconPressed("airstrikeManual"));
        powerUpsByName.put("airstrikeManual", airstrikeManualButton);

        GUIButtonPowerUp laserButton = new GUIButtonPowerUp(103,"laser",BitmapCacher.getPowerUpIcon("laser"), BitmapCacher.getPowerUpIconPressed("laser"));
        powerUpsByName.put("laser", laserButton);

        GUIButtonPowerUp shieldButton = new GUIButtonPowerUp(104,"shield",BitmapCacher.getPowerUpIcon("shield"), BitmapCacher.getPowerUpIconPressed("shield"));
        powerUpsByName.put("shield", shieldButton);

        // Removes itself from the HUD through setTutorialHand(null) when its animation completes;
        // both hands draw their skeleton in screen space and ignore cameraPoint.
        Entity tutorialHand = new Entity() {

            @Override
            public void update() {
                animation.update();
            }

            @Override
            public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
                SpineSkeleton.draw(polygonSpriteBatch, animation.spineSkeleton.skeleton);
            }

            @Override
            public void initialize() {

            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void onAnimationComplete(int eventId) {
                setTutorialHand(null);
            }

            @Override
            public void onAnimationEvent(int msgId, float param, String msg) {

            }
        };

        // Unlike the tutorial hand, it stays after its animation completes, because render moves
        // it and sets its animation again on each frame a button shows its tutorial.
        Entity powerUpHand = new Entity() {

            @Override
            public void update() {
                animation.update();
            }

            @Override
            public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
                SpineSkeleton.draw(polygonSpriteBatch, animation.spineSkeleton.skeleton);
            }

            @Override
            public void initialize() {

            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void onAnimationComplete(int eventId) {

            }

            @Override
            public void onAnimationEvent(int msgId, float param, String msg) {

            }
        };

        // Boolean.parseBoolean treats anything other than "true", in any case, as false, so a
        // missing key means the tutorial has not been shown yet.
        powerUpTutorialShown = Boolean.parseBoolean(Storage.get("POWERUP_TUT_SHOWN", "false"));

        // tutorial hand shown on the very first level
        if(GameManager.currentArea == 1 && LevelInfo.getCurrentLevel().getIndex() == 0) {
            // Both hands share one handSkeleton, created here or in the block below but only once,
            // and disposed once by deallocate or releaseAll.
            handSkeleton = new SkeletonResources("Images/GameObjects/hand_skeleton/", 0.05f);
            tutorialHand.animation = new SkeletonAnimation(tutorialHand, handSkeleton);
            tutorialHand.animation.setAnimation(PlatformService.stringToId("tutorial"), false, 1);
            tutorialHand.position = new Point(GameManager.screenWidth * 0.5f, GameManager.screenHeight * 0.85f);

            tutorialHandEntity = tutorialHand;
        }

        // hand that points at the first collected power-up, parked off screen until then
        if (!powerUpTutorialShown) {
            if (handSkeleton == null) {
                handSkeleton = new SkeletonResources("Images/GameObjects/hand_skeleton/", 0.05f);
            }
            powerUpHand.animation = new SkeletonAnimation(powerUpHand, handSkeleton);
            powerUpHand.animation.setAnimation(PlatformService.stringToId("tutorial"), false, 1);
            powerUpHand.position = new Point(999.0f, 999.0f);

            powerUpHandEntity = powerUpHand;
        }
	}

	/**
	 * Called each frame; it reads powerUpButtonsByPoint unchecked, so init must have run first.
	 */
	public static void updateHud()
	{
		if (tutorialHandEntity != null) {
			tutorialHandEntity.update();
		}

        if (powerUpHandEntity != null) {
            powerUpHandEntity.update();
        }

		if(slots != null)
			slots.release();

		if (waveInfo != null)
			waveInfo.update();

        if (throwCoolDown != null)
            throwCoolDown.refreshPlayer();

        if (chargeBar != null)
            chargeBar.update();

        // Only buttons placed in a slot are updated; buttons still waiting in powerUpsByName are
        // left alone.
        Object[] keys = powerUpButtonsByPoint.getAllKeys();
        for (int i = 0; i < keys.length; i++) {
            GUIButtonPowerUp button = powerUpButtonsByPoint.get((Point) keys[i]);
            if (button != null) {
                button.update();
            }
        }
	}


	/**
	 * Same sequence as deallocate, except pauseButton is checked for null, so this can run when
	 * init never created the button.
	 */
	public static void releaseAll()
	{

        if(font!=null)
            font.dispose();

        font =null;

		if(playerInfo != null)
			playerInfo.deallocate();
		
		if(waveInfo != null)
			waveInfo.deallocate();
		
		waveInfo = null;
		playerInfo = null;
		
		if(slots != null)
			slots.deallocate();
		
		slots = null;

		if(timeElapsed != null)
			timeElapsed.deallocate();
		timeElapsed = null;

		if(pauseButton != null)
			pauseButton.deallocate();

        pauseButton = null;

		if(quickShop != null)
			quickShop.deallocate();

        quickShop = null;

		if(timeElapsed != null)
			timeElapsed.deallocate();

        timeElapsed = null;

		if(goalInfo != null)
			goalInfo.deallocate();

        goalInfo = null;

		if(tutorialHandEntity != null)
			tutorialHandEntity.deallocate();

        tutorialHandEntity = null;

        if(powerUpHandEntity != null)
            powerUpHandEntity.deallocate();

        powerUpHandEntity = null;

        if(handSkeleton != null)
            handSkeleton.dispose();

        handSkeleton = null;

	}
	public static void removeRescue(HumanRescue h)
	{
		rescues.remove(h);
	}

	/**
	 * Draw order sets the layering: pause button, wave, shop, timer, gun offer, goal, charge bar
	 * and coins come first, then power-up icons, their counts, rescues and finally the hands on
	 * top.
	 */
	public static void render(PolygonSpriteBatch g)
	{
		pauseButton.paint(g);

		if(waveInfo!=null)
			waveInfo.render(g);

		if(!GameGDX.hideQuickShop && quickShop != null)
		{
			quickShop.paint(g);
		}

		if(timeElapsed != null)
			timeElapsed.render(g);

		if(gunOffer != null)
			gunOffer.paint(g);

		if(goalInfo != null)
			goalInfo.render(g);

        if (chargeBar != null)
            chargeBar.draw(g);
        int currentScore = ScoreManager.getCoins();
        /* Coin icon*/
        Bitmap.drawBitmap(g, coinIcon, coinIcon.getWidth()*0.5f, coinIcon.getHeight() * 2.0f + GameGDX.screenOffsetY);
        // The count's x adds half its text width to the icon width plus a 5-pixel gap; its y uses
        // the same two icon heights as the icon plus a seventh of the font height.
        Game.font2.drawString(g,   currentScore + "", Game.font2.getStringWidth(currentScore + "")/2.0f + coinIcon.getWidth() + 5, Game.font2.getFontHeight()/7.0f + 2.0f * coinIcon.getHeight() + GameGDX.screenOffsetY , 1f);

        Object[] keys = powerUpButtonsByPoint.getAllKeys();
        for (int i = 0; i < keys.length; i++) {
            GUIButtonPowerUp button = powerUpButtonsByPoint.get((Point) keys[i]);
            if (button != null) {
                button.render(g);
                // While a button shows its tutorial, the power-up hand is moved to that button's
                // target slot and set to the pressed animation on every frame, until the button's
                // reset clears showingTutorial.
                if (button.showingTutorial && powerUpHandEntity != null) {
                    powerUpHandEntity.position.x = GUIButtonPowerUp.getTargetPosition(button).x;
                    powerUpHandEntity.position.y = GUIButtonPowerUp.getTargetPosition(button).y;
                    powerUpHandEntity.animation.setAnimation(pressedAnimId, false, -1);
                }
            }
        }

        // Counts are drawn in a second pass, so no later icon covers an earlier button's count.
        for (int i = 0; i < keys.length; i++) {
            GUIButtonPowerUp button = powerUpButtonsByPoint.get((Point) keys[i]);
            if (button != null) {
                button.renderCount(g);
            }
        }
        for (int i = 0; i < rescues.size(); i++) {
            rescues.get(i).renderHuman(g, Point.ZERO);
        }

		if (tutorialHandEntity != null) {
			tutorialHandEntity.paint(g, Point.ZERO);
		}

        if (powerUpHandEntity != null) {
            powerUpHandEntity.paint(g, Point.ZERO);
        }
	}

    /**
     * Resets the button registered under this name whether or not it currently sits in a slot.
     */
    public static void resetPowerUp (String name) {
        powerUpsByName.get(name).reset();
    }

    /**
     * Same as setSlotState without the highlight; playerInfo must be set.
     */
    public static void setSlotActive(int slotID) {
        setSlotState(slotID, false);
    }

    public static void setSlotState(int slotID, boolean highlight) {
        playerInfo.setRideIcon(slotID, highlight);
        if (slots != null) {
            slots.setBulletIcon(slotID);
        }
    }

	public static void setWaveTimer (float time) {
		if (waveInfo != null) {
			waveInfo.startWaveTimer(time);
		}
	}
	public static void addRescue(HumanRescue h)
	{
		rescues.add(h);
	}

    /**
     * There are two paths. If a slot already holds this type, its count goes up and the shared
     * button jumps to the pickup point (x, y) to fly back to its slot. Otherwise the first free
     * slot in powerUpSlotPoints order gets the button and a count of 1. Picking up magnet twice
     * puts it in the 80% slot with count 1, then raises the count to 2 and sends it back there.
     */
    public static void addPowerUp(String type, float x, float y) {
        int index;
        Object[] keys = powerUpButtonsByPoint.getAllKeys();
        Debug.print("<<TAG>>Adding "+type);
        boolean alreadyPresent = false;
        for (index = 0; index < keys.length; index++) {
            GUIButtonPowerUp button = powerUpButtonsByPoint.get((Point) keys[index]);
            if (GUIButtonPowerUp.getName(button).equals(type)) {
                Debug.print("<<TAG>>Already Taken "+index+GUIButtonPowerUp.getName(button));
                alreadyPresent = true;
                int count = powerUpCounts.get(type);
                powerUpCounts.put(type, ++count);
                GUIButtonPowerUp buttonOfSameName = powerUpsByName.get(type);
                GUIButtonPowerUp.getButton(buttonOfSameName).setPosition(x, y);
                // Called after the count is raised, so setTargetPosition reads the new count and,
                // at 2 or more, places the static copy in the slot while the moving one flies in.
                buttonOfSameName.setTargetPosition(((Point) keys[index]).x, ((Point) keys[index]).y);
            }
        }
        if (!alreadyPresent) {
            Debug.print("<<TAG>>Not Taken "+type);
            // place the power-up in the first free slot
            for (int i = 0; i < powerUpSlotPoints.size(); i++) {
                GUIButtonPowerUp b = powerUpButtonsByPoint.get(powerUpSlotPoints.get(i));
                if (b == null) {
                    Debug.print("<<TAG>>Not Taken actual " + type);
                    b = powerUpsByName.get(type);
                    // A name with no registered button ends the search at the first free slot
                    // without placing or counting anything; when all five slots are taken, nothing
                    // is placed either.
                    if (b != null) {
                        powerUpButtonsByPoint.put(powerUpSlotPoints.get(i), powerUpsByName.get(type));
                        // The first pickup of a type starts its count at 0, so the increment below
                        // gives 1.
                        if (powerUpCounts.get(type) == null) {
                            powerUpCounts.put(type, 0);
                        }
                        int previousCount = powerUpCounts.get(type);
                        powerUpCounts.put(type, ++previousCount);
                        GUIButtonPowerUp.getButton(b).setPosition(x,y);
                        b.setTargetPosition(powerUpSlotPoints.get(i).x, powerUpSlotPoints.get(i).y);
                    }
                    break;
                }
            }
        }
    }
    /**
     * Pairs two state buttons with the same id and bitmaps. buttonNormal eases from wherever it
     * was placed toward targetPosition, while buttonTarget is set straight onto the slot and drawn
     * only when count exceeds 1. A repeat pickup therefore shows the slot still filled while the
     * moving copy flies in.
     */
    public static class GUIButtonPowerUp {
        public int count = 0;
        public GUIObject buttonNormal;
        public GUIObject buttonTarget;
        public String name;
        public Point targetPosition;
        public Point currentPosition;
        public Timer cooldownTimer;
        public boolean showingTutorial;

        public GUIButtonPowerUp(int id, String name, Bitmap b1, Bitmap b2) {
            this.buttonNormal = GUIObject.createStateButton(id, 0, 0, new Bitmap[]{b1, b2});
            this.buttonTarget = GUIObject.createStateButton(id, 0, 0, new Bitmap[]{b1, b2});
            this.buttonNormal.name = name;
            this.name = name;
            targetPosition = new Point();
            currentPosition = new Point();
            // Built with 0.8; when it finishes, update stops it and resets both buttons.
            cooldownTimer = new Timer(0.8f);
        }

        public static Point getTargetPosition(GUIButtonPowerUp button) {
            return button.targetPosition;
        }

        public static GUIObject getButton(GUIButtonPowerUp powerUp) {
            return powerUp.buttonNormal;
        }

        public static String getName(GUIButtonPowerUp powerUp) {
            return powerUp.name;
        }

        /**
         * Puts both state buttons back to state 0; clearing showingTutorial stops render from
         * moving the power-up hand to this button.
         */
        public void reset () {
            buttonNormal.state = 0;
            buttonTarget.state = 0;
            showingTutorial = false;
        }

        public void update() {
            // Reread every frame because addPowerUp changes powerUpCounts without touching this
            // field; the Integer unboxing needs the name to have an entry, which placement in a
            // slot gives it.
            count = (Integer) HUDManager.getPowerUpCounts().get(name);
            // Eases with factor 0.08 from the button's own current position toward targetPosition
            // and writes the result back, so the movement carries on frame by frame.
            currentPosition.x = Utility.lerp(buttonNormal.getPositionX(), targetPosition.x, 0.08f);
            currentPosition.y = Utility.lerp(buttonNormal.getPositionY(), targetPosition.y, 0.08f);
            buttonNormal.setPosition(currentPosition.x, currentPosition.y);
            if (Utility.distance(currentPosition, targetPosition) == 2) {
            }
            // Stopping the timer makes this branch run once per finish.
            if (cooldownTimer.hasFinished()) {
                cooldownTimer.stop();
                reset();
            }
        }

        public void renderCount (PolygonSpriteBatch g) {
            // The text sits 0.65 of half the button's width and height in from its left and top
            // edges.
            Game.font2.drawString("X "+count, g, buttonNormal.getLeft() + buttonNormal.width/2.0f * 0.65f, buttonNormal.getTop() + buttonNormal.height/2.0f * 0.65f);
        }


        public void render(PolygonSpriteBatch g) {
            buttonNormal.paint(g);
            renderTarget(g);

        }

        public void renderTarget(PolygonSpriteBatch g) {
            if (count > 1) {
                buttonTarget.paint(g);
            }
        }

        /**
         * The first call in any run while the stored flag is false marks this button for the hand
         * tutorial and saves POWERUP_TUT_SHOWN as true, so later runs load it as shown and init
         * skips the power-up hand.
         */
        public void setTargetPosition(float x, float y) {
            if (!isPowerUpTutorialShown()) {
                showingTutorial = true;
                setPowerUpTutorialShown(true);
                Storage.save("POWERUP_TUT_SHOWN", "true");
            }
            count = (Integer) HUDManager.getPowerUpCounts().get(name);
            if (count > 1) {
                buttonTarget.setPosition(x, y);
            }
            Debug.print("Set Target pos "+x +" "+y+" "+name+count);
            this.targetPosition.x = x;
            this.targetPosition.y = y;
        }

    }
	
}
