/*
 * Drives an animated wave counter and countdown built on a Spine skeleton. Each animation's
 * completion callback starts the next one. The wave chain runs from WAVE_START through show, hide
 * and to-idle, then loops WAVE_IDLE. startWaveTimer starts the timer chain, which runs into the
 * countdown loop. While the countdown runs, update shows the seconds left as digit attachments,
 * and when the timer finishes it plays COUNTDOWN_END, whose completion starts the next wave.
 * update must be called each frame to move the skeleton and tick the countdown.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class HUDWaveInfo implements AnimationEventListener {

    public SpineSkeleton skeleton;
    public Point centerPosition;
    public Slot primaryDigitTrack;
    public Slot secondaryDigitTrack;
    public Slot tertiaryDigitTrack;

    public int lastSecond;
    public int waveEndSecond;
    public boolean pendingStart;
    public boolean stopped;

    public Timer waveTimer;

    public DictionaryKeyValue<Integer, Attachment> primaryDigits;
    public DictionaryKeyValue<Integer, Attachment> secondaryDigits;
    public DictionaryKeyValue<Integer, Attachment> tertiaryDigits;

    public HUDWaveInfo()
    {
        // The cached skeleton data and the sound effects must be loaded before the skeleton is
        // built from hudWaveCountData.
        BitmapCacher.loadHudWaveCount();
        SoundManager.loadIncrementingSfx();
        skeleton = new SpineSkeleton(this, BitmapCacher.hudWaveCountData);
        pendingStart = true;
        centerPosition = new Point();

        // The three digit places are the slots named "0", "1" and "2" in the skeleton.
        primaryDigitTrack = skeleton.skeleton.findSlot("0");
        secondaryDigitTrack = skeleton.skeleton.findSlot("1");
        tertiaryDigitTrack = skeleton.skeleton.findSlot("2");

        primaryDigits = new DictionaryKeyValue<>();
        secondaryDigits = new DictionaryKeyValue<>();
        tertiaryDigits = new DictionaryKeyValue<>();

        fillDigits(primaryDigitTrack, primaryDigits);
        fillDigits(secondaryDigitTrack, secondaryDigits);
        fillDigits(tertiaryDigitTrack, tertiaryDigits);
    }

    /**
     * Stores, for digits 0 to 9, the attachment whose name is that digit in the given slot, so
     * showNumber can swap digits by lookup.
     */
    public final void fillDigits( Slot track, DictionaryKeyValue<Integer, Attachment> digits) {
        for(int i = 0 ; i < 10; i++)
        {
            Attachment slot = skeleton.skeleton.getAttachment(track.getData().getIndex(), i + "");
            digits.put(i,slot);
        }
    }

    public final void showNumber(int n)
    {
        // Picks how many digit slots to fill, and empty slots get a null attachment. For 47, the
        // first slot shows 4 and the second shows 7. For 305, the digits are 3, 0 and 5. Values
        // above 999 are clamped to 999.
        if(n < 10)
        {
            Attachment first = primaryDigits.get(n);
            primaryDigitTrack.setAttachment(first);
            secondaryDigitTrack.setAttachment((Attachment) null);
            tertiaryDigitTrack.setAttachment((Attachment) null);
        }else if(n < 100)
        {
            int a = n / 10;
            int b = n % 10;

            Attachment first = primaryDigits.get(a);
            primaryDigitTrack.setAttachment(first);

            Attachment second = secondaryDigits.get(b);
            secondaryDigitTrack.setAttachment(second);

            tertiaryDigitTrack.setAttachment((Attachment) null);
        }else
        {
            if(n > 999) n = 999;
            int a = n / 100;
            n = n % 100;
            int b = n / 10;
            int c = n % 10;


            Attachment first = primaryDigits.get(a);
            primaryDigitTrack.setAttachment(first);

            Attachment second = secondaryDigits.get(b);
            secondaryDigitTrack.setAttachment(second);

            Attachment third = tertiaryDigits.get(c);
            tertiaryDigitTrack.setAttachment(third);
        }
    }

    public final void centerOnScreen()
    {
        centerPosition.x = GameManager.screenWidth * 0.5f;
        centerPosition.y = GameManager.screenHeight * 0.5f;
    }

    public final void showNextWave()
    {
        // The wave number shown is the retry count plus one, so a count of 0 displays 1.
        skeleton.setAnimation(Constants.HUD_WAVE_COUNT.WAVE_START , 1);
        int n = PlayerProfile.getRetryCount();
        n = n + 1;
        showNumber(n);
    }

    public void deallocate() {
        skeleton.dispose();
    }

    public void startIfPending() {
        // Runs the first wave intro only once; render stays blank until this happens.
        if(pendingStart)
        {
            pendingStart = false;
            showNextWave();
        }
    }

    public void update() {
        // This check comes before the countdown block and nulls the timer, so COUNTDOWN_END is set
        // just once and the countdown digits stop on that frame.
        if(waveTimer != null && waveTimer.hasFinished())
        {
            skeleton.setAnimation(Constants.HUD_WAVE_COUNT.COUNTDOWN_END, 1);
            waveTimer = null;
        }

        if(waveTimer != null && isCountdownState())
        {
            int s = elapsedSeconds();
            // waveEndSecond is the value captured when the countdown began. A digit is shown only
            // once the value left drops below it: if 27 was captured, 26 is the first shown.
            if(s < waveEndSecond)
            {
                // The tick sound plays only when the second changes, not on every frame.
                if(s != lastSecond)
                {
                    SoundManager.playSound(367, false);
                }
                showNumber(s);
                this.lastSecond = s;
            }
        }

        // The position is recomputed every frame, so the counter follows changes to the screen
        // size.
        centerOnScreen();
        applySkeletonPosition();
    }

    public final void applySkeletonPosition()
    {
        skeleton.skeleton.setX(centerPosition.x);
        skeleton.skeleton.setY(centerPosition.y);
        skeleton.update();
    }

    public final int elapsedSeconds()
    {
        // Returns the time left on waveTimer, truncated toward zero: a duration of 10 with 3.4
        // elapsed gives 6. waveTimer must be non-null.
        return (int)(waveTimer.getDuration() - waveTimer.getElapsedTime());
    }

    public void render(PolygonSpriteBatch aSpriteBatch) {
        if(pendingStart) return;
        SpineSkeleton.render(aSpriteBatch, skeleton.skeleton);
    }

    @Override
    public void onAnimationComplete(int trackIndex) {
        // Once stopped is true, completions no longer advance the chain.
        if(stopped) return;
        if( trackIndex  == Constants.HUD_WAVE_COUNT.WAVE_START)
        {
            skeleton.setAnimation(Constants.HUD_WAVE_COUNT.WAVE_SHOW, 1);
        }
        else if( trackIndex  == Constants.HUD_WAVE_COUNT.WAVE_SHOW)
        {
            skeleton.setAnimation(Constants.HUD_WAVE_COUNT.WAVE_HIDE, 1);
        }
        else if( trackIndex  == Constants.HUD_WAVE_COUNT.WAVE_HIDE)
        {
            skeleton.setAnimation(Constants.HUD_WAVE_COUNT.WAVE_TO_IDLE, 1);
        }
        else if( trackIndex  == Constants.HUD_WAVE_COUNT.WAVE_TO_IDLE)
        {
            skeleton.setAnimation(Constants.HUD_WAVE_COUNT.WAVE_IDLE, -1);
        }
        else if( trackIndex  == Constants.HUD_WAVE_COUNT.TIMER_START)
        {
            skeleton.setAnimation(Constants.HUD_WAVE_COUNT.TIMER_SHOW, 1);
        }
        else if( trackIndex  == Constants.HUD_WAVE_COUNT.TIMER_SHOW)
        {
            skeleton.setAnimation(Constants.HUD_WAVE_COUNT.TIMER_HIDE, 1);
        }
        else if( trackIndex  == Constants.HUD_WAVE_COUNT.TIMER_HIDE)
        {
            skeleton.setAnimation(Constants.HUD_WAVE_COUNT.TIMER_TO_COUNTDOWN, 1);
        }
        else if( trackIndex  == Constants.HUD_WAVE_COUNT.TIMER_TO_COUNTDOWN)
        {
            skeleton.setAnimation(Constants.HUD_WAVE_COUNT.COUNTDOWN_START, 1);
            // This relies on waveTimer being set; in this class the timer chain starts only from
            // startWaveTimer, which creates it.
            this.waveEndSecond = elapsedSeconds();
            ScoreManager.onWaveComplete();
        }
        else if( trackIndex  == Constants.HUD_WAVE_COUNT.COUNTDOWN_START)
        {
            skeleton.setAnimation(Constants.HUD_WAVE_COUNT.COUNTDOWN_LOOP, -1);
        }
        else if(trackIndex == Constants.HUD_WAVE_COUNT.COUNTDOWN_END)
        {
            skeleton.setAnimation(Constants.HUD_WAVE_COUNT.WAVE_START, 1);
            showNextWave();
            ScoreManager.onNextWave();
        }


    }

    @Override
    public void onAnimationLoop(int trackIndex, int loopCount) {

    }

    @Override
    public void onAnimationEvent(int trackIndex, float time, String event) {

    }

    public final boolean isCountdownState() {
        // True while any of the three countdown animations is current; update uses this to decide
        // whether to show digits.
        return skeleton.currentAnimation == Constants.HUD_WAVE_COUNT.COUNTDOWN_START ||  skeleton.currentAnimation == Constants.HUD_WAVE_COUNT.COUNTDOWN_LOOP || skeleton.currentAnimation == Constants.HUD_WAVE_COUNT.COUNTDOWN_END;
    }

    public void startWaveTimer(float duration)
    {
        this.waveTimer = new Timer(duration);
        waveTimer.start();
        // Starting at 999 makes the first shown second differ from lastSecond, so it plays the
        // tick, unless that second is itself 999.
        lastSecond = 999;
        skeleton.setAnimation(Constants.HUD_WAVE_COUNT.TIMER_START, 1);
    }
}
