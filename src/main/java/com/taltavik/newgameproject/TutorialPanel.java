/*
 * Shows a tutorial overlay once a configured trigger fires, and counts how often it has been shown
 * so it can stop after a limit. Map properties choose the trigger kind, the limit, the scene name
 * and where the count lives: on this instance, in a static per-session map, or in persistent
 * Storage. Each trigger handler sets activated and calls tryActivate. tryActivate moves the panel
 * to the camera, starts the paired TutorialScene, hands both to ScreenTutorial and switches the
 * gameplay screen. When the scene clears its finished flag, update plays the exit animation and
 * starts delayTimer. The end of the exit removes the panel if the limit is reached; otherwise the
 * panel can activate again once the delay runs out.
 */
package com.taltavik.newgameproject;

import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.decorations.DecorationImage;
import com.taltavik.newgameproject.player.PlayerManager;
import com.taltavik.newgameproject.screens.ScreenTutorial;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewHelp;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

public class TutorialPanel extends GameObject {
    public DecorationImage decoration;
    public String sceneName;
    public TutorialScene scene;
    public Timer delayTimer;
    public boolean activated;
    public int activationType;
    public int activationCount;
    public int activationMaxCount;
    public boolean disposed = false;
    /**
     * Session counts shared by all panels and keyed by sceneName; only count type 20 reads and
     * writes it, and resetCache replaces it with an empty map.
     */
    public static DictionaryKeyValue<String, Integer> activationCounts = new DictionaryKeyValue<>();
    public int activationCountType;

    public Bone headingBone;
    public String effectName;
    public int effectScale;
    public float effectWidth;


    public TutorialPanel(EntityMapInfo entityMapInfo) {
        super(429, entityMapInfo);

        BitmapCacher.loadTutorialPanel();
        BitmapCacher.loadTutorialDependencies();

        initialise();


    }

    public static void resetCache() {
        activationCounts = new DictionaryKeyValue<>();
    }

    @Override public void initialize() {

    }

