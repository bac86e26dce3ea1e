/*
 * Shows the pause panel over the gameplay scene, with resume, close, restart and exit buttons and
 * toggles for sound, music and vibration. onEnter loops the idle animation, switches disabled
 * settings to their off attachments, stops music and pauses all sounds; onExit resumes each one
 * only if its setting is enabled. Resume, close, restart and exit taps play a click animation, and
 * its completion either clears the view's active screen or opens a yes/no dialog. The dialog's
 * answer arrives in onExternalResult, which changes the view. Toggles flip the PlayerProfile
 * setting and play the matching on or off animation at once.
 */
package com.taltavik.newgameproject.PizzaGame.GUI;

import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.ViewDecoModeGamePlay;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ScreenPausePizzaGame extends Screen {
    public SpineSkeleton skeleton;
    public CollisionSpine collisions;
    public Bone missionNameBone;

    public static final int IDLE = PlatformService.getAnimationId("idle");
    public static final int PLAY_CLICK = PlatformService.getAnimationId("playClick");
    public static final int RESTART_CLICK = PlatformService.getAnimationId("restartClick");
    public static final int EXIT_CLICK = PlatformService.getAnimationId("exitClick");
    public static final int SOUND_ON = PlatformService.getAnimationId("sound_on");
    public static final int SOUND_OFF = PlatformService.getAnimationId("sound_off");
    public static final int MUSIC_ON = PlatformService.getAnimationId("music_on");
    public static final int MUSIC_OFF = PlatformService.getAnimationId("music_off");
    public static final int VIBRATION_ON = PlatformService.getAnimationId("vibration_on");
    public static final int VIBRATION_OFF = PlatformService.getAnimationId("vibration_off");
    public static final int CLOSE_CLICK = PlatformService.getAnimationId("closeClick");

    public ScreenPausePizzaGame(int instanceId, GameView view) {
        super(instanceId, view);
        // Setup happens in the constructor because initialize is empty; the skeleton is loaded at
        // scale 0.8 and centred.
        skeleton = new SpineSkeleton(this, new SkeletonResources("Images\\GUI\\PizzaGameGUI\\pauseScreen\\", 0.8f));
        skeleton.skeleton.setPosition(GameManager.screenWidth / 2.0f, GameManager.screenHeight / 2.0f);

        collisions = new CollisionSpine(this.skeleton.skeleton);
        // The only bone used, where paint draws the mission name.
        missionNameBone = this.skeleton.skeleton.findBone("missionName");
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
        // A dark overlay with alpha 100 that reaches 20 percent past every screen edge, drawn
        // under the panel.
        Bitmap.fillRect(batch, -GameManager.screenWidth * 0.2f, -GameManager.screenHeight * 0.2f, GameManager.screenWidth * 1.4f, GameManager.screenHeight * 1.4f, 0, 0, 0, 100);
        SpineSkeleton.render(batch, this.skeleton.skeleton);
        // The mission name is drawn at scale 1.5, smaller than the 2 used on the clear and fail
        // screens.
        Game.gameFont.drawOnBone(batch, LevelInfo.getCurrentLevel().getMissionName(), this.missionNameBone, 1.5f);
    }

    @Override
    public void pointerPressed(int id, int x, int y) {

    }

    @Override
    public void pointerDragged(int id, int x, int y) {

    }

    @Override
    public void pointerReleased(int id, int x, int y) {
        // Box names here use underscores except closeBox, and only these seven names react.
        switch (collisions.getCollisionBoxName(x, y)){
            case "closeBox":
                skeleton.setAnimation(CLOSE_CLICK, false);
                break;
            case "play_box":
                skeleton.setAnimation(PLAY_CLICK, false);
                break;
            case "restart_box":
                skeleton.setAnimation(RESTART_CLICK, false);
                break;
            case "exit_box":
                skeleton.setAnimation(EXIT_CLICK, false);
                break;
            case "sound_box":
                toggleSound();
                break;
            case "music_box":
                toggleMusic();
                break;
            case "vibration_box":
                toggleVibration();
                break;
        }
    }

    @Override
    public void keyPressed(int keyCode) {

    }

    @Override
    public void initialize() {

    }

    @Override
    public void onButtonSelected(String buttonName) {

    }

    @Override
    public void onExternalResult(int dialogId, int buttonIndex, String[] returnedStringData) {
        // dialog 1 is the quit dialog, dialog 2 the restart dialog; button 0 is "Yes"
        switch (dialogId) {
            case 1:
                if (buttonIndex == 0) {
                    // Only button 0 acts; any other button leaves the pause screen open with its
                    // idle loop running.
                    Game.changeView(505);
                }
                break;
            case 2:
                if (buttonIndex == 0) {
                    Game.changeView(500);
                }
                break;
        }
    }

    @Override
    public void onAnimationComplete(int animId) {
        // Resume and close both dismiss the pause screen by clearing it from its view:
        // setNextScreen(null) for ViewDecoModeGamePlay and setActiveScreen(null) for ViewGameplay.
        if (animId == PLAY_CLICK || animId == CLOSE_CLICK) {
            GameView gameView = this.gameView;
            if (gameView instanceof ViewDecoModeGamePlay) {
                ViewDecoModeGamePlay.setNextScreen(null);
            } else if (gameView instanceof ViewGameplay) {
                ViewGameplay.setActiveScreen(null);
            }
        } else if (animId == RESTART_CLICK) {
            // The dialog ids 2 and 1 must match the cases in onExternalResult.
            PlatformService.showDialog(2, "Restart?", "All your unsaved progress will be lost. Do you wish to continue?", new String[]{"Yes", "No"}, null, new boolean[]{false, true});
        } else if (animId == EXIT_CLICK) {
            // Exit uses dialog id 1, which onExternalResult maps to view 505.
            PlatformService.showDialog(1, "Quit?", "All your unsaved progress will be lost. Do you wish to continue?", new String[]{"Yes", "No"}, null, new boolean[]{false, true});
        }
    }

    @Override
    public void onEnter() {
        skeleton.setAnimation(IDLE, true);
        // Only disabled settings change their attachment here; enabled ones keep whatever
        // attachment the rig already shows.
        if (!PlayerProfile.isSfxEnabled()) {
            skeleton.skeleton.setAttachment("sound", "SOUND_off");
        }
        if (!PlayerProfile.isMusicEnabled()) {
            skeleton.skeleton.setAttachment("music", "MUSIC_off");
        }
        if (!PlayerProfile.isVibrationEnabled()) {
            skeleton.skeleton.setAttachment("vibration", "vibration_off");
        }
        // Music is stopped rather than suspended, and all sounds are paused while the panel is
        // open.
        MusicManager.stopMusic();
        SoundManager.pauseAll();
    }

    @Override
    public void onExit() {
        // Each channel resumes only if it is enabled at exit time, so a setting turned off while
        // paused stays silent.
        if (PlayerProfile.isMusicEnabled()) MusicManager.resumeMusic();
        if (PlayerProfile.isSfxEnabled()) SoundManager.resumeAll();
    }

    @Override
    public void update() {
        skeleton.update();
        collisions.update();
    }

    @Override
    public void backKeyPressed() {
        // Back behaves like resume: the PLAY_CLICK completion clears the active screen.
        skeleton.setAnimation(PLAY_CLICK, false);
    }

    @Override
    public void keyReleased(int keyCode) {

    }

    @Override
    public void deallocate() {

    }

    public final void toggleSound() {
        // The setting is read before it is flipped: when enabled, SOUND_OFF plays and sound
        // effects are disabled, otherwise SOUND_ON plays and they are enabled. The new value takes
        // effect when onExit checks it.
        if (PlayerProfile.isSfxEnabled()) {
            skeleton.setAnimation(SOUND_OFF, false);
            PlayerProfile.setSfxEnabled(false);
        } else {
            skeleton.setAnimation(SOUND_ON, false);
            PlayerProfile.setSfxEnabled(true);
        }
    }

    public final void toggleMusic() {
        // Same pattern for music; the stored value decides whether onExit resumes music.
        if (PlayerProfile.isMusicEnabled()) {
            skeleton.setAnimation(MUSIC_OFF, false);
            PlayerProfile.setMusicEnabled(false);
        } else {
            skeleton.setAnimation(MUSIC_ON, false);
            PlayerProfile.setMusicEnabled(true);
        }
    }

    public final void toggleVibration() {
        // Vibration is not read by onEnter's audio calls or by onExit, so only the stored flag and
        // the animation change.
        if (PlayerProfile.isVibrationEnabled()) {
            skeleton.setAnimation(VIBRATION_OFF, false);
            PlayerProfile.setVibrationEnabled(false);
        } else {
            skeleton.setAnimation(VIBRATION_ON, false);
            PlayerProfile.setVibrationEnabled(true);
        }
    }
}
