/*
 * A map entity that the player rescues by staying in contact with it. Each reported collision
 * pushes a progress angle toward 360 at 4 per update, and losing contact lets the angle fall back
 * toward 0. While progress climbs, the entity speeds up, drifts toward the player and plays a
 * sound. At 360 it flags itself for removal and hands out either scattered coins or a power-up.
 * paint registers the entity with HUDManager, and renderHuman later draws its tinted shadow and
 * unregisters it, so the two are used as a pair.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class HumanRescue extends GameObject {
    /**
     * Shared by every instance; the constructor applies its negative to both AABB extent offsets.
     */
    public static int collisionExtent = 600;

    public int runNormalAnim = PlatformService.stringToId("runNormal");
    public int runHappyAnim = PlatformService.stringToId("runHappy");
    public int runAngryAnim = PlatformService.stringToId("runAngry");

    /**
     * Written by updateTint from the progress angle and read by renderHuman in the same call.
     */
    public int tintRed, tintGreen, tintBlue;

    /**
     * The constructor replaces this initializer with chanceToSpawnCoin, which defaults to 0.
     * Unless the map sets it, the 1..100 roll in releaseReward never scatters coins and a power-up
     * is granted instead.
     */
    public float coinSpawnChance = 50;

    public Bitmap shadowImage;
    /**
     * Rescue progress in degrees, from 0 to 360; it is also the shadow's rotation.
     */
    public float angle;

    public String defaultPowerUp = "airstrike";

    public int coinReward;
    public String powerUpName;

    /**
     * Set to 360 by onCollision and cleared at the end of every update, so progress only advances
     * while contact is reported again before each update.
     */
    public float hitSignal;
    public float baseSpeed;
    /**
     * -1 means no rescue sound is currently tracked.
     */
    public long soundId;

    public HumanRescue(EntityMapInfo mapInfo) {
        super(361, mapInfo);
        BitmapCacher.loadHumanRescueAssets();
        animation = new SkeletonAnimation(this, BitmapCacher.humanRescueSkeleton);
        collision = new CollisionAABB(this);
        collision.aabb.extentOffsetX = -collisionExtent;
        collision.aabb.extentOffsetY = -collisionExtent;
        collision.setCollisionType("onlyWithPlayer");
        shadowImage = BitmapCacher.humanRescueBitmap;
        animation.setAnimation(runNormalAnim, false, -1);

        // Accepts either a single number such as "750" or a range "min-max" such as "500-1500". A
        // range is resolved here, once, with a random pick.
        String coinRewards = getAttribute("coinRewards", "1000");

        if (coinRewards.contains("-")) {
            String parts[] = coinRewards.split("-");
            coinReward = PlatformService.random(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        } else coinReward = Integer.parseInt(coinRewards);

        // A comma list such as "airstrike,shield" picks one name at random; a single name is used
        // as is.
        String rewardNames = getAttribute("powerUpRewards", defaultPowerUp);

        if (rewardNames.contains(",")) {
            String[] parts = rewardNames.split(",");
            NumberPool<String> numberPool = new NumberPool<>(parts);
            powerUpName = numberPool.takeRandom();
        } else powerUpName = rewardNames;


        coinSpawnChance = Float.parseFloat(getAttribute("chanceToSpawnCoin", "0"));
        isSpecialEntity = true;
        // Read straight from the map attributes and kept as baseSpeed, the value speed eases back
        // to once contact stops.
        speed = Float.parseFloat(mapInfo.attributes.getOrDefault("speed", "0"));
        baseSpeed = speed;

        soundId = -1;
    }

    @Override public void onAnimationEvent(int message, float flag, String str) { }
    @Override public void onAnimationComplete(int param) { }
    @Override public void onPause() { }
    @Override public void onDestroy() { }

    @Override
    public boolean onCollision(GameObject gameObject) {
        // Contact only marks the signal; update applies the progress.
        hitSignal = 360;
        return false;
    }

    @Override
    public void update() {
        // Worked: with contact on every update, angle climbs 0, 4, 8 … and reaches 360 after 90
        // updates. Once contact stops, it falls back by 4 per update.
        angle = Utility.moveTowards(angle, hitSignal, 4);
        animation.update();

        collision.update();

        // Contact lost mid-rescue: the sound is stopped and the angry run plays while angle falls.
        // Once angle is back at 0, neither branch runs, so the last animation stays.
        if(hitSignal == 0 && angle > 0){
            if(soundId != -1){
                SoundManager.seekSound(223, soundId);
                soundId = -1;
            }

            animation.setAnimation(runAngryAnim, false, -1);
        }else if(angle > 0){
            // Started once per rescue attempt; the stored id lets the other branches stop it.
            if(soundId == -1){
                soundId = SoundManager.playSound(223, false);
            }

            animation.setAnimation(runHappyAnim,false,-1);
        }
        // y decreases by the current speed on every update, with or without contact.
        position.y -= speed;

        if(hitSignal!=0){
            // While in contact, each update closes 0.7% of the x gap and 1.5% of the y gap to the
            // player, doubles the animation rate and eases speed toward 5.
            position.x = Utility.lerp(position.x, ViewGameplay.playerManager.getPlayer().position.x,0.007f);
            position.y = Utility.lerp(position.y, ViewGameplay.playerManager.getPlayer().position.y,0.015f);
            animation.spineSkeleton.setTimeScale(2);
            speed = Utility.lerp(speed, 5,0.1f);
        }else {
            animation.spineSkeleton.setTimeScale(1);
            speed = Utility.lerp(speed, baseSpeed,0.4f);
        }

        hitSignal = 0;
        // setRemove runs before releaseReward, so the entity is already flagged when the reward
        // spawns.
        if(angle>=360){
        setRemove(true);
            releaseReward();
        }

    }

    // Either scatters coins or grants a power-up once the rescue is complete
    public final void releaseReward() {
        if(soundId != -1){
            SoundManager.seekSound(223,soundId);
            soundId = -1;
        }
        SoundManager.playSoundVolume(222, 1,false);
        // Worked: with coinSpawnChance 50, a roll of 37 scatters coins and a roll of 80 grants the
        // power-up.
        int diceRool = PlatformService.random(1,100);

        if(diceRool<=coinSpawnChance) {
            if(coinReward > 0) {
                // Spawns 8 to 12 coins, each within ±150 of the entity and drawn 5 draw-order
                // steps above it.
                int numCoins = PlatformService.random(8, 12);
                for (int i = 0; i < numCoins; i++) {
                    float xOffset = PlatformService.random(-150, 150);
                    float yOffset = PlatformService.random(-150, 150);
                    Entity c = Coin.spawnCoin(position.x+xOffset, position.y+yOffset, 0.4f);
                    if(c!=null){
                     c.drawOrder=drawOrder+5;
                    }
                }
            }
        }else{
            // These four names are activated directly as secondary power-ups, with an extra sound.
            // Any other name is handed to the HUD at the entity's screen position. Either way, the
            // name is shown as floating text.
            if(powerUpName.equals("omniGun")||powerUpName.equals("machineGun")||powerUpName.equals("magnet")||powerUpName.equals("shield"))
            {   SoundManager.playSoundVolume(222, 1,false);
                SecondaryPowerUps.activatePowerUp(powerUpName);}
            else
                HUDManager.addPowerUp(powerUpName, Utility.toScreenX(position.x), Utility.toScreenY(position.y));
            PolygonMap.getInstance().addFloatingText(""+powerUpName, 2000,new Point(Utility.toScreenX(position.x), Utility.toScreenY(position.y)) , new Point(0,-1), 255, 255, 0, 1f);
        }

    }

    /**
     * Missing keys and keys mapped to null both return defaultValue.
     */
    public String getAttribute(String attributeName, String defaultValue) {
        if (entityMapInfo.attributes.get(attributeName) != null)
            return entityMapInfo.attributes.get(attributeName);
        return defaultValue;
    }

    @Override
    public void paint(PolygonSpriteBatch polyBatch, Point screenPos) {
        // The registration made here is undone in renderHuman.
        HUDManager.addRescue(this);
        SpineSkeleton.draw(polyBatch, animation.spineSkeleton.skeleton, screenPos);
        collision.draw(polyBatch, screenPos);
    }

    public final void updateTint(float angle) {
        // Worked: at angle 0 the tint is red (255,0,0), at 180 it is yellow (255,255,0) and at 360
        // it is green (0,255,0). Each half is interpolated between its two endpoint colours.
        if (angle >= 180) {
            tintRed = (int) Utility.interpolate(360, 0, angle, 180, 255);
            tintGreen = (int) Utility.interpolate(360, 255, angle, 180, 255);
            tintBlue = (int) Utility.interpolate(360, 0, angle, 180, 0);
        } else {

            tintRed = (int) Utility.interpolate(180, 255, angle, 0, 255);
            tintGreen = (int) Utility.interpolate(180, 255, angle, 0, 0);
            tintBlue = (int) Utility.interpolate(180, 0, angle, 0, 0);

        }
    }

    public void renderHuman(PolygonSpriteBatch polyBatch, Point screenPos) {
        updateTint(angle);
        // Centres the shadow on the entity's screen position, shifted 60 left and sampled 50 world
        // units lower in y. It is then rotated by the progress angle and drawn with the progress
        // tint.
        Bitmap.drawRotated(polyBatch, shadowImage, (int) (Utility.toScreenX(position.x) - shadowImage.getWidth() / 2 - screenPos.x - 60), (int) (Utility.toScreenY(position.y - 50) - shadowImage.getHeight() / 2 - screenPos.y), angle, 90, 1, 1, tintRed, tintGreen, tintBlue, 255);
        HUDManager.removeRescue(this);
    }


}
