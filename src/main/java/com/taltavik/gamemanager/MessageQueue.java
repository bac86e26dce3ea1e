/*
 * Keeps two lists of timed text messages, advances them one frame per update and draws them with
 * the shared game font. Regular messages move, may fade once they have travelled moveThreshold,
 * and are drawn centred with an optional nine-patch box kept inside the screen width. Floating
 * messages only count down and scale in and out, drawn over a text strip. update removes a message
 * once its timeLeft reaches 0. dispose leaves both lists null, so update, draw and addMessage must
 * not run after it.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.ArrayList;

public class MessageQueue {

    public boolean disposing = false;

    public ArrayList<Message> messages;
    public ArrayList<Message> floatingMessages;

    public GameFont font;

    public MessageQueue() {
        super();
        messages = new ArrayList<Message>();
        floatingMessages = new ArrayList<Message>();
        // The font is read once here; if it is null, draw logs a warning and draws nothing.
        font = Game.gameFont;
    }

    public void dispose() {
        if (disposing)
            return;
        disposing = true;

        if (messages != null) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i) != null)
                    messages.get(i).dispose();
            }
            messages.clear();
        }

        messages = null;

        if (floatingMessages != null) {
            for (int i = 0; i < floatingMessages.size(); i++) {
                if (floatingMessages.get(i) != null)
                    floatingMessages.get(i).dispose();
            }
            floatingMessages.clear();
        }
        floatingMessages = null;

        disposing = false;
    }

    public void update() {

        int i = 0;

        for (i = 0; i < messages.size(); i++) {
            Message ekp = messages.get(i);

            if (ekp.animated) {


                // An animated message moves only on y until it is moveThreshold away from where it
                // started. It then records timeLeft once as fadeStart, which draw uses to fade it
                // out; a threshold of 0 starts the fade on the first update.
                if (Math.abs(ekp.position.y - ekp.startPosition.y) < ekp.moveThreshold) {
                    ekp.position.y += ekp.velocity.y;
                } else if (!ekp.fadeStarted) {
                    ekp.fadeStarted = true;
                    ekp.fadeStart = ekp.timeLeft;
                }

            } else {
                ekp.position.x += ekp.velocity.x;
                ekp.position.y += ekp.velocity.y;
            }

            // timeLeft is an int, so the compound subtraction truncates: 1000 becomes 983, then
            // 966, a step of 17 while positive, so a length of 1000 is removed on the 59th update.
            ekp.timeLeft -= 16.666666f;


            if (ekp.timeLeft <= 0) {
                messages.remove(ekp);
                // Stepping back keeps the loop on the element that moved into this index after the
                // removal.
                i--;
            }

        }

        for (i = 0; i < floatingMessages.size(); i++) {
            Message fm = floatingMessages.get(i);

            fm.timeLeft -= 16.666666f;

            if (fm.timeLeft <= 0) {
                floatingMessages.remove(fm);
                i--;
            } else if (fm.timeLeft >= (fm.totalDuration - 1000)) {
                fm.scale = Utility.lerp(fm.scale, fm.scaleTarget, 0.1f);

            } else if (fm.timeLeft <= 1000) {
                fm.scale = Utility.easeToZero(fm.scale, 0.05f);
            }
        }

    }

    public void addMessage(String ekp, int length, Point pos, Point newVelocity, int r, int g, int b, float s) {

        // This form gives a plain message: not animated, no background.
        Message msg = new Message(ekp, length, pos, newVelocity, r, g, b, s);

        messages.add((msg));

    }

    public void addMessage(String ekp, int length, Point pos, Point newVelocity, int r, int g, int b, float s, boolean animated, float threshold, boolean hasBackground) {

        Message msg = new Message(ekp, length, pos, newVelocity, r, g, b, s, animated, threshold);
        msg.hasBackground = hasBackground;
        messages.add((msg));

    }


    public void draw(PolygonSpriteBatch g) {
        for (int i = 0; i < messages.size(); i++) {
            Message ms = messages.get(i);

            if (font == null) {
                Debug.print("Warning!!! MessageFont is not set in MessageQueue.cs", (short) 2);
                // Returning here also skips the floating messages for this frame.
                return;
            }

            float textW = font.getStringWidth(ms.text) * ms.scale;

            if (ms.fadeStarted) {
                // Alpha falls linearly from 255 at fadeStart to 0 at zero time left, e.g.
                // fadeStart 600 and timeLeft 300 give 127.5.
                ms.alpha = 255.0f - ((float) (ms.fadeStart - ms.timeLeft) / (float) ms.fadeStart * 255.0f);
            } else {
                ms.alpha = 255;
            }

            // The box is at least the nine-patch's minimum size and widens to the scaled text
            // width.
            int w = (int) Math.max(GuiViewAssetCacher.messageBox.getMinWidth(), textW);
            int h = (int) Math.max(GuiViewAssetCacher.messageBox.getMinHeight(), font.getHeight());

            // keep the message inside the screen horizontally
            if(ms.position.x + w/2.0f > GameManager.screenWidth){
                // Pulls the message back by the overflow plus a 20 margin, e.g. GameManager.screenWidth 800,
                // x 780, w 100 gives diff 50, so x becomes 730. The stored position changes, so
                // the shift lasts.
                float diff = ms.position.x + w/2.0f - GameManager.screenWidth + 20;
                ms.position.x = ms.position.x - diff;
            }else if(ms.position.x - w/2.0f < 0){
                // Mirrors the right-edge case: the message is pushed right by the amount it sticks
                // out past 0, plus 20.
                float diff = 0 - (ms.position.x - w/2.0f) + 20;
                ms.position.x = ms.position.x + diff;
            }

            if (ms.hasBackground) {

                // A new tinted drawable is built each frame, so the box fades with the text's
                // alpha.
                NinePatchDrawable bg = GuiViewAssetCacher.messageBox.tint(new Color(1.0f, 1.0f, 1.0f, ms.alpha / 255.0f));
                bg.draw(g, (int) (ms.position.x - w / 2), (int) ms.position.y - h / 2.0f, w / 2.0f, h / 2.0f, w, h, 1.2f, 1.2f, 0);

            }

            // The text is centred on position both ways, using the scaled width and the font
            // height.
            font.drawString(ms.text, g, (int) (ms.position.x - textW / 2.0f), (int) ms.position.y - font.getHeight() / 2.0f, ms.colorR, ms.colorG, ms.colorB, (int) ms.alpha, ms.scale);

        }

        for (int i = 0; i < floatingMessages.size(); i++) {
            Message fm = floatingMessages.get(i);

            if (font == null) {
                Debug.print("Warning!!! MessageFont is not set in MessageQueue.cs", (short) 2);
                return;
            }

            float tw = font.getStringWidth(fm.text) * fm.scale;

            // Floating messages use position.y as the top edge rather than the centre.
            GuiViewAssetCacher.textStrip.draw(g, (int) (fm.position.x - tw / 2), (int) fm.position.y, tw, font.getHeight(), tw, font.getHeight(), 1.0f, 1.0f, 0.0f);

            font.drawString(fm.text, g, (int) (fm.position.x - tw / 2), (int) fm.position.y, fm.colorR, fm.colorG, fm.colorB, 255, fm.scale);

        }

    }

}
