/*
 * Runs music-note pickups, reusing the coin's movement, timers and events with note animations and
 * a note collect. The constructor of the base class calls setImageIds, which here dispatches to
 * the note version, so the note animations are set before the first frame. Collecting a large note
 * always scores, plays the note sound, frees the bone it held and bursts into small notes. Those
 * small notes fly to the HUD counter. The static spawn methods hide the coin versions, so calls
 * through PizzaGameNote create notes.
 */
package com.taltavik.newgameproject.PizzaGame.GameObjects;

import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.PizzaGame.OrderManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.platform.PlatformService;

public class PizzaGameNote extends PizzaGameCoin{

    public static final int bigNoteImageId = PlatformService.getAnimationId("bigNote ");
    public static final int smallNoteImageId = PlatformService.getAnimationId("smallNote");
    public static final int bigNoteHoverImageId = PlatformService.getAnimationId("bigNoteHover");
    public static final int smallNoteHoverImageId = PlatformService.getAnimationId("smallNoteHover");

    public PizzaGameNote(float x, float y, int type) {
        super(x, y, type);
    }

    /**
     * Runs during construction by the base class, so it relies only on the static ids and on type.
     */
    @Override
    public void setImageIds(){
        if(this.type == 1){
            currentImageId = bigNoteImageId;
            hoverImageId = bigNoteHoverImageId;
        }else{
            currentImageId = smallNoteImageId;
            hoverImageId = smallNoteHoverImageId;
        }
    }

    @Override
    public void collect(){
        OrderManager.getInstance().removeCoin(this);
        if(type == 1){
            // Returns the held bone to the parent so a later spawnCoinFromObject can reuse it.
            if(this.parent != null && followTarget != null){
                this.parent.freeBone(followTarget);
            }
            // Unlike a coin, a large note scores with no fixed-target check.
            OrderManager.getInstance().addScore(points);
            SoundManager.playSound(Constants.SOUND.NOTE_COLLECT, false);
            // Ring notes get no fixed target, so after their delay they fly to the HUD counter.
            spawnNoteRing(this,value);
            this.setRemove(true);
            OrderManager.getInstance().showTextAt("+" + points + "~", position.x, position.y, 130);
        }else {
            this.setRemove(true);
            SoundManager.playSound(111,false);
        }
    }

    // Launches a ring of small notes outward from the object's position
    public static void spawnNoteRing(GameObject object, int coinCount){
        // Same ring layout and staggered delays as spawnCoinRing, but the spawned objects are
        // notes.
        float angle = 180;

        float centerX = object.position.x;
        float centerY = object.position.y;
        Bone spawnBone = object.attachedBone;

        float angleDelta = 360f / coinCount;

        angle -= angleDelta / 2;

        if(spawnBone != null){
            centerX = spawnBone.getWorldX();
            centerY = object.attachedBone.getWorldY();
        }


        for(int i=0;i < coinCount; i++){
            PizzaGameNote coin = PizzaGameNote.spawnLaunchedCoin(centerX, centerY,angle, 0.1f + (i * 0.1f));
            if(coin != null){
                angle -= angleDelta;
            }
        }
    }

    public static PizzaGameNote spawnCoinFromObject(GameObject go, int v){
        Bone spawnBone = go.getFreeBone();
        PizzaGameNote coin = new PizzaGameNote(spawnBone.getWorldX(),spawnBone.getWorldY(),1);
        coin.followTarget = spawnBone;
        go.occupyBone(coin.followTarget);
        coin.value = v;

        PolygonMap.getInstance().gameObjects.add(coin);

        return coin;
    }

    /**
     * Type 2 note, so flyDelayTimer exists for launchTo.
     */
    public static PizzaGameNote spawnLaunchedCoin(float x, float y, float angle, float delay){
        PizzaGameNote launchedCoin = new PizzaGameNote(x,y,2);
        launchedCoin.launchTo(x,y,angle,delay);
        PolygonMap.getInstance().gameObjects.add(launchedCoin);

        return launchedCoin;
    }
}
