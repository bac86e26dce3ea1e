package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;

/**
 * Stays hidden and inactive until a switch sets "activate" to 1. After that it calls setRemove(true) once
 * textTimer.update() reports true.
 */
public class HelpText extends GameObject {

    public String text;
    public Timer textTimer;
    public boolean isDisposing = false;
    public boolean activated;

    public HelpText(EntityMapInfo eInfo) {
        super(343, eInfo);
        textTimer = new Timer(0);
        setBounds(eInfo);
    }

    @Override
    public void initialize() {

    }

    @Override
    public void update() {
        if(!activated)
            return;
        if(textTimer.update()){
            setRemove(true);
        }
    }

    @Override
    public void U0() {

    }

    @Override
    public boolean onCollision(GameObject otherGameObject) {
        return false;
    }

    @Override
    public void onAnimationComplete(int objA) {

    }

    @Override
    public void onSwitchString(Switch_v2 sw, String var, String val) {
        // Variable names match ignoring case; any other name is ignored.
        if(var.equalsIgnoreCase("setText"))
            this.text = val;
    }

    @Override
    public void onSwitchEvent(Switch_v2 sw, String var, float val) {
        if(var.equalsIgnoreCase("activate")){
            // Only exactly 1 activates; any other value deactivates.
            activated = val==1?true:false;
            if(activated)
                ViewGameplay.setNextScreen(ViewGameplay.screenTutorial);
        }
        if(var.equalsIgnoreCase("textTime")){
            // The timer duration comes only from a "textTime" switch value; start() is then called on
            // the timer.
            textTimer.setDuration(val);
            textTimer.start();
        }
    }

    @Override
    public void paint(PolygonSpriteBatch g, Point cameraOffset) {
        if(!activated)
            return;
        // Drawn at the object's position plus 20 on y, relative to the camera.
        Bitmap.drawString(g, text, position.x - cameraOffset.x, position.y + 20 - cameraOffset.y, 3.0f);
    }

    /**
     * The bounds are offsets from the position: bounds[0] and bounds[2] on x, bounds[1] and bounds[3] on y. Example:
     * position.x 100, bounds[0] -50, bounds[2] 50 gives left 50 and right 150.
     */
    public final void setBounds(EntityMapInfo eInfo){
        left = position.x + eInfo.bounds[0];
        right = position.x + eInfo.bounds[2];

        top = position.y + eInfo.bounds[1];
        bottom = position.y + eInfo.bounds[3];
    }

    @Override
    public void dispose() {
        // The guard stops dispose() from running again while it is already disposing.
        if (isDisposing)
            return;
        isDisposing = true;

        if (textTimer != null)
            textTimer.dispose();
        textTimer = null;

        super.dispose();
        isDisposing = false;
    }

    @Override
    public void onAnimationEvent(int type, float num, String msg) {

    }

    @Override
    public void deallocate() {

    }

}
