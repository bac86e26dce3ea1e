package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;

/**
 * Stays hidden and inactive until a switch sets "activate" to 1. After that it calls b(true) once
 * textTimer.m() reports true.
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
    public void D() {

    }

    @Override
    public void F0() {
        if(!activated)
            return;
        if(textTimer.m()){
            b(true);
        }
    }

    @Override
    public void U0() {

    }

    @Override
    public boolean a(GameObject otherGameObject) {
        return false;
    }

    @Override
    public void b(int objA) {

    }

    @Override
    public void b(Switch_v2 sw, String var, String val) {
        // Variable names match ignoring case; any other name is ignored.
        if(var.equalsIgnoreCase("setText"))
            this.text = val;
    }

    @Override
    public void b(Switch_v2 sw, String var, float val) {
        if(var.equalsIgnoreCase("activate")){
            // Only exactly 1 activates; any other value deactivates.
            activated = val==1?true:false;
            if(activated)
                ViewGameplay.a(ViewGameplay.D);
        }
        if(var.equalsIgnoreCase("textTime")){
            // The timer duration comes only from a "textTime" switch value; b() is then called on
            // the timer.
            textTimer.c(val);
            textTimer.b();
        }
    }

    @Override
    public void d(PolygonSpriteBatch g, Point cameraOffset) {
        if(!activated)
            return;
        // Drawn at the object's position plus 20 on y, relative to the camera.
        Bitmap.a(g, text, s.a - cameraOffset.a, s.b + 20 - cameraOffset.b, 3.0f);
    }

    /**
     * The bounds are offsets from the position s: d[0] and d[2] on x, d[1] and d[3] on y. Example:
     * s.a 100, d[0] -50, d[2] 50 gives o 50 and p 150.
     */
    public final void setBounds(EntityMapInfo eInfo){
        o = s.a + eInfo.d[0];
        p = s.a + eInfo.d[2];

        r = s.b + eInfo.d[1];
        q = s.b + eInfo.d[3];
    }

    @Override
    public void q() {
        // The guard stops q() from running again while it is already disposing.
        if (isDisposing)
            return;
        isDisposing = true;

        if (textTimer != null)
            textTimer.a();
        textTimer = null;

        super.q();
        isDisposing = false;
    }

    @Override
    public void b(int type, float num, String msg) {

    }

    @Override
    public void deallocate() {

    }

}