    @Override public void update() {

        // While inactive, only the delay timer runs; stopping it once update returns true is what
        // lets canActivate succeed again.
        if (!this.activated) {
            if (delayTimer.update(deltaTime)) {
                delayTimer.stop();
            }
            return;
        }

        // The scene clears finished when its entity event 12 arrives; from then on every update
        // while still active reapplies the exit animation and restarts the cooldown, until
        // onAnimationComplete clears activated.
        if (scene != null && !scene.finished) {
            animation.setAnimation(Constants.TUTORIAL.EXIT, false, 1);
            delayTimer.start();
        }
        animation.spineSkeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());
        animation.update();
        collision.update();
    }

    /**
     * With the default limit of 1, the first activation raises the count from 0 to 1, and the
     * panel then counts as done.
     */
    public boolean isActivationDone() {
        return this.activationCount >= this.activationMaxCount;
    }

    /**
     * Blocked while the post-exit delay is running or once the limit is reached.
     */
    public final boolean canActivate() {
        return !delayTimer.isEnabled() && !isActivationDone();
    }

    public final void createScene() {
        // The scene shares the panel's map info and draws one order above the panel.
        this.scene = new TutorialScene(entityMapInfo);
        scene.drawOrder = drawOrder + 1;
    }

    @Override public boolean onCollision(GameObject gameObject) {

        if (isSceneFinished()) return false;
        if (!this.activated) {
            if (isSceneFinished()) return false;
            // Collision triggers only panels of activation type 3, which is the type for any
            // unrecognised activationType, and only when the collider is the currently active
            // player.
            this.activated = activationType == 3 && canActivate() && gameObject.ID == PlayerManager.PLAYER_ID && ViewGameplay.playerManager.isActivePlayer(gameObject);
            tryActivate();

        }
        return false;
    }


    @Override public void onAnimationComplete(int i) {
        // The enter animation leads into an idle that loops without limit; any other completion is
        // treated as the end of the exit, which removes the panel if its limit is reached,
        // deactivates it and clears the gameplay screen.
        if (i == Constants.TUTORIAL.ENTER) {
            animation.setAnimation(Constants.TUTORIAL.IDLE, false, -1);
        } else {
            setRemove(this.isActivationDone());
            activated = false;
            ViewGameplay.setScreen((Screen) null);
        }

    }

    @Override public void onAnimationEvent(int i, float v, String s) {

    }


    @Override public void onReset() {

    }


    public void initialise() {
        // Called from the constructor: the skeleton must exist before readActivationConfig looks
        // up headingBone, and the scene is created last.
        animation = new SkeletonAnimation(this, BitmapCacher.tutorialPanelSkeleton);
        collision = new CollisionAABB(this);
        collision.setCollisionType("switch");

        readActivationConfig();
        animation.update();
        collision.update();
        updateBounds();
        createScene();
    }

    @Override public void onEnter() {
        ViewGameplay.getInstance().tutorialPanel = this;
    }

    public final void incrementActivationCount() {
        // Type 20 stores the new count in the static session map and 10 keeps it on this instance
        // only; any other type, which after setActivationCountType can only be 30, saves it to
        // Storage as a string under a key built from sceneName.
        switch (activationCountType) {
            case 20:
                activationCounts.put(this.sceneName, ++activationCount);
                break;
            case 10:
                this.activationCount++;
                break;
            default:
                Storage.save("AG2_TutorialActivationCount_" + this.sceneName, ++activationCount + "");
                break;
        }
    }

    @Override public boolean shouldRender(Rect rect) {
        // An active panel draws even when it lies outside the camera rect.
        return activated || super.shouldRender(rect);
    }

    public final void tryActivate() {
        if (activated) {
            // Proceeds only if the calling handler left activated true; the panel jumps to the
            // camera position so the overlay appears in view, and the scene is placed on it.
            position.set(CameraController.getPosX(), CameraController.getPosY());

            this.scene.position.set(position.x, position.y);
            // finished set to true is what lets the scene update and paint; the scene resets it to
            // end the tutorial.
            this.scene.finished = true;
            animation.setAnimation(Constants.TUTORIAL.ENTER, false, 1);
            ScreenTutorial.panel = this;
            ScreenTutorial.scene = this.scene;
            ViewGameplay.setScreen(ViewGameplay.screenTutorial);
            // The count rises when the panel is shown, not when it exits.
            incrementActivationCount();

        }
    }

    @Override public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch polySpriteBatch, Point point) {

        if (isSceneFinished()) return;
        if (!activated) return;
        // Only the active panel is drawn: first the skeleton, then the help text centred on
        // headingBone.
        SpineSkeleton.draw(polySpriteBatch, animation.spineSkeleton.skeleton, point);
        drawEffect(polySpriteBatch, point);
    }


    @Override public void deallocate() {
        dispose();
    }

    @Override public void postInitialize() {
        // belongsTo names another map entity, looked up here rather than at construction; the
        // result is cast to DecorationImage and is disposed together with the panel.
        String belongsTo = this.entityMapInfo.properties.getOrDefault("belongsTo", "");
        decoration = (DecorationImage) PolygonMap.entityNameMap.getByName(belongsTo);
    }

    public final void setActivationCountType(String s) {
        // Session counts start from the shared map and lifetime counts from Storage (default "0"),
        // so a recreated panel continues from the stored count; any other value, including the
        // default "level", starts at 0 for each instance.
        switch (s) {
            case "session":
                this.activationCountType = 20;
                this.activationCount = activationCounts.getOrDefault(this.sceneName, 0);
                break;
            case "lifetime":
                this.activationCountType = 30;
                this.activationCount = Integer.parseInt(Storage.get("AG2_TutorialActivationCount_" + this.sceneName, "0"));
                break;

            default:
                this.activationCountType = 10;

                break;
        }
    }


    public void activateOnTrigger() {
        // Triggers regardless of activationType; it needs only that the delay and the limit allow
        // it.
        if (isSceneFinished()) return;
        if (!this.activated) {
            if (canActivate()) {
                this.activated = true;
                tryActivate();
            }
        }
    }

    public final void setActivationType(String s) {
        // Maps the lowercased property to the number each trigger handler checks: switch 1,
        // cinematic 2, player 4, anything else 3.
        switch (s) {
            case "switch": {
                this.activationType = 1;
                break;
            }
            case "cinematic": {
                this.activationType = 2;
                break;
            }
            case "player": {
                this.activationType = 4;
                break;
            }
            default: {
                this.activationType = 3;
                break;
            }
        }
    }

    @Override public void onExit() {
        super.onExit();
        ViewGameplay.getInstance().tutorialPanel = null;
    }

    public final void readActivationConfig() {
        // sceneName must be read before setActivationCountType, which looks up stored counts under
        // it; the help text width is measured once at scale 2 so that drawEffect can centre it.
        setActivationType(this.entityMapInfo.properties.getOrDefault("activationType", "collision").toLowerCase());
        activationMaxCount = Integer.parseInt(entityMapInfo.properties.getOrDefault("activationMaxCount", "1"));
        sceneName = entityMapInfo.properties.getOrDefault("sceneName", "airStrike");
        setActivationCountType(entityMapInfo.properties.getOrDefault("activationCountType", "level").toLowerCase());
        this.effectName = ViewHelp.getHelpText(this.sceneName);
        this.effectScale = 2;
        this.effectWidth = BitmapCacher.tutorialFont.getStringWidth(effectName) * effectScale;
        this.headingBone = animation.spineSkeleton.skeleton.findBone("headingBone");
        // delayTime defaults to 0; this timer is the cooldown that update starts after each exit
        // and that canActivate waits on.
        float delay = Float.parseFloat(entityMapInfo.properties.getOrDefault("delayTime", "0"));
        this.delayTimer = new Timer(delay);
    }

    @Override public void dispose() {
        // The flag stops re-entry while the chain of dispose calls runs, and is reset afterwards
        // so a later call disposes again.
        if (disposed) return;
        disposed = true;
        if (this.decoration != null)
            this.decoration.dispose();
        this.decoration = null;

        if (this.delayTimer != null)
            this.delayTimer.dispose();
        this.delayTimer = null;

        if (this.scene != null)
            this.scene.dispose();
        this.scene = null;


        this.headingBone = null;

        super.dispose();
        disposed = false;
    }

    @Override public boolean shouldUpdate(Rect rect) {
        // A rect with id 1001 never updates the panel; any other rect defers to the base check.
        if (rect.id == 1001) return false;

        return super.shouldUpdate(rect);
    }

    public boolean isSceneFinished() {
        return this.scene.isBlocking();
    }

    @Override public void onSwitchEvent(Switch_v2 switch_v2, String s, float v) {
        if (s.equalsIgnoreCase("activate")) {
            if (isSceneFinished()) return;
            // The assignment replaces activated, so an "activate" event whose value is not 1, or
            // that reaches a panel of another type, sets it to false, and tryActivate then does
            // nothing.
            this.activated = activationType == 1 && canActivate() && v == 1;
            tryActivate();
        }
    }

    @Override public void drawOverlay(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch polySpriteBatch, Point cameraPoint) {
        collision.paint(polySpriteBatch, cameraPoint);
    }

    @Override public void onCinematicEvent(String s, String[] params, Cinematic cinematic) {
        if (s.equalsIgnoreCase("activate")) {
            // A matching event needs params[1] to be "1", so the array must hold at least two
            // entries.
            this.activated = activationType == 2 && canActivate() && params[1].equals("1");
            tryActivate();

        }
    }

    public void activateForPlayer() {
        this.activated = activationType == 4 && canActivate();
        tryActivate();

    }

    public final void drawEffect(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch polySpriteBatch, Point point) {

        // Centres the text on headingBone in camera space: with effectWidth 200 and the bone at
        // camera-relative x 400, the text starts at x 300.
        float x = headingBone.getWorldX() - point.x - effectWidth / 2;
        float y = headingBone.getWorldY() - point.y - BitmapCacher.tutorialFont.getLineHeight() / 2;
        BitmapCacher.tutorialFont.drawString(this.effectName, polySpriteBatch, x, y, 0, 255, 255, 255, effectScale);
    }


}
