package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.ArrayList;

/**
 * messages move and fade. floatingMessages stay in place and only scale in and out.
 */
public class MessageQueue {

    public boolean disposing = false;

    public ArrayList<Message> messages;
    public ArrayList<Message> floatingMessages;

    public GameFont font;

    public MessageQueue() {
        super();
        messages = new ArrayList<Message>();
        floatingMessages = new ArrayList<Message>();
        // The font is read once here. If it is null, draw logs a warning and returns every frame.
        font = Game.z;
    }

    public void dispose() {
        if (disposing)
            return;
        disposing = true;

        if (messages != null) {
            for (int i = 0; i < messages.d(); i++) {
                if (messages.a(i) != null)
                    messages.a(i).dispose();
            }
            messages.c();
        }

        messages = null;

        if (floatingMessages != null) {
            for (int i = 0; i < floatingMessages.d(); i++) {
                if (floatingMessages.a(i) != null)
                    floatingMessages.a(i).dispose();
            }
            floatingMessages.c();
        }
        floatingMessages = null;

        disposing = false;
    }

    public void update() {

        int i = 0;

        for (i = 0; i < messages.d(); i++) {
            Message ekp = messages.a(i);

            // Animated messages move only on y until they have travelled moveThreshold from the
            // start. Then fading begins, counted from the timeLeft at that moment.
            if (ekp.animated) {


                if (Math.abs(ekp.position.b - ekp.startPosition.b) < ekp.moveThreshold) {
                    ekp.position.b += ekp.velocity.b;
                } else if (!ekp.fadeStarted) {
                    ekp.fadeStarted = true;
                    ekp.fadeStart = ekp.timeLeft;
                }

            } else {
                ekp.position.a += ekp.velocity.a;
                ekp.position.b += ekp.velocity.b;
            }

            // timeLeft is an int, so the result is truncated: 1000 becomes 983. Each update
            // therefore removes 17 while the value stays positive.
            ekp.timeLeft -= 16.666666f;


            if (ekp.timeLeft <= 0) {
                messages.d(ekp);
            }

        }

        for (i = 0; i < floatingMessages.d(); i++) {
            Message fm = floatingMessages.a(i);

            fm.timeLeft -= 16.666666f;

            if (fm.timeLeft <= 0) {
                floatingMessages.d(fm);
            } else if (fm.timeLeft >= (fm.totalDuration - 1000)) {
                fm.scale = Utility.d(fm.scale, fm.scaleTarget, 0.1f);

            } else if (fm.timeLeft <= 1000) {
                fm.scale = Utility.e(fm.scale, 0.05f);
            }
        }

    }

    public void addMessage(String ekp, int length, Point pos, Point newVelocity, int r, int g, int b, float s) {

        Message msg = new Message(ekp, length, pos, newVelocity, r, g, b, s);

        messages.a((msg));

    }

    public void addMessage(String ekp, int length, Point pos, Point newVelocity, int r, int g, int b, float s, boolean animated, float threshold, boolean hasBackground) {

        Message msg = new Message(ekp, length, pos, newVelocity, r, g, b, s, animated, threshold);
        msg.hasBackground = hasBackground;
        messages.a((msg));

    }


    public void draw(PolygonSpriteBatch g) {
        for (int i = 0; i < messages.d(); i++) {
            Message ms = messages.a(i);

            if (font == null) {
                Debug.a("Warning!!! MessageFont is not set in MessageQueue.cs", (short) 2);
                return;
            }

            float textW = font.b(ms.text) * ms.scale;

            if (ms.fadeStarted) {
                // Linear fade from 255 at fadeStart to 0 at timeLeft 0, e.g. fadeStart 600 and
                // timeLeft 300 gives 127.5.
                ms.alpha = 255.0f - ((float) (ms.fadeStart - ms.timeLeft) / (float) ms.fadeStart * 255.0f);
            } else {
                ms.alpha = 255;
            }

            // The box is at least as large as the background asset.
            int w = (int) Math.max(GuiViewAssetCacher.l.c(), textW);
            int h = (int) Math.max(GuiViewAssetCacher.l.d(), font.a());

            // keep the message inside the screen horizontally
            if(ms.position.a + w/2.0f > GameManager.h){
                // Pulls the message back by the overflow plus a 20 margin, e.g. GameManager.h 800,
                // x 780, w 100 gives diff 50, so x becomes 730. The stored position changes, so
                // the shift lasts.
                float diff = ms.position.a + w/2.0f - GameManager.h + 20;
                ms.position.a = ms.position.a - diff;
            }else if(ms.position.a - w/2.0f < 0){
                float diff = 0 - (ms.position.a - w/2.0f) + 20;
                ms.position.a = ms.position.a + diff;
            }

            if (ms.hasBackground) {

                NinePatchDrawable bg = GuiViewAssetCacher.l.a(new Color(1.0f, 1.0f, 1.0f, ms.alpha / 255.0f));
                bg.a(g, (int) (ms.position.a - w / 2), (int) ms.position.b - h / 2.0f, w / 2.0f, h / 2.0f, w, h, 1.2f, 1.2f, 0);

            }

            // Centred on the position both horizontally and vertically.
            font.a(ms.text, g, (int) (ms.position.a - textW / 2.0f), (int) ms.position.b - font.a() / 2.0f, ms.colorR, ms.colorG, ms.colorB, (int) ms.alpha, ms.scale);

        }

        for (int i = 0; i < floatingMessages.d(); i++) {
            Message fm = floatingMessages.a(i);

            if (font == null) {
                Debug.a("Warning!!! MessageFont is not set in MessageQueue.cs", (short) 2);
                return;
            }

            float tw = font.b(fm.text) * fm.scale;

            // Floating messages use position.b as the top edge rather than the centre.
            GuiViewAssetCacher.i.a(g, (int) (fm.position.a - tw / 2), (int) fm.position.b, tw, font.a(), tw, font.a(), 1.0f, 1.0f, 0.0f);

            font.a(fm.text, g, (int) (fm.position.a - tw / 2), (int) fm.position.b, fm.colorR, fm.colorG, fm.colorB, 255, fm.scale);

        }

    }

}
