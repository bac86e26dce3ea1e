/*
 * Builds the whole booster screen in its constructor by filling fields inherited from
 * ScreenBooster. Positions come from the screen skeleton: the preview stands at its "anchor" bone,
 * and booster button i stands at bone "booster" + (i + 1), so the skeleton needs one such bone for
 * every entry of BoosterInfo.BOOSTERS. All four player-type previews are built up front, and
 * selectedIndex chooses the one shown, starting at the player's own type.
 */
package com.taltavik.newgameproject.screens;

import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameBackground;
import com.taltavik.platform.PlatformService;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.BoosterInfo;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpineSkeleton;

/**
 * The booster screen as it opens over a shooter level before play: the scrolling background, the
 * screen's skeleton (Images/GUI/booster/screen/, bone "anchor" for the preview and "booster1".. for
 * the boosters), one button per booster of BoosterInfo (Images/GUI/booster/button/, box
 * "boundingbox", animations "idle" and "click"), the four player types to page through with next
 * (id 1) and previous (id 2), each previewed with its own skeleton.
 */
public class ScreenBoosterSelect extends ScreenBooster {

    public static final String FOLDER = "Images/GUI/booster/";
    public static final int PLAYER_TYPES = 4;

    public ScreenBoosterSelect() {
        background = new GameBackground(new Bitmap(FOLDER + "background.png"));
        screenSkeleton = new SpineSkeleton(this, new SkeletonResources(FOLDER + "screen/", 1));
        screenSkeleton.setAnimation(PlatformService.getAnimationId("idle"), true);
        // The Spine runtime's findBone gives null when the skeleton has no bone of that name.
        anchorPoint = screenSkeleton.skeleton.findBone("anchor");
        // the preview of player type i + 1; the type the player has is shown first
        boosterSkeletons = new SpineSkeleton[PLAYER_TYPES];
        for (int i = 0; i < PLAYER_TYPES; i++) {
            // Type folders are numbered from 1 ("player/1/" to "player/4/"), so index i loads
            // folder i + 1, scaled as BitmapCacher gives for "player".
            boosterSkeletons[i] = new SpineSkeleton(this, new SkeletonResources("Images/GameObjects/player/" + (i + 1) + "/", BitmapCacher.getScale("player")));
            boosterSkeletons[i].setAnimation(PlatformService.getAnimationId("idle"), true);
        }
        // The 1-based player type becomes a 0-based index clamped to 0..3: type 2 gives 1, type 0
        // or less gives 0, type 7 gives 3.
        selectedIndex = Math.max(0, Math.min(PLAYER_TYPES - 1, com.taltavik.newgameproject.player.PlayerProfile.getPlayerType() - 1));
        // One SkeletonResources is shared by every button, but each button gets its own
        // SpineSkeleton, so their animations run apart.
        SkeletonResources buttonResources = new SkeletonResources(FOLDER + "button/", 1);
        boosterButtons = new ArrayList<BoosterButtons>();
        for (int i = 0; i < BoosterInfo.BOOSTERS.length; i++) {
            BoosterButtons button = new BoosterButtons();
            button.owner = this;
            button.booster = new Booster(BoosterInfo.BOOSTERS[i]);
            // Bone names count from 1, so the first booster (i = 0) sits at "booster1".
            button.position = screenSkeleton.skeleton.findBone("booster" + (i + 1));
            button.skeleton = new SpineSkeleton(button, buttonResources);
            // trackIndex holds the id of "idle" and animationId that of "click"; the idle one
            // starts looping at once.
            button.trackIndex = PlatformService.getAnimationId("idle");
            button.animationId = PlatformService.getAnimationId("click");
            button.skeleton.setAnimation(button.trackIndex, true);
            // The hit area is taken from the button's own skeleton, so it follows that skeleton.
            button.collision = new CollisionSpine(button.skeleton.skeleton);
            boosterButtons.add(button);
        }
        Bitmap next = new Bitmap(FOLDER + "next.png");
        Bitmap previous = new Bitmap(FOLDER + "previous.png");
        // The arrows stand at 85% and 15% of the width, 60% down: on 1280 by 720 that is (1088,
        // 432) and (192, 432), each with a single-image array.
        nextButton = new GUIObjectAnimated(1, com.taltavik.gamemanager.GameManager.screenWidth * 0.85f, com.taltavik.gamemanager.GameManager.screenHeight * 0.6f, new Bitmap[]{next}, this);
        previousButton = new GUIObjectAnimated(2, com.taltavik.gamemanager.GameManager.screenWidth * 0.15f, com.taltavik.gamemanager.GameManager.screenHeight * 0.6f, new Bitmap[]{previous}, this);
    }
}
