/*
 * Keeps the tutorial panel and scene in static fields, which the panel fills before it opens the
 * screen. Each frame the scene updates before the panel. The level is drawn behind, and the scene
 * on top, offset by the camera position. Any release, key or back key goes to endScene, which
 * either closes a help-text screen at once or tells a finished scene it has been seen.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.TutorialPanel;
import com.taltavik.newgameproject.TutorialScene;

/**
 * The screen of an in-level tutorial. The game stands still under it while the panel that opened
 * it plays with its scene; a tap or a key ends the scene, and the panel closes the screen once its
 * exit has played. The panel sets panel and scene before it opens the screen.
 */
public class ScreenTutorial extends Screen {

    /** the tutorial the screen shows */
    public static TutorialPanel panel;
    public static TutorialScene scene;
    /** the event that tells a scene it has been seen */
    public static final int SCENE_SEEN = 12;

    /**
     * One Point is reused for the camera offset, so paint allocates nothing per frame.
     */
    private final Point cameraOffset = new Point();

    public ScreenTutorial(int screenId, GameView gameView) {
        super(screenId, gameView);
    }

    @Override
    public void update() {
        if (scene != null)
            scene.update();
        if (panel != null)
            panel.update();
    }

    /** The game, the panel among its objects. */
    @Override
    public void paintBackground(PolygonSpriteBatch batch) {
        gameView.paintScene(batch);
    }

    /** The scene, over the panel. */
    @Override
    public void paint(PolygonSpriteBatch batch) {
        if (scene == null)
            return;
        // The scene is drawn with the camera's position so it lines up with the part of the level
        // the camera shows.
        cameraOffset.set(CameraController.getPosX(), CameraController.getPosY());
        scene.paint(batch, cameraOffset);
    }

    /**
     * The scene has been seen: it stops, and the panel plays its exit. A screen that a map's help
     * text opened (no panel, no scene) goes at once, and play goes on under the text.
     */
    public void endScene() {
        // With neither panel nor scene, setNextScreen(null) returns to play from the next frame.
        if (panel == null && scene == null) {
            com.taltavik.newgameproject.views.ViewGameplay.setNextScreen(null);
            return;
        }
        // Input that comes before the scene is finished does nothing; the event carries the panel
        // with it.
        if (scene != null && scene.finished)
            scene.onEntityEvent(SCENE_SEEN, panel);
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        endScene();
    }

    @Override
    public void keyPressed(int keyCode) {
        endScene();
    }

    @Override
    public void backKeyPressed() {
        endScene();
    }
}
